/*
 * Interface that native code calls to hand back each encoded frame's bytes and metadata for
 * sending, returning an int status.
 */
package com.netease.nrtc.video;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.nio.ByteBuffer;

/**
 * 编码回调，用于发送编码数据
 */
@CalledByNative
public interface FrameEncodedCallback {
    @CalledByNative
    int onEncoded(ByteBuffer data, int size, int width, int height,
                  byte frameType, byte layer, long timeStamp, int rotation);
}
