package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the view holder of a message: the one registered for its attachment's class, else the
 * text holder (text, tips and attachments nobody registered).
 */
public class MsgViewHolderFactory {

    /**
     * These lists run in parallel: holders.get(i) shows attachments.get(i). register keeps both
     * the same length.
     */
    private static final List<Class<? extends MsgAttachment>> attachments = new ArrayList<>();

    private static final List<Class<? extends MsgViewHolderBase>> holders = new ArrayList<>();

    public static synchronized void register(Class<? extends MsgAttachment> attachment, Class<? extends MsgViewHolderBase> holder) {
        // A second registration of the same attachment class is ignored, so the first holder
        // stays.
        if (!attachments.contains(attachment)) {
            attachments.add(attachment);
            holders.add(holder);
        }
    }

    /**
     * 0 for the text holder, else 1 + the registration's index.
     */
    public static synchronized int getViewType(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        // indexOf gives -1 for an unregistered class, which becomes type 0 and the text holder.
        // For example, the second class registered gives type 2.
        return attachment == null ? 0 : attachments.indexOf(attachment.getClass()) + 1;
    }

    public static synchronized MsgViewHolderBase create(int viewType, BaseMultiItemFetchLoadAdapter adapter) {
        Class<? extends MsgViewHolderBase> holder = viewType == 0 ? MsgViewHolderText.class : holders.get(viewType - 1);
        try {
            // Each holder needs a public constructor taking BaseMultiItemFetchLoadAdapter, or this
            // throws IllegalStateException.
            return holder.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
