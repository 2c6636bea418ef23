package com.netease.nrtc.session;

/**
 * The device a session runs on, as the compatibility settings recorded it.
 */
public class SessionInfo {
    private final String deviceId;

    public SessionInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
