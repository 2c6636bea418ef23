package com.netease.nim.uikit.business.session.viewholder;

import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * A message shown as a picture in the chat (a picture or a video): a thumbnail sized from the
 * attachment's width and height within the chat's edges, loaded from the path a subclass gives.
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected MsgThumbImageView thumbnail;

    public MsgViewHolderThumbBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_thumbnail;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        // bounds[0] is the width and bounds[1] the height, in pixels.
        int[] bounds = getBounds();
        // The picture is scaled to fit between the edges. For example, with screenMin 1080 the
        // longest edge is 540 and the shortest 135.
        ImageUtil.ImageSize size = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());
        // The same size is set on the view and passed to loadAsPath, so that both agree.
        ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
        layoutParams.width = size.width;
        layoutParams.height = size.height;
        thumbnail.setLayoutParams(layoutParams);
        // Only FileAttachment messages may reach here, because the attachment is cast to read its
        // file extension.
        thumbnail.loadAsPath(getShownPath(), size.width, size.height, R.drawable.nim_message_item_round_bg,
                ((FileAttachment) message.getAttachment()).getExtension());
    }

    /**
     * The picture's width and height in pixels, as the attachment gives them.
     */
    protected abstract int[] getBounds();

    /**
     * The local file or the URL that is shown, and opened on a tap.
     */
    protected abstract String getShownPath();

    /**
     * The longest edge a picture in a chat bubble gets: half the screen's shorter side.
     */
    public static int getImageMaxEdge() {
        // For example, a screenMin of 1080 gives 540 px.
        return ScreenUtil.screenMin / 2;
    }

    /**
     * The shortest edge a picture in a chat bubble gets: a quarter of the longest.
     */
    public static int getImageMinEdge() {
        // For example, 540 / 4 = 135 px. Integer division rounds down.
        return getImageMaxEdge() / 4;
    }
}
