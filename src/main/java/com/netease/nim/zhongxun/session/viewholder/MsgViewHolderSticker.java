/*
 * Shows a sticker message as one image, loaded by Glide, with its width capped at the shared
 * thumbnail edge. A catalog of "collcet" or "collect" means the chartlet is used directly as the
 * URI, with an optional "postfix" string from the remote extension appended. Any other catalog has
 * its URI resolved by StickerManager from the catalog and chartlet. Both paths skip the disk cache
 * and fall back to the failed-image drawable on error. The left and right backgrounds are 0.
 */
package com.netease.nim.zhongxun.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.business.session.emoji.StickerManager;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.session.extension.StickerAttachment;

import java.util.Map;

public class MsgViewHolderSticker extends MsgViewHolderBase {

  private ImageView baseView;

  public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  @Override
  protected int getContentResId() {
    return R.layout.nim_message_item_sticker;
  }

  @Override
  protected void inflateContentView() {
    baseView = (ImageView) findViewById(R.id.message_item_sticker_image);

    // Width is capped at the same maximum edge that the thumbnail holders use.
    int maxEage = MsgViewHolderThumbBase.getImageMaxEdge();
    baseView.setMaxWidth(maxEage);
  }

  @Override
  protected void bindContentView() {
    final StickerAttachment attachment = (StickerAttachment) message.getAttachment();
    // With no attachment, nothing is loaded into the image view.
    if (attachment == null) {
      return;
    }

    String uri;
    // Both spellings of the catalog take the direct-URI path.
    if (attachment.getCatalog().equals("collcet") || attachment.getCatalog().equals("collect")) {
      uri = attachment.getChartlet();
      Map<String, Object> remoteExtension = message.getRemoteExtension();
      if (remoteExtension != null) {
        String postFix = (String) remoteExtension.get("postfix");
        if (postFix != null) {
          // For example, a chartlet "s/1" with postfix ".gif" loads "s/1.gif"; a missing extension
          // or key leaves the chartlet unchanged.
          uri += postFix;
        }
      }
      Glide.with(context)
              .load(uri)
              .apply(new RequestOptions().error(R.drawable.nim_default_img_failed).diskCacheStrategy(DiskCacheStrategy.NONE))
              .into(baseView);
    } else {

      // Catalog and chartlet are mapped to a URI by StickerManager rather than used directly.
      uri = StickerManager.getInstance().getStickerUri(attachment.getCatalog(), attachment.getChartlet());

      Glide.with(context)
              .load(uri)
              .apply(new RequestOptions().error(R.drawable.nim_default_img_failed).diskCacheStrategy(DiskCacheStrategy.NONE))
              .into(baseView);
    }
  }


  @Override
  protected int leftBackground() {
    return 0;
  }

  @Override
  protected int rightBackground() {
    return 0;
  }
}
