package com.netease.nim.zhongxun.session.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.TranslateAttachment;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.redpacket.NIMOpenRpCallback;

/**
 * Renders a transfer-style message as "¥ " plus the attachment's amount, alongside its content
 * text. The received-side container is shown only for incoming messages. Both time views are set
 * from the message time. A tap looks up the session's ModuleProxy from the adapter type and builds
 * a NIMOpenRpCallback for the message's sender and session.
 */
public class MsgViewHolderTranslate extends MsgViewHolderBase {

  private TextView sendContentText;
  private TextView sendTitleText;
  private RelativeLayout revView;
  private TextView revTitleText;
  private TextView tv_bri_target_rev;
  private TextView tv_time;
  private TextView tv_time_two;

  public MsgViewHolderTranslate(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  @Override
  protected int getContentResId() {
    return R.layout.translate_item;
  }

  @Override
  protected void inflateContentView() {
    sendContentText = view.findViewById(R.id.tv_bri_mess_send);
    // Field names differ from the view ids: the amount goes into the "mess" views and the content
    // text into the "target" views.
    sendTitleText = view.findViewById(R.id.tv_bri_target_send);
    revTitleText = view.findViewById(R.id.tv_bri_mess_rev);
    tv_bri_target_rev = view.findViewById(R.id.tv_bri_target_rev);
    revView = view.findViewById(R.id.bri_rev);
    tv_time = view.findViewById(R.id.tv_time);
    tv_time_two = view.findViewById(R.id.tv_time_two);
  }


  @Override
  protected void bindContentView() {
    TranslateAttachment attachment = (TranslateAttachment) message.getAttachment();
    tv_time.setText(TimeUtil.getTimeShowString(message.getTime(), false));
    tv_time_two.setText(TimeUtil.getTimeShowString(message.getTime(), false));
    // Only revView's visibility is switched here; the send-side views are written but never hidden
    // or shown in this class.
    if (!isReceivedMessage()) {
      revView.setVisibility(View.GONE);
      // With no attachment, the text views keep whatever an earlier bind left in them.
      if (attachment != null) {
        // The amount is appended as a string to the "¥ " prefix, so a getMoney of 20 shows "¥ 20".
        sendContentText.setText("¥ " + attachment.getMoney());
        sendTitleText.setText(attachment.getRpContent());
      }
    } else {
      revView.setVisibility(View.VISIBLE);
      if (attachment != null) {
        revTitleText.setText("¥ " + attachment.getMoney());
        tv_bri_target_rev.setText(attachment.getRpContent());
      }

    }
  }

  @Override
  protected int leftBackground() {
    return R.color.transparent;
  }

  @Override
  protected int rightBackground() {
    return R.color.transparent;
  }

  @Override
  protected void onItemClick() {
    TranslateAttachment attachment = (TranslateAttachment) message.getAttachment();
    BaseMultiItemFetchLoadAdapter adapter =
            (BaseMultiItemFetchLoadAdapter) MsgViewHolderTranslate.this.getAdapter();
    ModuleProxy proxy = null;
    // The proxy comes from the container of either supported adapter type, and stays null for any
    // other adapter.
    if (adapter instanceof MsgAdapter) {
      proxy = ((MsgAdapter) adapter).getContainer().proxy;
    } else if (adapter instanceof ChatRoomMsgAdapter) {
      proxy = ((ChatRoomMsgAdapter) adapter).getContainer().proxy;
    }
    // Built from the message's sender, session id and session type plus the proxy found above.
    NIMOpenRpCallback openRpCallback =
            new NIMOpenRpCallback(message.getFromAccount(), message.getSessionId(), message.getSessionType(), proxy);

  }
}
