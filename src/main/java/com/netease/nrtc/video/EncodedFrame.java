/*
 * Data holder that adds encoded-frame metadata, such as key-frame status, timing, layer and
 * rotation, to VideoFrame.
 */
package com.netease.nrtc.video;

import com.netease.nrtc.sdk.common.VideoFrame;

/**
 * 编码后的视频帧
 */
public class EncodedFrame extends VideoFrame {

    public boolean keyFrame;
    public int size;
    public byte frameType;
    public byte layer;
    public long timestamp;
    public byte flags;
    public long captureTime;
    public int rotation;

}
