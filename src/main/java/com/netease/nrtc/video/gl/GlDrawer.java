package com.netease.nrtc.video.gl;

/**
 * Draws an OES, RGB or YUV texture frame into a viewport of the current GL surface.
 */
public interface GlDrawer {
    /**
     * frameWidth and frameHeight are the source frame size; the viewport is the target rectangle
     * on the current surface.
     */
    void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight);

    void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight);

    void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight);
}
