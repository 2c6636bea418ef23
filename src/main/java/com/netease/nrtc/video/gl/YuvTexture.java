/*
 * Uploads an I420 frame's planes into three GL textures bound to units 0, 1 and 2, in Y, U, V
 * order. The textures are created on the first upload and reused afterwards, and getTextures
 * returns null before that and after release. Every call needs a GL context current on the calling
 * thread.
 */
package com.netease.nrtc.video.gl;

import android.opengl.GLES20;

import com.netease.nrtc.sdk.common.VideoFrame;

import java.nio.ByteBuffer;

/**
 * Three luminance textures holding the Y, U and V planes of the last uploaded I420 frame.
 */
public class YuvTexture {
    private int[] textures;

    public void upload(VideoFrame.I420Buffer buffer) {
        if (textures == null) {
            textures = new int[3];
            GLES20.glGenTextures(3, textures, 0);
        }
        ByteBuffer[] planes = {buffer.getDataY(), buffer.getDataU(), buffer.getDataV()};
        int[] strides = {buffer.getStrideY(), buffer.getStrideU(), buffer.getStrideV()};
        // The chroma planes are half the height, rounded up, so a height of 481 gives 241 rows for
        // U and for V.
        int[] heights = {buffer.getHeight(), (buffer.getHeight() + 1) / 2, (buffer.getHeight() + 1) / 2};
        // Each row is read at its stride with no padding, and an alignment of 1 keeps GL from
        // treating strides that are not multiples of 4 as padded.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // The texture width is the stride rather than the frame width, so any padding bytes at
            // the row ends are uploaded as pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, strides[i], heights[i], 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
        }
    }

    public int[] getTextures() {
        return textures;
    }

    public void release() {
        if (textures != null) {
            GLES20.glDeleteTextures(3, textures, 0);
            textures = null;
        }
    }
}
