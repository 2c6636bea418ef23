package com.netease.nimlib.sdk.mixpush;

/**
 * The vendor push setting of SDKOptions; the SDK reads none of it yet.
 */
public class MixPushConfig {
}
