package com.netease.nimlib.sdk.document.model;

/**
 * The quality a document's pages were transcoded to.
 */
public enum DMDocTransQuality {
    UNKNOWN(0),
    HIGH(1),
    MEDIUM(2),
    LOW(3);

    private final long value;

    DMDocTransQuality(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /**
     * The constant of a value; UNKNOWN for one not listed.
     */
    public static DMDocTransQuality typeOfValue(long value) {
        // Linear search of the four constants; an unlisted value, e.g. 7, gives UNKNOWN and never
        // null.
        for (DMDocTransQuality type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
