package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * A member of a chat room, as member in/exit notices carry it.
 */
public class ChatRoomMember implements Serializable {
}
