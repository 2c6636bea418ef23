package com.netease.nim.zhongxun.event;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.netease.nim.uikit.api.model.event.JumpActivityEvent;
import com.netease.nim.zhongxun.yuxin.activity.FeedbackActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyQrCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opens the app's screens that the UI kit's team page names by a JumpActivityEvent: the team's QR
 * card and the team's report form, the event's extend being the team id.
 */
public class JumpActivityHandler {

    /**
     * One instance for the app's life, so a second register call cannot create a second
     * subscriber.
     */
    private static final JumpActivityHandler instance = new JumpActivityHandler();

    private Context context;

    /**
     * Handles the events for the app's life. The app's context starts the screens in a new task, as
     * Android asks of a context that isn't an activity.
     */
    public static void register(Context app) {
        // Each register call replaces the wrapper, and the bus keeps the same instance, so onJump
        // always uses the latest context.
        instance.context = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        // EventBus throws when an object registers twice, so a repeated register is skipped here.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJump(JumpActivityEvent event) {
        // An event with any other hump is ignored.
        if (JumpActivityEvent.MyQrCodeActivity.equals(event.getHump())) {
            MyQrCodeActivity.start(context, true, event.getExtend());
        } else if (JumpActivityEvent.FeedbackActivity.equals(event.getHump())) {
            FeedbackActivity.start(context, event.getExtend());
        }
    }
}
