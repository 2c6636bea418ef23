/*
 * Carries a hump string together with optional extend, account and sessionTypeEnum values, and
 * declares string constants named after screens. Each constructor overload sets hump and fills a
 * different set of the other fields; any field an overload does not set stays null, and
 * sessionTypeEnum can also be set later through its setter.
 */
package com.netease.nim.uikit.api.model.event;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class JumpActivityEvent {
    private String hump;
    private String extend;
    private String account;
    /**
     * Each of these constants holds a string equal to its screen name, so one can be passed as the
     * hump argument.
     */
    public static final String CollectActivity = "CollectActivity";
    public static final String P2PMessageActivity = "P2PMessageActivity";
    public static final String TeamMessageActivity = "TeamMessageActivity";
    public static final String SearchMessageActivity = "SearchMessageActivity";
    public static final String UserProfileActivity = "UserProfileActivity";
    public static final String MyQrCodeActivity = "MyQrCodeActivity";
    public static final String TEAMLISTACTIVITY = "TeamListActivity";
    public static final String SendRedPackageActivity = "SendRedPackageActivity";
    public static final String TranslateActivity = "TranslateActivity";
    public static final String SYSTEMMESSAGEACTIVITY = "SystemMessageActivity";
    public static final String FeedbackActivity = "FeedbackActivity";
    private SessionTypeEnum sessionTypeEnum;
    /**
     * Only hump is set, so getExtend, getAccount and getSessionTypeEnum all return null.
     */
    public JumpActivityEvent(String hump) {
        this.hump = hump;
    }
    public JumpActivityEvent(String hump, String extend) {
        this.hump = hump;
        this.extend = extend;
    }

    /**
     * Sets the session type but not account, so getAccount returns null for an event built this
     * way.
     */
    public JumpActivityEvent(String hump, String extend, SessionTypeEnum sessionTypeEnum) {
        this.hump = hump;
        this.extend = extend;
        this.sessionTypeEnum = sessionTypeEnum;
    }

    /**
     * Sets account but not the session type, which stays null unless setSessionTypeEnum is called
     * afterwards.
     */
    public JumpActivityEvent(String hump, String extend, String account) {
        this.hump = hump;
        this.extend = extend;
        this.account = account;
    }

    public String getExtend() {
        return extend;
    }

    public String getHump() {
        return hump;
    }

    public String getAccount() {
        return account;
    }

    public static final int CHOOSE_COLLECT = 257;

    public SessionTypeEnum getSessionTypeEnum() {
        return sessionTypeEnum;
    }

    public void setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) {
        this.sessionTypeEnum = sessionTypeEnum;
    }
}
