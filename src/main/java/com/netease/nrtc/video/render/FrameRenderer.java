/*
 * Draws a VideoFrame through a GlDrawer by building one transform matrix and choosing a drawing
 * path from the buffer type. Texture buffers go to drawTexture, which merges the buffer's own
 * transform and picks OES or RGB drawing. Any other buffer is converted to I420 and uploaded into
 * a YuvTexture, then drawn as YUV. The output size handed to the drawer is derived on each render
 * by mapping a unit triangle through the optional caller matrix. lastFrame remembers the last
 * uploaded frame object so that repeated renders of it skip the upload, and release() frees the
 * textures and clears that memory.
 */
package com.netease.nrtc.video.render;

import android.graphics.Matrix;
import android.graphics.Point;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.video.gl.GlDrawer;
import com.netease.nrtc.video.gl.YuvTexture;

public class FrameRenderer {
    /**
     * Origin plus the two unit axis points in normalized coordinates; once mapped through the
     * render matrix, their distances from the mapped origin give the scaled width and height.
     */
    static final float[] unitTriangle = new float[] {
            0, 0,
            1, 0,
            0, 1,
    };
    /**
     * Scratch output for mapPoints, overwritten by every call to updateSize instead of allocating
     * a new array.
     */
    private final float[] transformedPoints;
    private final Point frameSize;
    private final YuvTexture yuvTexture;
    private final Matrix transformMatrix;
    /**
     * Compared by reference, so a different frame object with identical pixels is still uploaded
     * again; null means the next CPU frame must upload.
     */
    private VideoFrame lastFrame;
    /**
     * Output size passed to the drawer, recomputed by updateSize at the start of every render.
     */
    private int viewWidth;
    private int viewHeight;

    public FrameRenderer() {
        transformedPoints = new float[6];
        frameSize = new Point();
        yuvTexture = new YuvTexture();
        transformMatrix = new Matrix();
    }

    /**
     * preConcat gives finalMatrix = bufferTransform * renderMatrix, so when points are mapped the
     * render matrix applies first and the buffer's own transform second.
     */
    public static void drawTexture(GlDrawer drawer, VideoFrame.TextureBuffer buffer, Matrix renderMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        final Matrix finalMatrix = new Matrix(buffer.getTransformMatrix());
        finalMatrix.preConcat(renderMatrix);
        final float[] finalGlMatrix = RenderCommon.toGlMatrix(finalMatrix);

        switch (buffer.getType()) {
            case OES:
                drawer.drawOes(
                        buffer.getTextureId(),
                        finalGlMatrix,
                        frameWidth,
                        frameHeight,
                        viewportX,
                        viewportY,
                        viewportWidth,
                        viewportHeight
                );
                break;
            case RGB:
                drawer.drawRgb(
                        buffer.getTextureId(),
                        finalGlMatrix,
                        frameWidth,
                        frameHeight,
                        viewportX,
                        viewportY,
                        viewportWidth,
                        viewportHeight
                );
                break;
            // Any texture type other than OES or RGB fails the draw with a RuntimeException.
            default:
                throw new RuntimeException("Unknown texture type.");
        }
    }

    /**
     * Euclidean length rounded to the nearest int, for example (0,0) to (3,4) gives 5.
     */
    private static int distance(float x0, float y0, float x1, float y1) {
        return (int)Math.round(Math.hypot(x1 - x0, y1 - y0));
    }

    /**
     * With no matrix the output is exactly the frame size. Otherwise the unit triangle is mapped,
     * scaled to pixels, and its two edges are measured. For example, a matrix that halves x on a
     * 640x480 frame maps (1,0) to (0.5,0), giving 320 wide and 480 high. Because lengths are
     * measured, a pure 90-degree rotation leaves the size unchanged.
     */
    private void updateSize(int frameWidth, int frameHeight, Matrix renderMatrix) {
        if (renderMatrix == null) {
            this.viewWidth = frameWidth;
            this.viewHeight = frameHeight;
        } else {
            renderMatrix.mapPoints(this.transformedPoints, unitTriangle);
            // Moves the mapped points from normalized units to pixels: x is scaled by width and y
            // by height.
            for (int i = 0; i < 3; ++i) {
                this.transformedPoints[i * 2 + 0] *= frameWidth;
                this.transformedPoints[i * 2 + 1] *= frameHeight;
            }
            this.viewWidth = distance(this.transformedPoints[0], this.transformedPoints[1],
                    this.transformedPoints[2], this.transformedPoints[3]);
            this.viewHeight = distance(this.transformedPoints[0], this.transformedPoints[1],
                    this.transformedPoints[4], this.transformedPoints[5]);
        }
    }

    public void render(VideoFrame frame, GlDrawer drawer, Matrix matrix) {
        // The viewport defaults to the whole rotated frame, anchored at the origin.
        this.render(frame, drawer, matrix, 0, 0, frame.getRotatedWidth(), frame.getRotatedHeight());
    }

    public void render(VideoFrame frame, GlDrawer drawer, Matrix renderMatrix, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        this.updateSize(frame.getRotatedWidth(), frame.getRotatedHeight(), renderMatrix);

        boolean isTextureBuffer = frame.getBuffer() instanceof VideoFrame.TextureBuffer;
        // The pre-operations compose in reverse, so points first pass through renderMatrix, then a
        // shift to centre on (0.5,0.5), the rotation, the vertical flip for CPU buffers, and
        // finally the shift back.
        this.transformMatrix.reset();
        this.transformMatrix.preTranslate(0.5F, 0.5F);
        if (!isTextureBuffer) {
            // Only non-texture buffers get this vertical flip.
            this.transformMatrix.preScale(1.0F, -1.0F);
        }

        this.transformMatrix.preRotate((float) frame.getRotation());
        this.transformMatrix.preTranslate(-0.5F, -0.5F);
        if (renderMatrix != null) {
            this.transformMatrix.preConcat(renderMatrix);
        }

        if (isTextureBuffer) {
            // Clearing the cache makes the next CPU frame upload even if it is the same object
            // that was uploaded before this texture frame.
            this.lastFrame = null;
            drawTexture(drawer, (VideoFrame.TextureBuffer)frame.getBuffer(), this.transformMatrix, this.viewWidth, this.viewHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        } else {
            // Upload the I420 planes only when the frame has changed
            if (frame != this.lastFrame) {
                this.lastFrame = frame;
                // The I420 copy is released right after the upload, so this method holds no
                // reference to it once it returns.
                VideoFrame.I420Buffer i420Buffer = frame.getBuffer().toI420();
                this.yuvTexture.upload(i420Buffer);
                i420Buffer.release();
            }

            drawer.drawYuv(this.yuvTexture.getTextures(), RenderCommon.toGlMatrix(this.transformMatrix), this.viewWidth, this.viewHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }

    /**
     * Clearing lastFrame makes a later render re-upload rather than draw from the freed textures.
     */
    public void release() {
        this.yuvTexture.release();
        this.lastFrame = null;
    }
}
