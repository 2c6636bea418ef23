/*
 * Drives a cropped image pick from start to finish. PickImageHelper starts PickImageActivity,
 * which opens a chooser; the test answers the chooser with a 400x200 PNG served from a content URI
 * and checks that the returned file is 120x120.
 */
package com.netease.nim.uikit.common.media.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    @Test
    public void pickedPictureComesBackAsFilePathCutToTheAskedSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The source is 2:1, so a 120x120 result shows the picture was cut to the asked size
        // rather than kept in proportion.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.crop = true;
        option.cropOutputImageWidth = 120;
        option.cropOutputImageHeight = 120;
        PickImageHelper.pickImage(caller, 7, option);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;

        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, started).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The stream is registered before the result is delivered, because the activity reads the
        // picture from the URI when it handles the result.
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries a path on disk under "file_path", and decoding that file reads the
        // saved bitmap back.
        String path = shadow.getResultIntent().getStringExtra("file_path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(120, saved.getWidth());
        assertEquals(120, saved.getHeight());
    }
}
