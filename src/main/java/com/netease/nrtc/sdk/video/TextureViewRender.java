/*
 * Public SDK name for the texture-view renderer. Each of its four constructors passes its
 * arguments straight to the matching superclass constructor, giving the standard Android view
 * constructor forms with and without attributes and default styles.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.TextureViewRenderer;

public class TextureViewRender extends TextureViewRenderer {
    public TextureViewRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextureViewRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TextureViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureViewRender(Context context) {
        super(context);
    }
}
