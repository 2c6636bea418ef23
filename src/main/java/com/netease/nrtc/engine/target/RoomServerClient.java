/*
 * Sends a room status query to a configurable room server over HTTP and reports the outcome
 * through IRtcRoomServerHandler.onResult(code, message). The room token goes in a header and the
 * ids in a JSON body. Success, server errors, unparsable bodies and transport failures all end in
 * that one callback. The server URL is held in one static field shared by every query.
 */
package com.netease.nrtc.engine.target;

import android.text.TextUtils;

import com.netease.nrtc.base.http.HttpRequest;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomServerClient {


  private static String roomServerUrl = "https://roomserver.netease.im/v1/sdk/command/rooms";

  /**
   * Accepts only non-empty values that start with "http", which also covers "https". Anything else
   * is ignored without notice and the previous URL stays.
   */
  public static void setRoomServerUrl(String url) {
    if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
      roomServerUrl = url;
    }
  }

  public static void queryRoomStatus(long uid, long roomid, String roomToken,
      long suid, IRtcRoomServerHandler handler) {
    String url = String.format(Locale.getDefault(), "", roomServerUrl, roomid);
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Token", roomToken);
    JSONObject json = new JSONObject();
    try {
      json.put("suid", suid);
      json.put("", roomid);
      json.put("uid", uid);
      json.put("cmd", 10001);
      HttpRequest request = new HttpRequest(url, json.toString(), new HttpRequest.ResponseCallback() {
        @Override
        public void onSuccess(String json) {
          try {
            JSONObject body = new JSONObject(json);
            // A reply without a numeric code is reported as -1 together with optString's fallback
            // for errmsg. Only an exact 200 maps to "success".
            int code = body.optInt("code", -1);
            if (handler != null) {
              if (code == 200) {
                handler.onResult(200, "success");
              } else {
                String errmsg = body.optString("errmsg");
                handler.onResult(code, errmsg);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON is reported as code 400 with the raw body as the
            // message.
            if (handler != null) {
              handler.onResult(400, json);
            }
          }
        }

        @Override
        public void onFailure(int code, String reason) {
          // Transport failures pass the request's own code and reason straight through. A null
          // handler is allowed in every path, and the result is then dropped.
          if (handler != null) {
            handler.onResult(code, reason);
          }
        }
      });
      request.setHeaders(headers);
      request.setTimeout(3000);
      request.execute();
    } catch (JSONException e) {
      // Only the JSON puts can throw here. That JSONException is rethrown unchanged before any
      // request is sent.
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
