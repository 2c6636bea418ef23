package com.netease.nimlib.sdk.uinfo.constant;

/**
 * A user's gender, with the number the server keeps for it.
 */
public enum GenderEnum {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    GenderEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unmatched number gives UNKNOWN, never null. For example, 5 gives UNKNOWN and 2 gives
     * FEMALE.
     */
    public static GenderEnum typeOfValue(int value) {
        for (GenderEnum gender : values()) {
            if (gender.value == value) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
