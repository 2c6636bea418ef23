package com.netease.nimlib.sdk.document.model;

/**
 * The kind of file a document was uploaded as.
 */
public enum DocTransFileType {
    UNKNOWN(0),
    PPT(1),
    PPTX(2),
    PDF(3);

    private final int value;

    DocTransFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of a value; UNKNOWN for one not listed.
     */
    public static DocTransFileType typeOfValue(int value) {
        // Linear search of the four constants; an unlisted value, e.g. 9, gives UNKNOWN and never
        // null.
        for (DocTransFileType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
