/*
 * Receives Meizu push callbacks and routes them. A registration status carrying a non-null push id
 * is reported to the processor from PushProcessorFactory.getProcessor(7) through onToken before
 * the app receiver sees it. A clicked notification's self-defined content is parsed as JSON into
 * an extras map. If PushPayloadChecker accepts that map, the processor handles the click instead
 * of the app. Before forwarding a notification builder update, the small icon from NimCore's
 * StatusBarNotificationConfig is applied. Every other callback is passed to the MeiZuPushReceiver
 * from PushReceiverProvider, or dropped when none is supplied.
 */
package com.netease.nimlib.mixpush.mz;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.mixpush.PushPayloadChecker;
import com.netease.nimlib.mixpush.handler.PushProcessorFactory;
import com.netease.nimlib.mixpush.receiver.PushReceiverProvider;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.util.JsonExtrasParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魅族推送的消息接收者<br/>
 * <p/>
 * 如果开发者自己会处理魅族推送的消息接收，请将以下代码拷贝至自己的
 * {@link com.meizu.cloud.pushsdk.MzPushMessageReceiver}中，并结合
 * {@link com.meizu.cloud.pushsdk.handler.MzPushMessage#getSelfDefineContentString()}、
 * {@link com.netease.nimlib.util.JsonExtrasParser}
 * 判断是否需要再调用SDK
 *
 */
public class MZPushReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegister(Context context, String pushId) {
        // The app receiver is looked up again on each callback rather than cached; null means the
        // event is ignored.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onRegister(context, pushId);
        }
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onUnRegister(context, success);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onPushStatus(context, pushSwitchStatus);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // A null status or a null push id skips onToken, but the status, even when null, is still
        // handed to the app receiver.
        if (status != null && status.getPushId() != null) {
            PushProcessorFactory.getProcessor(7).onToken(status.getPushId());
        }
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onRegisterStatus(context, status);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onUnRegisterStatus(context, unRegisterStatus);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onSubTagsStatus(context, subTagsStatus);
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onSubAliasStatus(context, subAliasStatus);
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // SDK 自身的推送
        NimLogger.logPush("MZ onNotificationClicked extra = " + mzPushMessage.getSelfDefineContentString());
        // Starts as null so that content which is not a JSON object leaves it null; the parse
        // exception is printed and handling continues instead of aborting the click.
        JSONObject jsonElements = null;
        try {
            jsonElements = new JSONObject(mzPushMessage.getSelfDefineContentString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same map serves as the payload check input and as what the processor receives.
        Map<String, String> extras = JsonExtrasParser.toMap(jsonElements);
        if (PushPayloadChecker.isSdkPayload(extras)) {

            // Unlike the Xiaomi receiver, which passes the whole message, this passes only the
            // parsed extras map to the processor.
            PushProcessorFactory.getProcessor(7).onNotificationClicked(context, extras);
        }
        // 其他
        else {
            // Non-SDK clicks are forwarded with the original MzPushMessage, not the parsed map.
            MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
            if (receiver != null) {
                receiver.onNotificationClicked(context, mzPushMessage);
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotificationArrived(context, mzPushMessage);
        }
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotificationDeleted(context, mzPushMessage);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotifyMessageArrived(context, s);
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Read from the global options on each call, so a config change takes effect on the next
        // builder update.
        StatusBarNotificationConfig statusBarNotificationConfig = NimCore.getOptions()
                .statusBarNotificationConfig;

        // An icon id of 0 is treated as not configured, and the builder's icon is left unchanged.
        if (statusBarNotificationConfig != null
                && statusBarNotificationConfig.notificationSmallIconId != 0) {
            pushNotificationBuilder
                    .setmStatusbarIcon(statusBarNotificationConfig.notificationSmallIconId);
        }

        // This callback receives no Context, so the app receiver lookup uses NimCore's stored
        // context.
        MeiZuPushReceiver receiver = PushReceiverProvider.getMeiZuReceiver(NimCore.getContext());
        if (receiver != null) {
            // The app receiver runs after the configured icon is applied, so any icon it sets on
            // the builder replaces it.
            receiver.onUpdateNotificationBuilder(pushNotificationBuilder);
        }
    }

}
