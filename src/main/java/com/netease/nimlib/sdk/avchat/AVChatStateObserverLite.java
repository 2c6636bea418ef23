/*
 * Lists the callbacks a listener gets from the media engine during a call or room. They cover
 * joining and leaving the channel, members joining and leaving by account, network quality, first
 * frames, resolution and frame rate per account, device and audio-route events, speaker levels and
 * session statistics. Only the two frame filters return a value; they receive captured video or
 * audio frames for the observer to inspect or change.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

/**
 * The state of the current call or room as the media engine reports it, by account.
 */
public interface AVChatStateObserverLite {
    void onLiveEvent(int event);

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onLeaveChannel();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onCallEstablished();

    void onDeviceEvent(int code, String desc);

    void onVideoFpsReported(String account, int fps);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onFirstVideoFrameAvailable(String account);

    void onConnectionTypeChanged(int netType);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioDeviceChanged(int device);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onSessionStats(AVChatSessionStats sessionStats);
}
