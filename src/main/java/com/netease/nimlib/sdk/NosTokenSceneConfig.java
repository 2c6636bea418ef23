package com.netease.nimlib.sdk;

/**
 * An SDKOptions setting; the SDK reads none of it yet.
 */
public class NosTokenSceneConfig {
}
