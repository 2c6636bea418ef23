package com.netease.nimlib.sdk.document.model;

/**
 * How far a document's transcoding is.
 */
public enum DocTransState {
    UNKNOWN(0),
    PREPARE(1),
    TRANSCODING(2),
    COMPLETED(3),
    TIMEOUT(4),
    FAILED(5);

    private final int value;

    DocTransState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of a value; UNKNOWN for one not listed.
     */
    public static DocTransState typeOfValue(int value) {
        // Linear search of the six constants; an unlisted value, e.g. 6, gives UNKNOWN and never
        // null.
        for (DocTransState type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
