package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The picture of an image or video item in a message list: a local file or URL loaded at a given
 * size, or a resource. The mask resource names the bubble's shape; this plain view draws the
 * picture without it.
 */
public class MsgThumbImageView extends AppCompatImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAsPath(String path, int width, int height, int maskId, String ext) {
        // override with centerCrop loads the picture at width x height pixels, filling the area
        // and trimming the overflow.
        Glide.with(getContext()).load(path).apply(new RequestOptions().override(width, height).centerCrop()).into(this);
    }

    public void loadAsResource(int resId, int maskId) {
        // Clearing first stops a pending load from finishing later and replacing this resource.
        Glide.with(getContext()).clear(this);
        setImageResource(resId);
    }
}
