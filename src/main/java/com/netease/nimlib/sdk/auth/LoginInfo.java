/*
 * Holds the account, token and optional app key used to log in, and can be passed between Android
 * components as a Parcelable or stored as a Serializable object.
 */
package com.netease.nimlib.sdk.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Auth模块的用户信息
 */
public class LoginInfo implements Parcelable, Serializable {

    private String account;
    private String token;
    private String appKey;

    public LoginInfo(String account, String token) {
        // The account is lower-cased on construction, so "Alice" and "alice" give the same stored
        // account; a null account stays null instead of throwing.
        this.account = account == null ? null : account.toLowerCase();
        this.token = token;
    }

    public LoginInfo(String account, String token, String appKey) {
        this(account, token);
        this.appKey = appKey;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: account, then token, then
     * appKey. Changing one order without the other would put values into the wrong fields.
     */
    protected LoginInfo(Parcel in) {
        account = in.readString();
        token = in.readString();
        appKey = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns false when account or token is null or empty; appKey is not checked.
     */
    public boolean valid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(token);
        dest.writeString(appKey);
    }

    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public final LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public final LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
