/*
 * Feeds a session's IMMessage list to a RecyclerView. MsgViewHolderFactory picks the view type and
 * makes the holder, and each row's tag carries its MsgViewHolderBase, which binds the message. The
 * Container is kept so holders can reach the chat screen's ModuleProxy.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * A chat session's messages, each shown by the view holder chosen for its kind.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, RecyclerView.ViewHolder> {

    private final Container container;

    public MsgAdapter(List<IMMessage> data, Container container) {
        super(data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    protected int getViewType(IMMessage item) {
        return MsgViewHolderFactory.getViewType(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call makes a fresh holder; createItem inflates the row and stores the holder as the
        // row's tag, which convert relies on.
        return MsgViewHolderFactory.create(viewType, this).createItem(parent);
    }

    @Override
    protected void convert(RecyclerView.ViewHolder holder, IMMessage item, int position) {
        ((MsgViewHolderBase) holder.itemView.getTag()).bind(item);
    }
}
