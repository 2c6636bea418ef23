package com.netease.nimlib.sdk.uinfo.constant;

/**
 * A profile field that UserService.updateUserInfo changes, with its tag in the profile property.
 */
public enum UserInfoFieldEnum {
    /**
     * The profile property uses the tag, not the ordinal, so keep the tags as they are.
     */
    NAME(3),
    GENDER(6);

    private final int tag;

    UserInfoFieldEnum(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
