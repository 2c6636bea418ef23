/*
 * Maps the integer codes 0 to 3, which describe how a call record ended, to enum constants and
 * back.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    /**
     * 正常完成录制
     */
    Success(0),
    /**
     * 来电未接
     */
    Missed(1),
    /**
     * 拒接
     */
    Rejected(2),
    /**
     * 呼叫发起方点取消
     */
    Canceled(3);

    private int value;

    private AVChatRecordState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Scans values() in a linear search. A code with no match, for example 7, falls back to
     * Success rather than null.
     */
    public static AVChatRecordState stateOfValue(int value) {
        AVChatRecordState[] states = AVChatRecordState.values();
        for (AVChatRecordState state : states) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return Success;
    }
}
