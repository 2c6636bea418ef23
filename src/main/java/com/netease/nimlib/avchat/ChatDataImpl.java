/*
 * Mutable state for one call, exposed to callers through the AVChatData interface and filled in
 * through setters as the call progresses. Apart from the constructor fields, everything starts
 * null, zero or false. getExtra and getPushSound fall back to the notify option, which has no
 * getter of its own.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;
import java.util.Map;

public final class ChatDataImpl implements AVChatData {
    /**
     * accepted and rejected both start false and are set independently of each other.
     */
    private boolean accepted;
    private String account;
    private String callerId;
    private String channelName;
    private String channelConfig;
    private String serverConfig;
    /**
     * The same id is labelled channelId in toString.
     */
    private long chatId;
    private AVChatType chatType;
    private String extra;
    private List<String> members;
    private AVChatNotifyOption notifyOption;
    private long peerUid;
    private String sessionId;
    private boolean rejected;
    private long timeTag;
    /**
     * Account-to-uid map, null until set.
     */
    private Map<String, Long> uidMappings;

    /**
     * Empty data: chat id 0, no account, UNKNOWN type, and a time tag of the current time through
     * the chained constructors.
     */
    public ChatDataImpl() {
        this(0, null, AVChatType.UNKNOWN);
    }

    public ChatDataImpl(long chatId, String account, AVChatType chatType) {
        // Stamps the time tag with System.currentTimeMillis at construction.
        this(chatId, account, chatType, System.currentTimeMillis());
    }

    public ChatDataImpl(long chatId, String account, AVChatType type, long timeTag) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = type;
        this.timeTag = timeTag;
        this.accepted = false;
        this.rejected = false;
    }

    @Override
    public final String getAccount() {
        return this.account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    @Override
    public final AVChatType getChatType() {
        return this.chatType;
    }

    public final void setChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

    @Override
    public final long getChatId() {
        return this.chatId;
    }

    public final void setChatId(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final long getTimeTag() {
        return this.timeTag;
    }

    public final void setTimeTag(long time) {
        this.timeTag = time;
    }

    public final List<String> getMembers() {
        return this.members;
    }

    public final void setMembers(List<String> members) {
        this.members = members;
    }

    public final long getPeerUid() {
        return this.peerUid;
    }

    public final void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * The channel's engine config (JSON) from the server; AVChatConfigs reads it.
     */
    public final String getChannelConfig() {
        return this.channelConfig;
    }

    public final void setChannelConfig(String channelConfig) {
        this.channelConfig = channelConfig;
    }

    /**
     * The server-wide engine config (JSON), applied over the channel's.
     */
    public final String getServerConfig() {
        return this.serverConfig;
    }

    public final void setServerConfig(String serverConfig) {
        this.serverConfig = serverConfig;
    }

    public final Map<String, Long> getUidMappings() {
        return this.uidMappings;
    }

    public final void setUidMappings(Map<String, Long> uidMappings) {
        this.uidMappings = uidMappings;
    }

    public final void setNotifyOption(AVChatNotifyOption option) {
        this.notifyOption = option;
    }

    public final void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public final String getCallerId() {
        return this.callerId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public final boolean isAccepted() {
        return this.accepted;
    }

    public final void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public final boolean isRejected() {
        return this.rejected;
    }

    /**
     * A non-empty extra wins. A null or empty one falls back to the notify option's extendMessage,
     * and the result is null when no option is set. Example: extra "" with extendMessage "hi"
     * returns "hi".
     */
    @Override
    public final String getExtra() {
        if (!TextUtils.isEmpty(this.extra)) {
            return this.extra;
        }
        return this.notifyOption == null ? null : this.notifyOption.extendMessage;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Comes only from the notify option; null without one.
     */
    @Override
    public final String getPushSound() {
        return this.notifyOption == null ? null : this.notifyOption.pushSound;
    }

    /**
     * Prints only account, type, chat id, time tag and peer uid; members, configs and extra are
     * left out.
     */
    @Override
    public final String toString() {
        return "AVChatData{account='" + this.account + '\'' + ", callType=" + this.chatType + ", channelId=" + this.chatId + ", timeTag=" + this.timeTag + ", peerUid=" + this.peerUid + '}';
    }
}
