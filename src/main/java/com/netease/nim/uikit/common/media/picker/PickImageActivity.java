/*
 * PickImageHelper starts this activity with the title, crop flag and size as extras. It opens the
 * chooser once, saves the result through save(), and finishes with either RESULT_OK and the path
 * or RESULT_CANCELED.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs the system picture picker for PickImageHelper, copies the picked picture into the app's
 * cache (cut to the asked size when crop is set) and returns its path as "file_path".
 */
public class PickImageActivity extends Activity {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_WIDTH = "outputX";
    static final String EXTRA_HEIGHT = "outputY";
    public static final String RESULT_FILE_PATH = "file_path";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation: a recreated activity is still waiting for the
        // chooser's result and must not open a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            int titleResId = getIntent().getIntExtra(EXTRA_TITLE, 0);
            // A title extra of 0 means none, so the chooser gets a null title.
            startActivityForResult(Intent.createChooser(pick, titleResId == 0 ? null : getString(titleResId)), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // Cancelling, an empty result or a failed copy all end as RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = save(data.getData());
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String save(Uri uri) {
        // The current time makes each copy's name new; the .jpg name is kept even when the bytes
        // are copied unchanged.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        Intent intent = getIntent();
        int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // Cropping needs the flag and both sizes above zero; otherwise the bytes are copied as
            // they are. A stream that decodes to no picture gives null.
            if (intent.getBooleanExtra(EXTRA_CROP, false) && width > 0 && height > 0) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture == null) {
                    return null;
                }
                crop(picture, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest centred part of the picture with the asked proportions, scaled to the asked size.
     */
    static Bitmap crop(Bitmap picture, int width, int height) {
        int srcW = picture.getWidth();
        int srcH = picture.getHeight();
        int cutW = srcW;
        int cutH = srcH;
        // Products are taken as long so large pictures cannot overflow int. For example, 4000x3000
        // asked for 100x100 gives 400000 > 300000, so the width is cut to 3000 and the part starts
        // at x = 500. 1000x2000 asked for 200x100 keeps the width and cuts the height to 500,
        // starting at y = 750.
        if ((long) srcW * height > (long) srcH * width) {
            cutW = (int) ((long) srcH * width / height);
        } else {
            cutH = (int) ((long) srcW * height / width);
        }
        Bitmap part = Bitmap.createBitmap(picture, (srcW - cutW) / 2, (srcH - cutH) / 2, cutW, cutH);
        return Bitmap.createScaledBitmap(part, width, height, true);
    }
}
