package com.netease.nrtc.video.render;

import android.graphics.Matrix;

/**
 * Helpers shared by the renderers.
 */
class RenderCommon {

    /**
     * Turns a 3x3 android.graphics.Matrix into a column-major 4x4 GL matrix.
     */
    static float[] toGlMatrix(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // Android's values are row-major; translation sits at v[2] and v[5] and ends up at GL
        // indices 12 and 13, e.g. a translate of (0.5, 0.25) gives m[12] = 0.5 and m[13] = 0.25.
        return new float[] {
                v[0], v[3], 0, v[6],
                v[1], v[4], 0, v[7],
                0, 0, 1, 0,
                v[2], v[5], 0, v[8],
        };
    }
}
