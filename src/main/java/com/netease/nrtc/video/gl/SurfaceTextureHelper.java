/*
 * The caller creates the OES texture and passes its id. startListening installs a callback that
 * latches each new frame before reporting it, and stopListening removes that callback, after which
 * frames are no longer latched or reported.
 */
package com.netease.nrtc.video.gl;

import android.graphics.SurfaceTexture;

/**
 * Owns a SurfaceTexture on an OES texture and hands each new frame's texture, transform matrix
 * and timestamp to the listener.
 */
public class SurfaceTextureHelper {

    public interface OnTextureFrameAvailableListener {
        void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs);
    }

    private final int oesTextureId;
    private final SurfaceTexture surfaceTexture;

    public SurfaceTextureHelper(int oesTextureId) {
        this.oesTextureId = oesTextureId;
        this.surfaceTexture = new SurfaceTexture(oesTextureId);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void startListening(final OnTextureFrameAvailableListener listener) {
        surfaceTexture.setOnFrameAvailableListener(st -> {
            // updateTexImage binds the newest frame to the OES texture and needs that texture's GL
            // context to be current on the calling thread.
            st.updateTexImage();
            // A fresh array is made for each frame, so a listener may keep it.
            float[] matrix = new float[16];
            st.getTransformMatrix(matrix);
            listener.onTextureFrameAvailable(oesTextureId, matrix, st.getTimestamp());
        });
    }

    public void stopListening() {
        surfaceTexture.setOnFrameAvailableListener(null);
    }
}
