package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick a picture with the system picker; the caller's onActivityResult gets the
 * picture's local copy under "file_path".
 */
public class PickImageHelper {

    public static class PickImageOption {
        /**
         * Title of the picker.
         */
        public int titleResId;

        /**
         * Whether only one picture may be picked (the system picker gives one).
         */
        public boolean multiSelect;

        /**
         * Whether the picture is cut to cropOutputImageWidth x cropOutputImageHeight.
         */
        public boolean crop;

        /**
         * In pixels. Crop needs both sizes above 0, or the picture is copied uncut.
         */
        public int cropOutputImageWidth;

        public int cropOutputImageHeight;
    }

    public static void pickImage(Activity activity, int requestCode, PickImageOption option) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_TITLE, option.titleResId);
        intent.putExtra(PickImageActivity.EXTRA_CROP, option.crop);
        intent.putExtra(PickImageActivity.EXTRA_WIDTH, option.cropOutputImageWidth);
        intent.putExtra(PickImageActivity.EXTRA_HEIGHT, option.cropOutputImageHeight);
        // The caller's onActivityResult gets this requestCode, with RESULT_OK and "file_path" or
        // with RESULT_CANCELED.
        activity.startActivityForResult(intent, requestCode);
    }
}
