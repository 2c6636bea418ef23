/*
 * Renders a red-packet chat message as either a sent or a received card, and marks it claimed when
 * the message's local extension holds an "isReceive" key. Tapping the card fetches the packet from
 * the server with the stored user token. Depending on the reply, the tap either opens the detail
 * screen or fills a dialog that is built once per holder in inflateContentView. The dialog's open
 * button claims the packet. On success in a P2P MsgAdapter session, the message is flagged
 * locally, the list is rebound and a notice is sent through NIMOpenRpCallback. The dialog's views
 * are shared fields, so setRedDialog resets them before each status-specific setup.
 */
package com.netease.nim.zhongxun.session.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.RedPacketAttachment;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.redpacket.NIMOpenRpCallback;
import com.netease.nim.zhongxun.yuxin.activity.RedPackageDetailActivity;
import com.netease.nim.zhongxun.yuxin.dialog.CustomCenterDialog;
import com.netease.nim.zhongxun.yuxin.enity.RedPackageData;
import com.netease.nim.zhongxun.yuxin.enity.RedPackgetEnity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

  private TextView sendContentText;
  private TextView sendTitleText;
  private RelativeLayout sendView;
  private TextView revContentText;
  private TextView revTitleText;
  private RelativeLayout revView;
  private TextView tv_bri_target_send;
  private TextView tv_bri_target_rev;
  private TextView tv_time;
  private TextView tv_time1;
  /**
   * Layout backgrounds captured at inflate time so bindContentView can restore them on a recycled
   * view that was last bound to a claimed packet.
   */
  private Drawable sendDefaultBg;
  private Drawable revDefaultBg;
  /**
   * Layout texts for the target labels, captured for the same restore in bindContentView.
   */
  private CharSequence sendDefaultTarget;
  private CharSequence revDefaultTarget;

  public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
    super(adapter);
  }

  @Override
  protected int getContentResId() {
    return R.layout.red_packet_item;
  }

  @Override
  protected void inflateContentView() {
    sendContentText = view.findViewById(R.id.tv_bri_mess_send);
    sendTitleText = view.findViewById(R.id.tv_bri_name_send);
    sendView = view.findViewById(R.id.bri_send);

    revContentText = view.findViewById(R.id.tv_bri_mess_rev);
    revTitleText = view.findViewById(R.id.tv_bri_name_rev);
    revView = view.findViewById(R.id.bri_rev);
    tv_bri_target_send = view.findViewById(R.id.tv_bri_target_send);
    tv_bri_target_rev = view.findViewById(R.id.tv_bri_target_rev);
    tv_time = view.findViewById(R.id.tv_time);
    tv_time1 = view.findViewById(R.id.tv_time1);
    sendDefaultBg = sendView.getBackground();
    revDefaultBg = revView.getBackground();
    sendDefaultTarget = tv_bri_target_send.getText();
    revDefaultTarget = tv_bri_target_rev.getText();
    // The claim dialog is built here, once per holder, and is refilled by setRedDialog on every
    // tap instead of being recreated.
    initRedDialog();
  }


  @Override
  protected void bindContentView() {
    RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
    Map<String, Object> local = message.getLocalExtension();
    Map<String, Object> remote = message.getRemoteExtension();
    // Only the presence of the key counts, not its value; receiveRedPackage puts it there. A
    // message with no local extension counts as unclaimed.
    boolean reveiceFlag = local != null && local.get("isReceive") != null;
    // Both time views get the same text because only one of the send and receive cards is visible
    // at a time.
    tv_time.setText(TimeUtil.getTimeShowString(message.getTime(), false));
    tv_time1.setText(TimeUtil.getTimeShowString(message.getTime(), false));
    // When isReceivedMessage is false, this account sent the packet and the send card is shown.
    if (!isReceivedMessage()) {
      sendView.setVisibility(View.VISIBLE);
      revView.setVisibility(View.GONE);
      sendContentText.setText(attachment.getRpContent());
      sendTitleText.setText(attachment.getRpTitle());
      // Views are recycled, so the pressed background and the "已领取" text are set back to the
      // layout defaults when the message is not received.
      if (reveiceFlag) {
        sendView.setBackground(context.getResources().getDrawable(R.drawable.red_packet_send_press));
        tv_bri_target_send.setText("已领取");
      } else {
        sendView.setBackground(sendDefaultBg);
        tv_bri_target_send.setText(sendDefaultTarget);
      }
    } else {
      sendView.setVisibility(View.GONE);
      revView.setVisibility(View.VISIBLE);
      revContentText.setText(attachment.getRpContent());
      revTitleText.setText(attachment.getRpTitle());
      if (reveiceFlag) {
        revView.setBackground(context.getResources().getDrawable(R.drawable.red_packet_rev_press));
        tv_bri_target_rev.setText("已领取");
      } else {
        revView.setBackground(revDefaultBg);
        tv_bri_target_rev.setText(revDefaultTarget);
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
    RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
    // The packet id comes from the attachment. All server work and dialog display happen
    // asynchronously in getRedDetail.
    getRedDetail(context, attachment.getRpId());
  }

  private ImageView iv_head;
  private TextView tv_user_name;
  private TextView tv_content;
  private LinearLayout ll_money;
  private TextView tv_take_money;
  private ImageView tv_open;
  private LinearLayout ll_detail;

  /**
   * One dialog per holder, filled by setRedDialog. The iv_finish button closes it, and the detail
   * link dismisses it.
   */
  private CustomCenterDialog bottomDialog;

  private void initRedDialog() {
    View contentView = LayoutInflater.from(context).inflate(R.layout.red_package_tak, null);
    bottomDialog = new CustomCenterDialog.Builder(context).setLayout(contentView).create();
    iv_head = (ImageView) contentView.findViewById(R.id.iv_head);
    tv_user_name = (TextView) contentView.findViewById(R.id.tv_user_name);
    tv_content = (TextView) contentView.findViewById(R.id.tv_content);
    ll_money = (LinearLayout) contentView.findViewById(R.id.ll_money);
    tv_take_money = (TextView) contentView.findViewById(R.id.tv_take_money);
    tv_open = (ImageView) contentView.findViewById(R.id.tv_open);
    ll_detail = (LinearLayout) contentView.findViewById(R.id.ll_detail);
    contentView.findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bottomDialog.dismiss();
        bottomDialog.cancel();
      }
    });


  }

  //获取红包详情
  private void getRedDetail(Context context, String redId) {

    // The offline and empty-token checks both return before the progress dialog is shown, so
    // nothing needs dismissing. An empty token returns silently, with no toast.
    if (!NetworkUtil.isNetAvailable(context)) {
      ToastHelper.showToast(context, R.string.network_is_not_available);
      return;
    }

    String token = Preferences.getUserToken();
    if (TextUtils.isEmpty(token))
      return;
    // The progress dialog stays up until onSuccess or onFailed dismisses it.
    DialogMaker.showProgressDialog(context, context.getString(R.string.loading), false);
    ContactHttpClient.getInstance().getRedPackage(token, redId,
            new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
              @Override
              public void onSuccess(RedPackgetEnity t) {
                final RedPackageData redEnity = t.getData();
                // The detail screen opens only when the data is non-null, this user sent the
                // packet, redType is 1 and toAccount is not 10 characters long. For example, a
                // self-sent type-1 packet with a 5-character toAccount opens the screen, while the
                // same packet with a 10-character toAccount goes to the dialog. Null data also
                // goes to setRedDialog, which then shows nothing.
                if (redEnity != null && redEnity.isSelfSend() && redEnity.getRedType().intValue() == 1 && redEnity.getToAccount().length() != 10) {
                  RedPackageDetailActivity.start(context, redEnity);
                } else {
                  setRedDialog(redEnity);
                }

                DialogMaker.dismissProgressDialog();

              }

              @Override
              public void onFailed(int code, String errorMsg) {
                // The server's error text is shown as-is, and the progress dialog is closed on
                // this path too.
                ToastHelper.showToast(context, errorMsg);
                DialogMaker.dismissProgressDialog();
              }
            });
  }

  //领取红包
  private void receiveRedPackage(final Context context,
                                 final String redId) {

    if (!NetworkUtil.isNetAvailable(context)) {
      ToastHelper.showToast(context, R.string.network_is_not_available);
      return;
    }

    String token = Preferences.getUserToken();
    if (TextUtils.isEmpty(token))
      return;
    DialogMaker.showProgressDialog(context, context.getString(R.string.loading), false);
    ContactHttpClient.getInstance().receiveRedPackage(token, redId,
            new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
              @Override
              public void onSuccess(RedPackgetEnity t) {
                final RedPackageData redEnity = t.getData();
                // Refills the dialog, which is already open, with the post-claim data; status 2,
                // for example, swaps the content text for the received amount.
                setRedDialog(redEnity);
                BaseMultiItemFetchLoadAdapter adapter =
                        (BaseMultiItemFetchLoadAdapter) MsgViewHolderRedPacket.this.getAdapter();
                ModuleProxy proxy = null;
                // Only P2P sessions in a MsgAdapter get the local flag and the notice. In a chat
                // room the branch below only looks up the proxy.
                if (adapter instanceof MsgAdapter && message.getSessionType() == SessionTypeEnum.P2P) {
                  Map<String, Object> map = message.getLocalExtension();
                  if (map == null) {
                    // A message without a local extension gets a fresh map, so the put below has
                    // somewhere to go.
                    map = new HashMap<>();
                  }
                  map.put("isReceive", true);
                  message.setLocalExtension(map);
                  // Rebinding makes bindContentView see "isReceive" and switch this card to the
                  // pressed background and claimed text.
                  adapter.notifyDataSetChanged();
                  proxy = ((MsgAdapter) adapter).getContainer().proxy;
                  NIMOpenRpCallback openRpCallback =
                          new NIMOpenRpCallback(message.getFromAccount(), message.getSessionId(), message.getSessionType(), proxy);
                  // The notice carries the current account and the packet id from the server
                  // response, or the requested id when the response has no data.
                  openRpCallback.sendMessage(Preferences.getUserAccount(), redEnity != null ? redEnity.getId().toString() : redId, false);
                } else if (adapter instanceof ChatRoomMsgAdapter) {
                  proxy = ((ChatRoomMsgAdapter) adapter).getContainer().proxy;
                }

                DialogMaker.dismissProgressDialog();


              }

              @Override
              public void onFailed(int code, String errorMsg) {
                ToastHelper.showToast(context, errorMsg);
                DialogMaker.dismissProgressDialog();
              }
            });
  }

  /**
   * A null result returns before the dialog is touched, so nothing is shown. Otherwise every view
   * is first reset to a base state: content shown, money and open button hidden, detail link
   * shown. This is needed because the views keep whatever the previous call set. A status outside
   * 1 to 4 leaves that base state, with the content text from the last call.
   */
  private void setRedDialog(final RedPackageData redEnity) {
    if (redEnity == null) {
      return;

    }
    Glide.with(context).load(redEnity.getHead()).into(iv_head);
    tv_user_name.setText(redEnity.getName());
    tv_content.setVisibility(View.VISIBLE);
    ll_money.setVisibility(View.GONE);
    tv_open.setVisibility(View.GONE);
    ll_detail.setVisibility(View.VISIBLE);
    // The detail link opens the detail screen with the same data, then closes the dialog.
    ll_detail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RedPackageDetailActivity.start(context, redEnity);
        bottomDialog.dismiss();
      }
    });

    switch (redEnity.getStatus()) {
      // Status 1 shows the sender's message and the open button, which claims the packet by its id
      // as a string.
      case 1:
        tv_content.setText(redEnity.getContent());
        tv_open.setVisibility(View.VISIBLE);
        tv_open.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            receiveRedPackage(context, redEnity.getId() + "");
          }
        });
        break;

      // Status 2 hides the content text and shows the received amount instead.
      case 2:
        tv_content.setVisibility(View.GONE);
        ll_money.setVisibility(View.VISIBLE);
        tv_take_money.setText(redEnity.getReceiveMoney().toString());
        break;
      // Statuses 3 and 4 keep the content view and replace its text with fixed notices.
      case 3:
        tv_content.setText("红包已超过24小时，已退还发送方。");
        break;
      case 4:
        tv_content.setText("手慢了，红包已抢完");
        break;
    }

    // The dialog is already open when setRedDialog runs again after a claim, so it is only shown
    // when not already showing.
    if (!bottomDialog.isShowing()) {
      bottomDialog.show();
    }
  }
}
