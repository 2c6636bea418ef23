package com.netease.nimlib.sdk.rts.model;

/**
 * Data on the data tunnel of a session: to an account when sent, from one when received.
 */
public class RTSTunData {

    private final String sessionId;

    private final String account;

    private final byte[] data;

    private final int length;

    public RTSTunData(String sessionId, String account, byte[] data, int length) {
        this.sessionId = sessionId;
        this.account = account;
        // The array is kept as given and is not copied. length is stored apart from data.length
        // and is never checked against it.
        this.data = data;
        this.length = length;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAccount() {
        return account;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
