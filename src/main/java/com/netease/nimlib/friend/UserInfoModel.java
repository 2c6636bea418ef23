package com.netease.nimlib.friend;

import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A user's profile as the server sends it (account 1, name 3, avatar 4, gender 6, extension 10)
 * and as the uinfo table keeps it.
 */
public class UserInfoModel implements NimUserInfo {

    private String account;

    private String name;

    private String avatar;

    private int gender;

    private String extension;

    public UserInfoModel(String account, String name, String avatar, int gender, String extension) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.extension = extension;
    }

    public static UserInfoModel fromProperty(Property property) {
        return new UserInfoModel(property.getString(1), property.getString(3), property.getString(4),
                property.getInteger(6), property.getString(10));
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public int getGenderValue() {
        return gender;
    }

    @Override
    public GenderEnum getGenderEnum() {
        return GenderEnum.typeOfValue(gender);
    }

    @Override
    public String getExtension() {
        return extension;
    }
}
