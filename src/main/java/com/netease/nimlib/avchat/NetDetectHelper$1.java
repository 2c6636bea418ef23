package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

/**
 * Passes successful results to the wrapped handler, if any, then uploads them; results with other
 * codes are dropped.
 */
final class NetDetectHelper$1 implements IRtcNetDetectHandler {
    final IRtcNetDetectHandler handler;

    NetDetectHelper$1(IRtcNetDetectHandler iRtcNetDetectHandler) {
        this.handler = iRtcNetDetectHandler;
    }

    @Override
    public final void onDetectResult(int code, RtcNetDetectResult netDetectResult) {
        if (code == 200) {
            if (this.handler != null) {
                this.handler.onDetectResult(code, netDetectResult);
            }
            NIMClient.getService(AVChatService.class).uploadNetDetectResult(netDetectResult.toJson());
        }
    }
}
