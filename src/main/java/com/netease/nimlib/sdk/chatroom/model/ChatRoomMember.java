package com.netease.nimlib.sdk.chatroom.model;

/**
 * A member of a chat room, as the kit's room-member observers hear of it.
 */
public class ChatRoomMember {
}
