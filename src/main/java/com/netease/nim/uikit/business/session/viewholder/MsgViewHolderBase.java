package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One message's row in a chat list: the sender's name over a bubble, on the left for a received
 * message and on the right for a sent one. A subclass fills the bubble with its content layout,
 * binds the message to it and answers a tap on it; a long press goes to the chat screen.
 */
public abstract class MsgViewHolderBase {

    /**
     * Typed as the base adapter so that chat-room lists can use these holders too. Long presses
     * reach a screen only through a MsgAdapter.
     */
    private final BaseMultiItemFetchLoadAdapter adapter;

    protected View view;

    protected Context context;

    protected IMMessage message;

    private TextView nameView;

    private FrameLayout contentView;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Makes the row, with the content layout inflated into the bubble; the row's tag is this holder.
     */
    public RecyclerView.ViewHolder createItem(ViewGroup parent) {
        // Set first, because subclass bind code reads context.
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        // MsgAdapter.convert finds this holder through the tag, so the tag is set before the row
        // is returned.
        view.setTag(this);
        nameView = view.findViewById(R.id.message_item_nickname);
        contentView = view.findViewById(R.id.message_item_content);
        // Attached into the bubble, so the subclass's views can be found through the row.
        LayoutInflater.from(context).inflate(getContentResId(), contentView, true);
        // Runs after the content layout is inflated, because subclasses look up their views here.
        inflateContentView();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a MsgAdapter has a Container to report to. Elsewhere the press is just
                // consumed.
                if (adapter instanceof MsgAdapter) {
                    ((MsgAdapter) adapter).getContainer().proxy.onMessageLongClick(message);
                }
                // Returning true keeps the long press from also firing a tap.
                return true;
            }
        });
        // An empty subclass is needed because ViewHolder is abstract. The row's logic stays in
        // this object.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Shows the message in the row.
     */
    public void bind(IMMessage message) {
        // Set first, because isReceivedMessage and the subclass's bindContentView read it.
        this.message = message;
        boolean received = isReceivedMessage();
        ((LinearLayout) view).setGravity(received ? Gravity.START : Gravity.END);
        nameView.setText(UserInfoHelper.getUserName(message.getFromAccount()));
        // Set on every bind, because a recycled row may switch between received and sent.
        contentView.setBackgroundResource(received ? leftBackground() : rightBackground());
        bindContentView();
    }

    public boolean isReceivedMessage() {
        // Any message whose sender is not the signed-in account counts as received.
        return !TextUtils.equals(message.getFromAccount(), NimCore.getAccount());
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * The bubble's background of a received message (a drawable or colour resource; 0 for none).
     */
    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_right_bg;
    }

    protected void onItemClick() {
    }
}
