// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.framework.core.ui;

import android.os.Bundle;
import android.os.Message;
import android.app.ActivityGroup;

import com.idea.xbox.framework.core.Beans;
import com.idea.xbox.framework.core.StateReceiver;

public class BaseGroupActivity extends ActivityGroup implements StateReceiver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Beans.inject(this);
    }

    @Override
    protected void onDestroy() {
        Beans.release(this);
        super.onDestroy();
    }

    public void handleStateMessage(Message msg) {
    }
}
