/*
 * Gathers device facts for the engine. checkPermission tests each entry of a fixed permission list
 * against the app's own process and uid, and describeState folds that result into a log suffix.
 * The other methods read the external storage state, the Android id, the processor count and
 * single numbers from files.
 */
package com.netease.nrtc.base.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import com.netease.nrtc.base.IoUtils;
import com.netease.nrtc.base.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * What the engine asks of the device: permissions, storage, id, CPU cores and /proc or /sys values.
 */
public class DeviceUtils {

    /**
     * The five permissions checkPermission tests, in the order in which missing ones are reported.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA,
    };

    /**
     * @return the permissions the engine needs that the app doesn't hold.
     */
    public static List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static String describeState(Context context) {
        // Starts with a comma so it can be appended to another log line, e.g. ", missing
        // permissions: [android.permission.CAMERA]".
        return ", missing permissions: " + checkPermission(context);
    }

    public static boolean hasExternalStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getDeviceId(Context context) {
        // A null id comes back as an empty string.
        return StringUtils.nullToEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * @return the number on the file's first line, or 0 if it can't be read.
     */
    public static long readLongFromFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Only the first line is read and trimmed, so "1800000\n" gives 1800000; a non-numeric
            // line, an empty file or a missing file all end in 0.
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            // The reader is null when opening failed, which closeQuietly accepts.
            IoUtils.closeQuietly(reader);
        }
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
