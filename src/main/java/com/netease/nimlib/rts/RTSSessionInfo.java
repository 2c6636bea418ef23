/*
 * Carries one RTS call's details: accounts, tunnel types, server tunnel info, channel id, local
 * session id and extra text. It is Serializable so it can travel as an intent extra to
 * RTSBroadcastReceiver, and it is handed to observers as RTSData. RTSManagerImpl uses channelId to
 * drop duplicate incoming sessions and fills in localSessionId.
 */
package com.netease.nimlib.rts;

import android.text.TextUtils;

import com.netease.nimlib.rts.net.protocol.packet.model.TunnelInfo;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RTSSessionInfo implements RTSData, Serializable
{
    private String sessionId;
    private String account;
    private List<String> accounts;
    private List<RTSTunnelType> tunnelTypes;
    private long timeTag;

    /**
     * Per-tunnel server details, created lazily and keyed by tunnel type, so one tunnel type holds
     * at most one entry.
     */
    private Map<RTSTunnelType, TunnelInfo> tunnelInfos;

    private long uid;
    private long channelId;// 通道频道id，如果相同代表是同一通话的用户 用来判重
    /**
     * The local UUID that RTSManagerImpl assigns; it stays null until addSessionInfo sets it.
     */
    private String localSessionId;

    private RTSNotifyOption notifyOption;
    private String extraMessage;// 透传字段

    private boolean enabled;

    private Map<String, Long> accountTimestamps;

    private String serverConfig;

    public RTSSessionInfo()
    {}

    public RTSSessionInfo(long channelId, String account)
    {
        // The byte overload only selects the private constructor below, which stamps timeTag with
        // the current time.
        this(channelId, account, (byte) 0);
    }

    private RTSSessionInfo(long channelId, String account, byte b)
    {
        this(channelId, account, System.currentTimeMillis());
    }

    public RTSSessionInfo(long channelId, String account, long timeTag)
    {
        this.channelId = channelId;
        this.account = account;
        this.tunnelTypes = null;
        this.timeTag = timeTag;
    }

    @Override
    public final String getAccount()
    {
        return this.account;
    }

    public final void setAccount(String account)
    {
        this.account = account;
    }

    @Override
    public final List<RTSTunnelType> getTunnelTypes()
    {
        return this.tunnelTypes;
    }

    public final void setTunnelTypes(List<RTSTunnelType> tunnelTypes)
    {
        this.tunnelTypes = tunnelTypes;
    }

    @Override
    public final long getChannelId()
    {
        return this.channelId;
    }

    public final void setChannelId(long channelId)
    {
        this.channelId = channelId;
    }

    @Override
    public final String getLocalSessionId()
    {
        return this.localSessionId;
    }

    public final void setLocalSessionId(String localSessionId)
    {
        this.localSessionId = localSessionId;
    }

    public final TunnelInfo getTunnelInfo(RTSTunnelType tunnelType)
    {
        // Returns null when no tunnel info has been added or when none exists for this type.
        return this.tunnelInfos != null && this.tunnelInfos.containsKey(tunnelType) ? this.tunnelInfos.get(tunnelType) : null;
    }

    /**
     * A null or empty list is a no-op. Later entries overwrite earlier ones of the same tunnel
     * type, both within one call and across calls.
     */
    public final void addTunnelInfos(List<TunnelInfo> tunnelInfos)
    {
        if (tunnelInfos != null && !tunnelInfos.isEmpty())
        {
            if (this.tunnelInfos == null)
            {
                this.tunnelInfos = new HashMap<RTSTunnelType, TunnelInfo>(3);
            }

            for (TunnelInfo info : tunnelInfos)
            {
                this.tunnelInfos.put(info.getTunnelType(), info);
            }
        }
    }

    @Override
    public final long getTimeTag()
    {
        return this.timeTag;
    }

    public final void setTimeTag(long timeTag)
    {
        this.timeTag = timeTag;
    }

    public final List<String> getAccounts()
    {
        return this.accounts;
    }

    public final void setAccounts(List<String> accounts)
    {
        this.accounts = accounts;
    }

    public final long getUid()
    {
        return uid;
    }

    public final void setUid(long uid)
    {
        this.uid = uid;
    }

    public final Map<String, Long> getAccountTimestamps()
    {
        return this.accountTimestamps;
    }

    public final void setAccountTimestamps(Map<String, Long> accountTimestamps)
    {
        this.accountTimestamps = accountTimestamps;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public final String getSessionId()
    {
        return this.sessionId;
    }

    public final void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public final String getServerConfig()
    {
        return this.serverConfig;
    }

    public final void setServerConfig(String serverConfig)
    {
        this.serverConfig = serverConfig;
    }

    public final void setNotifyOption(RTSNotifyOption notifyOption) { this.notifyOption = notifyOption;}

    public final void setExtraMessage(String extraMessage) { this.extraMessage = extraMessage;}

    /**
     * notifyOption takes priority whenever it is set. For example, with notifyOption present and
     * extendMessage null, null is returned even if extraMessage is "x". Without notifyOption,
     * extraMessage is returned only when it is non-empty, else null.
     */
    @Override
    public final String getExtra()
    {
        if(this.notifyOption != null)
        {
            return this.notifyOption.extendMessage;
        } else if(!TextUtils.isEmpty(this.extraMessage))
        {
            return this.extraMessage;
        } else
        {
            return null;
        }
    }
}
