package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.io.Serializable;

/**
 * A user's profile: account, name, avatar URL, gender and the extension JSON.
 */
public interface NimUserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();

    GenderEnum getGenderEnum();

    /**
     * Raw JSON text, which the caller parses.
     */
    String getExtension();
}
