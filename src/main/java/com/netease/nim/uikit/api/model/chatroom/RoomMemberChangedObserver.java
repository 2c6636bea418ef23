package com.netease.nim.uikit.api.model.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

/**
 * Hears members entering and leaving a chat room, through ChatRoomMemberChangedObservable.
 */
public interface RoomMemberChangedObserver {

    void onRoomMemberIn(ChatRoomMember member);

    /**
     * The counterpart of onRoomMemberIn, for a member who leaves the room.
     */
    void onRoomMemberExit(ChatRoomMember member);
}
