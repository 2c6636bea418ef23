/*
 * Adapts a Glide bitmap load to an ImageWatcher.LoadCallback. Glide calls these overrides as the
 * load starts, fails or delivers a bitmap, and each call is forwarded to the callback method of
 * the same stage. A null callback is allowed and turns every event into a no-op. The transition
 * argument is dropped, so only the bitmap reaches the callback, without any Glide animation.
 */
package com.netease.nim.zhongxun.yuxin.find;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 描述：简单Target<Bitmap>
 */

public class GlideSimpleTarget extends SimpleTarget<Bitmap> {

    private ImageWatcher.LoadCallback mLoadCallback;

    public GlideSimpleTarget(ImageWatcher.LoadCallback loadCallback) {
        mLoadCallback = loadCallback;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // The placeholder may be null, as its annotation allows, and is passed through unchanged.
        if (mLoadCallback != null)
            mLoadCallback.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A null error drawable is forwarded as is.
        if (mLoadCallback != null)
            mLoadCallback.onLoadFailed(errorDrawable);
    }

    /**
     * This goes to the callback's onResourceReady, not the onLoadStarted used above.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        if (mLoadCallback != null)
            mLoadCallback.onResourceReady(resource);
    }
}
