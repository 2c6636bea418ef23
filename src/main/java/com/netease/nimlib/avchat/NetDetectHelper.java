/*
 * Starts network detection through the engine's INetDetectEngine and sends successful results to
 * the server with AVChatService.uploadNetDetectResult. startNetDetectByIds runs a detection from
 * JSON lists and uploads each result with code 200. detectNetwork reports every result to the
 * caller's callback and uploads successes at most once per 20 minutes, tracked by a timestamp in
 * default shared preferences. UploadingDetectHandler wraps another handler so that successes are
 * forwarded and uploaded together.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.CacheType;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public final class NetDetectHelper {
    /**
     * Each argument, when non-empty, is a JSON array; the sets drop duplicates, and pushUrls must
     * hold integers. Any parse or engine exception is caught and printed, and a parse failure
     * means no detection starts.
     */
    public static void startNetDetectByIds(String uidList, String downloadUrls, String pushUrls, int appid) {
        Set<String> uids = new HashSet<>();
        Set<String> downUrls = new HashSet<>();
        Set<Integer> upedppid = new HashSet<>();
        try {
            int i;
            if (!TextUtils.isEmpty(uidList)) {
                JSONArray jsonArray = new JSONArray(uidList);
                for (i = 0; i < jsonArray.length(); i++) {
                    uids.add(jsonArray.getString(i));
                }
            }
            if (!TextUtils.isEmpty(downloadUrls)) {
                JSONArray ja = new JSONArray(downloadUrls);
                for (i = 0; i < ja.length(); i++) {
                    downUrls.add(ja.getString(i));
                }
            }
            if (!TextUtils.isEmpty(pushUrls)) {
                JSONArray ja2 = new JSONArray(pushUrls);
                for (i = 0; i < ja2.length(); i++) {
                    upedppid.add(ja2.getInt(i));
                }
            }
            INetDetectEngine.startNetDetect(NimCore.getContext(), CacheManager.getInstance().getPath(CacheType.TYPE_LOG), new IRtcNetDetectHandler() {
                @Override
                public final void onDetectResult(int code, RtcNetDetectResult netDetectResult) {
                    // Results with any other code are dropped without upload.
                    if (code == 200) {
                        NIMClient.getService(AVChatService.class).uploadNetDetectResult(netDetectResult.toJson());
                    }
                }
            }, uids, downUrls, upedppid, 0, appid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String detectNetwork(int appid, final AVChatNetDetectCallback callback) {
        // An appid of -1 passes 0 instead of 5 for the engine's fourth argument, and the engine's
        // return string is passed back to the caller.
        return INetDetectEngine.startNetDetect(NimCore.getContext(), NimCore.getAppKey(), CacheManager.getInstance().getPath(CacheType.TYPE_LOG), appid == -1 ? 0 : 5, appid, new IRtcNetDetectHandler() {
            @Override
            public final void onDetectResult(int code, RtcNetDetectResult netDetectResult) {
                // The callback sees every result, failures included, before the upload check.
                if (callback != null) {
                    callback.onDetectResult(netDetectResult.uuid, code, netDetectResult.loss, netDetectResult.rttMax, netDetectResult.rttMin, netDetectResult.rttAvg, netDetectResult.rttMdev, netDetectResult.detailInfo);
                }
                if (code == 200) {
                    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(NimCore.getContext());
                    // A missing key reads as 0, so the first success always uploads. Example: last
                    // upload at 1,000,000 ms and now 2,100,000 gives a gap of 1,100,000, under
                    // 1,200,000, so nothing is sent.
                    long lastUploadTime = preference.getLong("netdetect_frequency", 0);
                    boolean needUpload = false;
                    // upload at most once every 20 minutes
                    if (System.currentTimeMillis() - lastUploadTime >= 1200000) {
                        // The timestamp is written before the upload call, so the next upload
                        // waits 20 minutes whatever happens to this one.
                        preference.edit().putLong("netdetect_frequency", System.currentTimeMillis()).commit();
                        needUpload = true;
                    }
                    if (needUpload) {
                        NIMClient.getService(AVChatService.class).uploadNetDetectResult(netDetectResult.toJson());
                    }
                }
            }
        });
    }

    static final class UploadingDetectHandler implements IRtcNetDetectHandler {
        final IRtcNetDetectHandler handler;

        UploadingDetectHandler(IRtcNetDetectHandler handler) {
            this.handler = handler;
        }

        @Override
        public final void onDetectResult(int code, RtcNetDetectResult netDetectResult) {
            // Non-200 results go to neither the wrapped handler nor the server; a null wrapped
            // handler still lets the upload happen.
            if (code == 200) {
                if (this.handler != null) {
                    this.handler.onDetectResult(code, netDetectResult);
                }
                NIMClient.getService(AVChatService.class).uploadNetDetectResult(netDetectResult.toJson());
            }
        }
    }
}
