/*
 * Maps integer codes to kinds of chatroom member queries, with a reverse lookup from code to
 * constant.
 */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {

    UNKNOWN(-1000),       // 未知类型

    NORMAL(0),            // 普通类型, 返回普通成员
    GUEST(1),             // 返回游客
    ONLINE_NORMAL(2),     // 返回在线普通成员列表

    ;

    private int value;

    private MemberQueryType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Scans every constant in declaration order; for example 1 gives GUEST, while an unmatched
     * code such as 5 falls back to UNKNOWN.
     */
    public static MemberQueryType typeOfValue(int value) {
        for (MemberQueryType type : MemberQueryType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
