/*
 * Parses the server's channel-config JSON once, in the constructor, into an RtcConfig plus a
 * result code, description and record flag. A code of 200 fills the connection fields and address
 * lists, then the optional client config section. Any other code only captures desc. JSON errors
 * in required parts are rethrown through sneakyThrow as the original JSONException. The optional
 * proxy, detect and client-config parts log their errors and keep going.
 */
package com.netease.nrtc.engine.target;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse {

  private int code;
  private String desc = "";
  private RtcConfig rtcConfig = new RtcConfig();
  private boolean recordEnabled = false;

  /**
   * All parsing happens here, so the getters only return values fixed at construction. Empty input
   * is rejected before any JSON is read.
   */
  public ConfigResponse(String configJson) {
    if (StringUtils.isEmpty(configJson)) {
      throw new IllegalArgumentException("config json is empty!");
    }
    parseResponse(configJson);
  }

  public boolean isRecordEnabled() {
    return recordEnabled;
  }

  public RtcConfig getRtcConfig() {
    return rtcConfig;
  }

  public int getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  private void parseResponse(String configJson) {
    try {
      JSONObject json = new JSONObject(configJson);
      // The code key is mandatory. If it is missing, getInt throws and the whole construction
      // fails.
      code = json.getInt("code");
      // For a non-200 code only desc is read. rtcConfig keeps all its defaults, with turn, proxy
      // and detect left null.
      if (code != 200) {
        if (!json.isNull("desc")) {
          desc = json.getString("desc");
        }
      } else {
        rtcConfig.appKeyChannel = json.optInt("source", 0);
        rtcConfig.channel = json.getLong("");
        // The token string becomes bytes with String.getBytes(), which uses the platform default
        // charset.
        rtcConfig.encryptToken = json.getString("token").getBytes();
        JSONObject result = json.getJSONObject("");
        parseAddresses(result);

        if (!json.isNull("config")) {
          JSONObject config = json.getJSONObject("config");
          parseConfig(config);
        }
      }
    } catch (JSONException e) {
      // Rethrows the JSONException object itself, unwrapped. Callers therefore see a checked
      // exception this constructor does not declare.
      throw sneakyThrow(e);
    }
  }

  private void parseAddresses(JSONObject result) {
    try {
      // turnaddrs must exist and be an array of arrays, or the constructor fails. Empty inner
      // arrays are dropped. For example, [["a","b"],[]] gives turn = [["a","b"]]. If every inner
      // array is empty, turn stays null.
      JSONArray taddr = result.getJSONArray("turnaddrs");
      List<List<String>> turns = new ArrayList<>();
      for (int i = 0; i < taddr.length(); ++i) {
        List<String> tmp = new ArrayList<>();
        JSONArray item = taddr.getJSONArray(i);
        for (int j = 0; j < item.length(); ++j) {
          tmp.add(item.getString(j));
        }
        if (tmp.size() > 0) {
          turns.add(tmp);
        }
      }
      if (turns.size() > 0) {
        rtcConfig.turn = turns;
      }

      // Each optional list has its own catch. A malformed proxy or detect array is logged, and
      // only that list is lost. Because the field is assigned after the loop, a partly read list
      // is never stored.
      try {
        if (!result.isNull("proxyaddrs")) {
          List<String> proxylist = new ArrayList<>();
          JSONArray proxy = result.getJSONArray("proxyaddrs");
          for (int i = 0; i < proxy.length(); i++) {
            proxylist.add(proxy.getString(i));
          }
          if (proxylist.size() > 0) {
            rtcConfig.proxy = proxylist;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (!result.isNull("detectTurnAddrs")) {
          List<String> detectlist = new ArrayList<>();
          JSONArray detect = result.getJSONArray("detectTurnAddrs");
          for (int i = 0; i < detect.length(); i++) {
            detectlist.add(detect.getString(i));
          }
          if (detectlist.size() > 0) {
            rtcConfig.detect = detectlist;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // optJSONObject returns null when the key is missing or not an object, so logTrace stays
      // null in both cases.
      JSONObject logTrace = result.optJSONObject("logtrace");
      if (logTrace != null) {
        rtcConfig.logTrace = LogTraceConfig.fromJson(logTrace);
      }

      // 是否灰度
      if (!result.isNull("grey")) {
        // A grey value that is present but not boolean-like throws here and fails the whole
        // construction, unlike the proxy and detect lists.
        rtcConfig.grayReleased = result.getBoolean("grey");
      }
      // room server token
      if (!result.isNull("token")) {
        // This room server token comes from the nested result object. It is separate from the
        // top-level token that became encryptToken.
        rtcConfig.roomServerToken = result.getString("token");
      }
    } catch (JSONException e) {
      throw sneakyThrow(e);
    }
  }

  private void parseConfig(JSONObject json) {
    // 客户端参数解析
    try {
      // Each option is read only when present, and optBoolean falls back to the current value, so
      // absent or unparsable entries keep their defaults. A JSONException here is only logged, and
      // any fields assigned before it stay set.
      if (json != null) {
        if (!json.isNull("net")) {
          JSONObject section = json.getJSONObject("net");
          if (!section.isNull("")) {
            rtcConfig.p2p = section.optBoolean("", rtcConfig.p2p);
          }
          if (!section.isNull("dtunnel")) {
            rtcConfig.dTunnel = section.optBoolean("dtunnel", rtcConfig.dTunnel);
          }
          if (!section.isNull("record")) {
            recordEnabled = section.optBoolean("record", recordEnabled);
          }
        }

        if (!json.isNull("sdk")) {
          JSONObject section = json.getJSONObject("sdk");
          if (!section.isNull("")) {
            rtcConfig.gpl = section.optBoolean("", rtcConfig.gpl);
          }
        }

        if (!json.isNull("quality_level_limit")) {
          // optInt yields 0 for a non-numeric value, and mapQualityLevel then keeps the current
          // limit.
          int level = json.optInt("quality_level_limit");
          rtcConfig.limitVideoQuality = mapQualityLevel(level, rtcConfig.limitVideoQuality);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  // Server levels 5 and 6 map to swapped local quality indices.
  private int mapQualityLevel(int level, int defaultLevel) {
    // Levels 1 to 4 and 7 map to themselves, 5 becomes 6 and 6 becomes 5. Any other level, such as
    // 0 or 8, returns defaultLevel unchanged (5 unless already changed).
    int videoLevel = defaultLevel;
    switch (level) {
      case 1:
        videoLevel = 1;
        break;
      case 2:
        videoLevel = 2;
        break;
      case 3:
        videoLevel = 3;
        break;
      case 4:
        videoLevel = 4;
        break;
      case 5:
        videoLevel = 6;
        break;
      case 6:
        videoLevel = 5;
        break;
      case 7:
        videoLevel = 7;
        break;
    }
    return videoLevel;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so this simply rethrows thrown. Declaring a
    // RuntimeException return type lets callers write throw sneakyThrow(e) and satisfy the
    // compiler's flow analysis.
    throw (T) thrown;
  }
}
