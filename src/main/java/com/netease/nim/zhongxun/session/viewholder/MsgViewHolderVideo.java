package com.netease.nim.zhongxun.session.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.activity.ShowPicutreActivity;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

/**
 * A video message: a frame of its local file when it has one, else of its URL, with the play mark,
 * as MyAdapter2 shows a collected video; a tap plays it in ShowPicutreActivity.
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        // The base binding runs first, and the play mark is made visible after it, so the mark is
        // on for every video.
        super.bindContentView();
        findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
    }

    @Override
    protected int[] getBounds() {
        // Assumes a VideoAttachment; any other attachment type makes this cast throw.
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        return new int[]{attachment.getWidth(), attachment.getHeight()};
    }

    @Override
    protected String getShownPath() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        // Prefers the local video file and falls back to the URL when the path is null or empty.
        return TextUtils.isEmpty(attachment.getPath()) ? attachment.getUrl() : attachment.getPath();
    }

    @Override
    protected void onItemClick() {
        // Opens the same path the frame came from. The picture holder passes true here.
        ShowPicutreActivity.start(context, getShownPath(), false);
    }
}
