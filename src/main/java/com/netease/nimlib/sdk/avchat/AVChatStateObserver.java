package com.netease.nimlib.sdk.avchat;

/**
 * 通话状态回调
 */
public interface AVChatStateObserver extends AVChatStateObserverLite {

    /**
     * 当通话录制完成时，回调这个接口。
     * @param filePath 通话录制文件所在路径
     * @param account 账号
     */
    void onAVRecordingCompletion(String filePath, String account);

    /**
     * 当音频录制完成时，回调这个接口。
     * @param filePath 音频录制文件所在路径
     */
    void onAudioRecordingCompletion(String filePath);

    /**
     * 检测到磁盘空间不足时触发
     * @param maxCapacity 存储空间
     */
    void onLowStorageSpaceWarning(long maxCapacity);

    /**
     * 音频文件播放进度更新
     * @param curPosition 当前播放位置
     * @param duration 音频文件时长
     */
    void onAudioMixingProgressUpdated(long curPosition, long duration);

    /**
     * 音频文件播放状态改变
     * @param reason 播放状态改变的原因
     */
    void onAudioMixingEvent(int reason);

    /**
     * 抓单画面回调
     * @param account 对方帐号，以此判断是抓本地画面还是对方画面
     * @param status 是否成功
     * @param file 抓拍文件名
     */
    void onTakeSnapshotResult(String account, boolean status, String file);
}
