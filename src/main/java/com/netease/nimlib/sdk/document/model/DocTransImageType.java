package com.netease.nimlib.sdk.document.model;

/**
 * The picture format a document's pages were transcoded to (11 is png).
 */
public enum DocTransImageType {
    UNKNOWN(0),
    JPG(10),
    PNG(11);

    private final int value;

    DocTransImageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of a value; UNKNOWN for one not listed.
     */
    public static DocTransImageType typeOfValue(int value) {
        // Linear search; only 0, 10 and 11 match, and any other value, e.g. 12, gives UNKNOWN.
        for (DocTransImageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
