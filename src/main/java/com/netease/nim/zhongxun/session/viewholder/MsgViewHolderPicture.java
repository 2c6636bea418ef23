package com.netease.nim.zhongxun.session.viewholder;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.zhongxun.yuxin.activity.ShowPicutreActivity;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

/**
 * A picture message: its local thumbnail when it has one, else its URL, as MyAdapter2 shows a
 * collected picture; a tap opens it in ShowPicutreActivity.
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int[] getBounds() {
        // Assumes an ImageAttachment; a message with any other attachment type makes this cast
        // throw.
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        return new int[]{attachment.getWidth(), attachment.getHeight()};
    }

    @Override
    protected String getShownPath() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        // Prefers the local thumbnail and falls back to the remote URL when the thumbnail path is
        // empty.
        return StringUtil.isEmpty(attachment.getThumbPath()) ? attachment.getUrl() : attachment.getThumbPath();
    }

    @Override
    protected void onItemClick() {
        // Opens the same path the bubble shows. The video holder passes false for this flag.
        ShowPicutreActivity.start(context, getShownPath(), true);
    }
}
