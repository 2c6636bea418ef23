/*
 * Public SDK name for the surface-view renderer. Each of its four constructors passes its
 * arguments straight to the matching superclass constructor, giving the standard Android view
 * constructor forms with and without attributes and default styles.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.SurfaceViewRenderer;

public class SurfaceViewRender extends SurfaceViewRenderer {

    public SurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceViewRender(Context context) {
        super(context);
    }
}
