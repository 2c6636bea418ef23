package com.netease.nrtc.base.annotation;

/**
 * Who may use a parameter key: anyone, the SDK's own layers, or the engine alone.
 */
public enum Privilege {
    /**
     * Listed from the widest use to the narrowest.
     */
    PUBLIC, PROTECTED, PRIVATE
}
