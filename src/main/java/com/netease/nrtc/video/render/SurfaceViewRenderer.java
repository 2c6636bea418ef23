// Device stand-in for the video renderer: it draws nothing; a plain SurfaceView.
package com.netease.nrtc.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that the engine renders a user's video into. The renderer is a device: here it
 * only shows its surface.
 */
public class SurfaceViewRenderer extends SurfaceView implements IVideoRender {

    /**
     * Draws nothing itself; the surface is only shown.
     */
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
