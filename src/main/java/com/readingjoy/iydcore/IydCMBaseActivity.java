/*
 * A base for CMRead screens: in onCreate it sets up the application object, the default EventBus
 * and a main-thread handler that shows a toast with the outcome of a registration.
 */
package com.readingjoy.iydcore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.readingjoy.iydtools.IydApplication;
import com.readingjoy.iydtools.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class IydCMBaseActivity extends Activity {

    protected IydApplication mApp;
    protected EventBus mEvent;
    /** Told by CMReadHelper.register when registration ends: what 1 registered, 0 failed. */
    protected Handler registerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (IydApplication) getApplication();
        mEvent = EventBus.getDefault();
        // Assigned in onCreate, so registerHandler is null before that; the no-argument Handler
        // binds to the creating thread's looper, which is the main looper for an activity.
        registerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ToastUtils.show(mApp, msg.what == 1 ? "注册成功，请重新订阅" : "注册失败，请稍后重试");
            }
        };
    }

    /** CMRead's codes for a user without a CMRead account. */
    protected boolean needRegister(String code) {
        // The constant is compared first, so a null code returns false.
        return "90011".equals(code) || "90012".equals(code);
    }
}
