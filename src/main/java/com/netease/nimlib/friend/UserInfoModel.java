/*
 * Carries one profile between the server's property form, the uinfo table and the NimUserInfo view
 * the app reads. fromProperty maps the server's tags onto the constructor's five fields and sets
 * the other five fields directly. UserInfoDbHelper builds one from a table row through the
 * constructor and setters instead. Gender is held as a plain int and only becomes a GenderEnum
 * when it is read.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A user's profile as the server sends it (account 1, name 3, avatar 4, sign 5, gender 6, email 7,
 * birth 8, mobile 9, extension 10, update time 13) and as the uinfo table keeps it.
 */
public class UserInfoModel implements NimUserInfo {

    private String account;

    private String name;

    private String avatar;

    private int gender;

    private String extension;

    private String signature;

    private String email;

    private String birthday;

    private String mobile;

    private long updateTime;

    public UserInfoModel(String account, String name, String avatar, int gender, String extension) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.extension = extension;
    }

    public static UserInfoModel fromProperty(Property property) {
        // Tags 1, 3, 4, 6 and 10 go through the constructor; tags 2, 11 and 12 are not read at
        // all.
        UserInfoModel info = new UserInfoModel(property.getString(1), property.getString(3), property.getString(4),
                property.getInteger(6), property.getString(10));
        info.signature = property.getString(5);
        info.email = property.getString(7);
        info.birthday = property.getString(8);
        info.mobile = property.getString(9);
        info.updateTime = property.getLong(13);
        return info;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The raw int, in the same form the uinfo table's gender column holds and UserInfoDbHelper
     * reads with getInt.
     */
    public int getGenderValue() {
        return gender;
    }

    /**
     * Takes a boxed Integer so that a missing gender becomes 0: setGender(null) stores 0, and
     * setGender(2) stores 2.
     */
    public void setGender(Integer gender) {
        this.gender = gender == null ? 0 : gender;
    }

    @Override
    public GenderEnum getGenderEnum() {
        // Converted from the stored int on each call, so the result follows any later setGender.
        return GenderEnum.typeOfValue(gender);
    }

    @Override
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The profile's change time as sent under tag 13; the uinfo table keeps it in its updatetime
     * column.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
