package com.netease.nim.uikit.business.session.module;

/**
 * What a message list hands its view holders about the screen that holds it.
 */
public class Container {

    /**
     * The screen's ModuleProxy, through which view holders report long presses.
     */
    public final ModuleProxy proxy;

    public Container(ModuleProxy proxy) {
        this.proxy = proxy;
    }
}
