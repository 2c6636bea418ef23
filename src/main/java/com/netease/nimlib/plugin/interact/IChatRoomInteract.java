package com.netease.nimlib.plugin.interact;

/**
 * What the chat room plugin tells the rest of the SDK: the server a room's link is connected to.
 */
public interface IChatRoomInteract {

    /**
     * InteractPluginManager.getInteract hands out no implementation of this, so callers get null.
     */
    String getRoomLinkAddress(String roomId);
}
