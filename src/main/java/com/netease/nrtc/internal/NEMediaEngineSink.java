/*
 * Callback interface through which native engine code reports events to Java, among them
 * connection and login results, participants joining and leaving, received video frames, network
 * quality and type changes, key-frame and bitrate requests, and disconnections. The interface
 * keeps no state and sets no call order of its own. Each method is an entry point that native code
 * calls, so implementations must keep the declared names and parameter types.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.stats.NetStatInfo;

@CalledByNative
public interface NEMediaEngineSink {
    @CalledByNative
    void onConnected(ConnectInfo connectInfo);

    @CalledByNative
    void onPeerNetTypeChange(int netType);

    @CalledByNative
    void onPeopleJoined(long clientId, PeopleJoinInfo peopleJoinInfo);

    @CalledByNative
    void onPeopleLeft(long clientId, int retVal);

    /**
     * The frame arrives as a byte array, with its pixel width and height, the sending clientId and
     * a stream type passed alongside.
     */
    @CalledByNative
    void onReceiveVideo(byte[] frame, long clientId, int streamType, int width, int height);

    @CalledByNative
    void onSendAudioSignal(int deviceType, int action);

    @CalledByNative
    void onReceivedAudioSignal(long first, long last, long len, long start, long recvDuration, long frameSeq, long rate);

    /**
     * The parameter named peopleType is a NetStatInfo stats object, not a type code.
     */
    @CalledByNative
    void onNetQualityChange(long clientId, int type, NetStatInfo peopleType);

    @CalledByNative
    void onRequestKeyFrame(long clientId);

    @CalledByNative
    void onServerDisconnected(int retVal);

    @CalledByNative
    void onForceIdrFrame(long clientId);

    @CalledByNative
    void onRequestChangeVideoBitrate(int maxBitrate, int sampleRate, float num);

    @CalledByNative
    void onLiveEvent(int type);

    @CalledByNative
    void onPeerDisconnected();

    @CalledByNative
    void onVideoDropFrame(int type, int pt);

    @CalledByNative
    void onNotify(String notify, long clientId);

    @CalledByNative
    void onLogoutFinished();

    @CalledByNative
    void onP2PState(int state);

    @CalledByNative
    void onPublicIpChange(String pubIp, boolean isV6);

    @CalledByNative
    void onProtocolIncompatible(int version);

    @CalledByNative
    void onLogin(LoginResInfo loginResInfo);
}
