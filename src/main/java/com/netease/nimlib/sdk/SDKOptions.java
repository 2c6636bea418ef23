/*
 * Holds SDK configuration as a plain object: every field is public and mutable, so callers set
 * options directly on an instance, and the initializers here are the defaults.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    /**
     * DEFAULT is one shared instance, and because its fields are public and writable, assigning to
     * them changes the values seen through every use of DEFAULT.
     */
    public static final SDKOptions DEFAULT = new SDKOptions();


    /**
     * 应用的appKey
     */
    public String appKey;

    /**
     * SDK数据缓存目录
     */
    public String sdkStorageRootPath;

    public ServerAddresses serverConfig;
    public boolean useAssetServerAddressConfig = false;

    public boolean preloadAttach = true;

    public int thumbnailSize = 350;

    public UserInfoProvider userInfoProvider;

    public boolean sessionReadAck = false;

    public boolean improveSDKProcessPriority = true;

    public boolean preLoadServers = true;

    public boolean teamNotificationMessageMarkUnread = false;

    public boolean useXLog = false;

    public boolean animatedImageThumbnailEnabled = false;

    public boolean asyncInitSDK = false;

    public boolean reducedIM = false;

    public boolean checkManifestConfig = false;

    public boolean enableBackOffReconnectStrategy = true;

    public String loginCustomTag;

    /**
     * This field has no initializer, so it starts false like any unset boolean field, while
     * reference fields without one start null.
     */
    public boolean shouldConsiderRevokedMessageUnreadCount;

    public boolean enableLBSOptimize = true;

    public boolean enableTeamMsgAck = false;

    public MessageNotifierCustomization messageNotifierCustomization;

    @Deprecated
    public String databaseEncryptKey = null;

    public NosTokenSceneConfig mNosTokenSceneConfig;

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public MixPushConfig mixPushConfig;
}
