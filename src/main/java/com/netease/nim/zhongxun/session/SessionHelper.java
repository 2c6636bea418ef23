/*
 * Sets up the app's message types once when the app starts, and opens chats. init() registers the
 * app's attachment parser with the SDK and maps each attachment class to the view holder that
 * draws it. The two start methods both open MessageActivity, with an account for a one-to-one chat
 * or a team id for a team chat.
 */
package com.netease.nim.zhongxun.session;

import android.content.Context;

import com.netease.nim.uikit.api.RedPacketAttachment;
import com.netease.nim.uikit.api.TranslateAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.session.extension.CustomAttachParser;
import com.netease.nim.zhongxun.session.extension.StickerAttachment;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderPicture;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderRedPacket;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderSticker;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderTranslate;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderVideo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Opens chats, with one account or with a team, and sets up the app's own message types (their
 * parser in the SDK and their view holders in the kit) and the view holders of pictures, videos
 * and audio when the app starts.
 */
public class SessionHelper {

    public static void init() {
        // The parser turns the app's own attachment JSON into RedPacketAttachment,
        // TranslateAttachment or StickerAttachment objects, and the next three registrations are
        // keyed on exactly those classes.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        MsgViewHolderFactory.register(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        MsgViewHolderFactory.register(TranslateAttachment.class, MsgViewHolderTranslate.class);
        MsgViewHolderFactory.register(StickerAttachment.class, MsgViewHolderSticker.class);
        // The SDK's own picture, video and audio attachments are drawn by the app's holders, not
        // the kit's.
        MsgViewHolderFactory.register(ImageAttachment.class, MsgViewHolderPicture.class);
        MsgViewHolderFactory.register(VideoAttachment.class, MsgViewHolderVideo.class);
        MsgViewHolderFactory.register(AudioAttachment.class, MsgViewHolderAudio.class);
    }

    /**
     * The account becomes the session id; MessageActivity tells the two kinds apart only by the
     * session type.
     */
    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String tid) {
        MessageActivity.start(context, tid, SessionTypeEnum.Team);
    }
}
