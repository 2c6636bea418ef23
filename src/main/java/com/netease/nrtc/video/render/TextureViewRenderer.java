// Device stand-in for the video renderer: it draws nothing; a plain TextureView.
package com.netease.nrtc.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that the engine renders a user's video into. The renderer is a device: here it
 * only shows its view.
 */
public class TextureViewRenderer extends TextureView implements IVideoRender {

    /**
     * Draws nothing itself; the view is only shown.
     */
    public TextureViewRenderer(Context context) {
        super(context);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
