package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads picture sizes from files and takes a frame of a video as its thumbnail.
 */
public class BitmapDecoder {

    /**
     * The width and height of the picture in the file, without loading it; null if it is none.
     */
    public static int[] decodeBound(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read. No pixels are allocated, and decodeFile returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // outWidth and outHeight stay at -1 when the file is not a picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Saves the video's first frame as a JPEG at thumbPath; false if the video gives no frame or the
     * file can't be written.
     */
    public static boolean extractThumbnail(String videoPath, String thumbPath) {
        if (videoPath == null || thumbPath == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return false;
            }
            File thumb = new File(thumbPath);
            if (thumb.getParentFile() != null) {
                // Parent folders are made so the stream can open; a failed open lands in the
                // IOException catch.
                thumb.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (RuntimeException | IOException e) {
            return false;
        } finally {
            try {
                // release declares IOException on newer API levels, hence this catch.
                retriever.release();
            } catch (IOException e) {
                // nothing left to free
            }
        }
    }
}
