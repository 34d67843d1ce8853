// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.component.logger;

import android.util.Log;

/**
 * 日志输出；null 消息按 "null" 输出，不抛异常。
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
