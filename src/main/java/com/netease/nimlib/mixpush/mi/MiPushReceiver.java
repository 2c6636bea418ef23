/*
 * Receives Xiaomi push callbacks and routes each one. A clicked notification whose extras pass
 * PushPayloadChecker.isSdkPayload goes to the processor returned by
 * PushProcessorFactory.getProcessor(5). Other clicks go to the app-supplied MiPushMessageReceiver,
 * which PushReceiverProvider looks up on every call. A register result is first reported to that
 * processor's onToken and then forwarded to the app receiver. The remaining callbacks are only
 * forwarded, so they are dropped when no app receiver is provided.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.PushPayloadChecker;
import com.netease.nimlib.mixpush.handler.PushProcessorFactory;
import com.netease.nimlib.mixpush.receiver.PushReceiverProvider;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送的消息接收者<br/>
 * <p/>
 * 如果开发者自己会处理小米推送的消息接收，请将以下代码拷贝至自己的
 * {@link com.xiaomi.mipush.sdk.PushMessageReceiver}中。
 *
 */
public final class MiPushReceiver extends PushMessageReceiver {

    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage msg) {
        // SDK 自身的推送
        if (PushPayloadChecker.isSdkPayload(msg.getExtra())) {
            // SDK payload clicks are consumed here and are never passed on to the app receiver.
            PushProcessorFactory.getProcessor(5).onNotificationClicked(context, msg);
        }
        // 其他
        else {
            // A null lookup result means the click is silently ignored.
            MiPushMessageReceiver receiver = PushReceiverProvider.getMiReceiver(context);
            if (receiver != null) {
                receiver.onNotificationMessageClicked(context, msg);
            }
        }
    }

    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
        // 消息参考PushMessageReceiver中的onCommandResult(...)方法注释
        String command = msg.getCommand();
        List<String> arguments = msg.getCommandArguments();
        // The register id is the first command argument; a null or empty argument list leaves it
        // null.
        String registerId = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);
        long resultCode = msg.getResultCode();

        // Only the "register" command is acted on; any other command arriving here is neither
        // reported as a token nor forwarded.
        if ("register".equals(command)) {
            // 注册失败时不上报 registerId
            if (resultCode != 0L) {
                // Any nonzero result code clears the id, so the processor receives onToken(null)
                // when registration fails.
                registerId = null;
            }

            // The token reaches the processor before the app receiver is consulted, so it is
            // reported even when no app receiver exists.
            PushProcessorFactory.getProcessor(5).onToken(registerId);
            // 其他
            MiPushMessageReceiver receiver = PushReceiverProvider.getMiReceiver(context);
            if (receiver != null) {
                receiver.onReceiveRegisterResult(context, msg);
            }
        }
    }

    @Override
    public final void onCommandResult(Context context, MiPushCommandMessage msg) {
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiReceiver(context);
        if (receiver != null) {
            receiver.onCommandResult(context, msg);
        }
    }

    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage msg) {
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiReceiver(context);
        if (receiver != null) {
            receiver.onNotificationMessageArrived(context, msg);
        }
    }

    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage msg) {
        MiPushMessageReceiver receiver = PushReceiverProvider.getMiReceiver(context);
        if (receiver != null) {
            receiver.onReceivePassThroughMessage(context, msg);
        }
    }

}
