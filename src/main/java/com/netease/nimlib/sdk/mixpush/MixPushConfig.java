package com.netease.nimlib.sdk.mixpush;

/**
 * The vendor push setting of SDKOptions: the app id and key of each vendor's push service; a vendor
 * whose pair is set is registered with at SDK start.
 */
public class MixPushConfig {

    /**
     * Leave both Xiaomi fields null to skip Xiaomi push.
     */
    public String xmAppId;

    public String xmAppKey;

    public String mzAppId;

    public String mzAppKey;
}
