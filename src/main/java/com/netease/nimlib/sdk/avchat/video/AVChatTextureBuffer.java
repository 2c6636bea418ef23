package com.netease.nimlib.sdk.avchat.video;

import android.graphics.Matrix;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.netease.nrtc.sdk.common.VideoFrame;

/**
 * Wraps a frame buffer that is stored as an OpenGL texture.
 */
public class AVChatTextureBuffer extends AVChatBuffer {

    private final VideoFrame.TextureBuffer buffer;
    /**
     * The format of the texture. Extension: GL_TEXTURE_EXTERNAL_OES
     * changes handling of the texture. They have two primary impacts:
     * 1. When consuming the texture from OpenGL, utilizing the
     * external_texture extension is required
     * 2. The "automatic" conversion to RGB does not happen, thus
     * breaking most directly consumption of frames, which may be
     * required for e.g. invoking certain codecs.
     */
    enum Type {
        /**
         * Each constant carries its GL binding target, so callers bind with getGlTarget() instead
         * of mapping types themselves.
         */
        OES(GLES11Ext.GL_TEXTURE_EXTERNAL_OES), RGB(GLES20.GL_TEXTURE_2D);

        private final int glTarget;

        private Type(final int glTarget) {
            this.glTarget = glTarget;
        }

        public final int getGlTarget() {
            return glTarget;
        }
    }

    /**
     * Package-private: instances are created by the base wrapping path, not by callers.
     */
    AVChatTextureBuffer(VideoFrame.TextureBuffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    /**
     * 获取纹理类型
     *
     * @return 纹理类型
     * @see Type
     */
    public AVChatTextureBuffer.Type getType() {
        // OES is the fallback when the underlying type matches neither case, so an unexpected
        // source type reads as an external texture.
        AVChatTextureBuffer.Type type = Type.OES;
        switch (buffer.getType()) {
            case OES:
                type = Type.OES;
                break;
            case RGB:
                type = Type.RGB;
                break;
        }
        return type;
    }

    /**
     * 获取纹理ID
     *
     * @return 纹理ID
     */
    public int getTextureId() {
        return buffer.getTextureId();
    }

    /**
     * 获取变换矩阵.
     *
     * @return 变换矩阵
     */
    public Matrix getTransformMatrix() {
        // The matrix comes straight from the underlying buffer; apply it when sampling the texture
        // to get the frame's intended orientation.
        return buffer.getTransformMatrix();
    }
}
