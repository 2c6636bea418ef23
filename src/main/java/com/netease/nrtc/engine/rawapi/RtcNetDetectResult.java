/*
 * Holds the outcome of one network detection run: target and proxy addresses, device and network
 * info, packet loss and RTT minimum, maximum, average and deviation. The result serializes two
 * ways. The full form comes from toJsonObj (with toJson as its string wrapper), and toSimpleJson
 * carries only the address, loss and average RTT.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused"})
public class RtcNetDetectResult {
    public String uuid;
    public long timestamp;
    public int taskType;
    public String ip;
    public String proxyIp;
    public String osType;
    public String netType;
    public String mccmnc;   //operator info
    public int loss;        //丢包率
    public int rttMin;
    public int rttMax;
    public int rttAvg;
    public int rttMdev;
    public String detailInfo;

    // Returns null, not a string, when toJsonObj failed, so callers must check for null.
    public String toJson() {
        JSONObject json = toJsonObj();
        return json != null ? json.toString() : null;
    }

    // Most string fields pass through nullToEmpty, but osType does not. Because org.json's put
    // removes a key when given a null value, a null osType leaves that key out. Any JSONException
    // is printed and the method returns null instead of a partly filled object.
    public JSONObject toJsonObj() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("timestamp", timestamp);
            json.put("tasktype", taskType);
            json.put("", StringUtils.nullToEmpty(ip));
            json.put("proxyip", StringUtils.nullToEmpty(proxyIp));
            json.put("ostype", osType);
            json.put("nettype", StringUtils.nullToEmpty(netType));
            json.put("", StringUtils.nullToEmpty(mccmnc));
            json.put("loss", loss);
            json.put("rttmax", rttMax);
            json.put("rttmin", rttMin);
            json.put("rttavg", rttAvg);
            json.put("", rttMdev);
            json.put("detailinfo", StringUtils.nullToEmpty(detailInfo));
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    // On a JSONException this returns its initial value rather than null, which differs from
    // toJson's failure result.
    public String toSimpleJson() {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("", StringUtils.nullToEmpty(ip));
            jsonObj.put("loss", loss);
            jsonObj.put("rttavg", rttAvg);
            json = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
