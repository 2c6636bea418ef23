// Stand-in for the html-text library (me.wcy.htmltext, not on Maven Central), under the names the code uses.
package me.wcy.htmltext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Fetches the pictures of an HTML text and says how to size them.
 */
public interface ImageLoader {

    void loadImage(String url, Callback callback);

    Drawable getDefaultDrawable();

    Drawable getErrorDrawable();

    /** Whether a picture is stretched to the TextView's width. */
    boolean fitWidth();

    /** Widest a picture is drawn, in pixels, when not fit to the width. */
    int getMaxWidth();

    /** Receives one fetched picture. */
    interface Callback {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }
}
