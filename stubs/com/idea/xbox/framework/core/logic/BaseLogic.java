// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.framework.core.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.idea.xbox.framework.core.StateReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务逻辑基类：消息在主线程交给注入了本逻辑的界面的 handleStateMessage。
 */
public class BaseLogic {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<StateReceiver> mReceivers = new ArrayList<StateReceiver>();

    public void onCreated(Context context) {
    }

    public synchronized void addReceiver(StateReceiver receiver) {
        if (!mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public synchronized void removeReceiver(StateReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }

    public void sendMessage(final int what, final Object obj) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                List<StateReceiver> receivers;
                synchronized (BaseLogic.this) {
                    receivers = new ArrayList<StateReceiver>(mReceivers);
                }
                for (StateReceiver receiver : receivers) {
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.obj = obj;
                    receiver.handleStateMessage(msg);
                }
            }
        });
    }
}
