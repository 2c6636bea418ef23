/*
 * Takes pixel data for a requested video snapshot, writes it as a JPEG into the app's external
 * "snapshot" directory, and reports the path or the failure to a callback tagged with the user id.
 * A static counter shared by all instances is added to each file name, so two snapshots taken
 * within the same second still get distinct names.
 */
package com.netease.nrtc.video;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.device.DeviceUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频截图
 */
public class Snapshooter implements ISnapshooter {

    /**
     * Shared across instances; each path request takes the next number, so the third request gets
     * suffix _2.
     */
    private static AtomicInteger snapshotCount = new AtomicInteger(0);
    private long userId;
    private SnapshotCallback callback;
    private Context context;

    public Snapshooter(Context context, long userId, SnapshotCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSnapshotData(boolean success, ByteBuffer buffer, int width, int height) {
        String filePath = null;
        if (success) {
            filePath = saveSnapshot(context, buffer, width, height);
        }
        // With no callback the outcome is lost; a failed save or success=false is reported as
        // false with a null path.
        if (callback != null) {
            if (StringUtils.isNotEmpty(filePath)) {
                callback.onSnapshotSaved(userId, true, filePath);
            } else {
                callback.onSnapshotSaved(userId, false, null);
            }
        }
    }

    public String saveSnapshot(Context context, ByteBuffer buffer, int width, int height) {
        String snapshotPath = getSnapshotPath(context);
        // Without external storage no bitmap is created, and null is returned.
        if (StringUtils.isEmpty(snapshotPath)) {
            Trace.warn("Snapshooter", userId, "snapshot path is null");
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // The buffer is interpreted as RGB_565, so it needs width*height*2 bytes. Rewinding starts
        // the copy at position 0 wherever the producer left the buffer.
        buffer.rewind();
        bmp.copyPixelsFromBuffer(buffer);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The JPEG is compressed at full quality into memory first, then written to the file in
        // one go.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
        BufferedOutputStream out = null;

        try {
            out = new BufferedOutputStream(new FileOutputStream(snapshotPath));
            out.write(os.toByteArray());
            out.flush();
            out.close();
            return snapshotPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs on every path once the bitmap exists, freeing its pixel memory.
            bmp.recycle();
        }
    }

    private String getSnapshotPath(Context context) {
        String snapshotRootPath = null;
        // Returns null when external storage or the snapshot directory is unavailable.
        if (DeviceUtils.hasExternalStorage(context) && context.getExternalFilesDir("snapshot") != null) {
            File snapshotDir = context.getExternalFilesDir("snapshot");
            if (snapshotDir != null) {
                snapshotRootPath = snapshotDir.getAbsolutePath();
            }

            if (StringUtils.isNotEmpty(snapshotRootPath)) {
                // The name joins a second-resolution local timestamp with the counter, e.g.
                // snapshot_<time>_2.jpeg.
                String fileName = snapshotRootPath + "/snapshot_"
                        + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date())
                        + "_" + snapshotCount.getAndIncrement() + ".jpeg";

                File file = new File(fileName);
                // A leftover file with the same name is removed before the new one is written.
                if (file.exists()) {
                    file.delete();
                }
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Success comes with the saved file path; failure comes with null.
     */
    public interface SnapshotCallback {
        void onSnapshotSaved(long userId, boolean success, String snapshotPath);
    }

}
