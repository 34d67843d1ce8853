// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.framework.core;

import android.os.Message;

/**
 * 接收逻辑层消息的界面。
 */
public interface StateReceiver {
    void handleStateMessage(Message msg);
}
