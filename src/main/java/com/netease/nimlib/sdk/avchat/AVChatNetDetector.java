package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.NetDetectHelper;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;

/**
 * 音视频网络检测
 */
public class AVChatNetDetector {

    /**
     * 开始网络检测
     *
     * @param callType 音视频类型
     * @param callback 结果回调
     * @return 检测 id
     */
    public static String startNetDetect(int callType, AVChatNetDetectCallback callback) {
        // The returned id is what stopNetDetect needs to cancel this detection, so callers must
        // keep it.
        return NetDetectHelper.detectNetwork(callType, callback);
    }

    /**
     * 开始网络检测
     *
     * @param callback 结果回调
     * @return 检测 id
     */
    public static String startNetDetect(AVChatNetDetectCallback callback) {
        // Passes -1 as the call type, so detection runs without a specific audio or video type.
        return NetDetectHelper.detectNetwork(-1, callback);
    }

    /**
     * 停止网络检测
     *
     * @param detectId 检测 id
     */
    public static void stopNetDetect(String detectId) {
        // Takes the id returned by startNetDetect.
        INetDetectEngine.stopNetDetect(detectId);
    }

    /**
     * 设置自定义探测校验服务器
     *
     * @param url 自定义探测校验服务器地址
     */
    public static void setCustomNetDetectServer(String url) {
        INetDetectEngine.setCustomNetDetectServer(url);
    }
}
