package com.netease.nim.uikit.business.chatroom.adapter;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * A chat room's message list, as the message view holders tell it apart from a session's (a chat
 * room sends no red-packet notice). No chat room screen ships, so only its container is held here.
 */
public abstract class ChatRoomMsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, RecyclerView.ViewHolder> {

    /**
     * MsgViewHolderBase passes long presses only to a MsgAdapter's container, and this adapter is
     * not a MsgAdapter, so this container receives none from there.
     */
    private final Container container;

    public ChatRoomMsgAdapter(List<IMMessage> data, Container container) {
        super(data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }
}
