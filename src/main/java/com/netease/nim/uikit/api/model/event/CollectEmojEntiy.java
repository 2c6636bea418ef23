/*
 * Wraps one IMMessage in a Serializable holder; the message is set once in the constructor and
 * then only read.
 */
package com.netease.nim.uikit.api.model.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class CollectEmojEntiy implements Serializable {
    private IMMessage imMessage;
    public CollectEmojEntiy(IMMessage imMessage) {
        this.imMessage = imMessage;
    }

    public IMMessage getImMessage() {
        return imMessage;
    }
}
