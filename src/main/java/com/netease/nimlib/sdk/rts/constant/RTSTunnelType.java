package com.netease.nimlib.sdk.rts.constant;

/**
 * The tunnels of a session: audio (the media engine) and data.
 */
public enum RTSTunnelType {
    AUDIO,
    /**
     * The data tunnel carries RTSTunData between the accounts of a session.
     */
    DATA
}
