package com.netease.nim.uikit.common.util.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picture helpers: the size a thumbnail is shown at, and the file behind a picked picture's Uri.
 */
public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Scales the picture so its longer edge is at most maxEdge and its shorter edge at least minEdge
     * (the longer edge still capped at maxEdge); a picture without size is shown as a minEdge square.
     */
    public static ImageSize getThumbnailDisplaySize(int srcWidth, int srcHeight, int maxEdge, int minEdge) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new ImageSize(minEdge, minEdge);
        }
        int longer = Math.max(srcWidth, srcHeight);
        int shorter = Math.min(srcWidth, srcHeight);
        // Example with maxEdge 300 and minEdge 100: 1200x400 gets scale 0.25 and shows as 300x100.
        // A 50x50 picture is not shrunk, then is raised to scale 2, giving 100x100.
        float scale = Math.min(1f, (float) maxEdge / longer);
        // The minimum wins over the proportions. Example: 3000x100 first gets scale 0.1, which
        // would make the short edge 10, so scale becomes 1. The caps below then give 300x100, and
        // the shape changes.
        if (shorter * scale < minEdge) {
            scale = (float) minEdge / shorter;
        }
        int width = Math.min(maxEdge, Math.round(srcWidth * scale));
        int height = Math.min(maxEdge, Math.round(srcHeight * scale));
        return new ImageSize(width, height);
    }

    /**
     * The file path of a file: Uri, or the media store's path of a content: Uri; null if none.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Any other scheme is looked up in the media store's DATA column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
