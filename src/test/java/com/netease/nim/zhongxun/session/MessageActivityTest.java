/*
 * Tests the one-to-one chat screen and supplies helpers that CollectActivityTest also uses. open
 * starts a chat the way SessionHelper does, rows lays the message list out large enough to create
 * every row, and shown turns rows into holder:text markers. The test has chat1 send seven kinds of
 * rows to chat2: text, a red packet and a transfer via EventBus, a sticker, a picture, a video and
 * audio. It checks them as sent, then signs in as chat2 to check the same rows as received, along
 * with picture sizing, tap-to-view and blank input. logout after each test ends the session.
 */
package com.netease.nim.zhongxun.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.PreferencesUtils;
import com.netease.nim.uikit.api.model.event.RedPackgeEvent;
import com.netease.nim.uikit.api.model.event.TranslateEvent;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.session.extension.StickerAttachment;
import com.netease.nim.zhongxun.yuxin.activity.ShowPicutreActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the chat with the account as SessionHelper does. */
    public static MessageActivity open(String account) {
        // A plain Activity serves only as the Context that SessionHelper starts from. The chat
        // Intent it records is then built into a real MessageActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SessionHelper.startP2PSession(host, account);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Drains the main looper so that the history and the session set up in onCreate are in
        // place before the caller looks at rows.
        idle();
        return chat;
    }

    /** The chat list's rows, laid out tall enough for all. */
    public static List<View> rows(MessageActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Measuring exactly 1080 by 8000 pixels and laying out at that size makes the RecyclerView
        // create a child for every row that fits. Rows that would fall below 8000 pixels are not
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each row as "holder:text of the view given for it" with < for received, > for sent. */
    private static List<String> shown(MessageActivity chat, int... ids) {
        List<String> shown = new ArrayList<>();
        List<View> rows = rows(chat);
        for (int i = 0; i < rows.size(); i++) {
            // Each row's tag holds its MsgViewHolderBase. ids needs one entry per row, or ids[i]
            // throws ArrayIndexOutOfBoundsException.
            MsgViewHolderBase holder = (MsgViewHolderBase) rows.get(i).getTag();
            View view = rows.get(i).findViewById(ids[i]);
            // A view that is missing or is not a TextView contributes empty text. For example, a
            // sent sticker row becomes MsgViewHolderSticker:>, and a received text row becomes
            // MsgViewHolderText:hello<.
            shown.add(holder.getClass().getSimpleName() + ":" + (view instanceof TextView ? ((TextView) view).getText() : "")
                    + (holder.isReceivedMessage() ? "<" : ">"));
        }
        return shown;
    }

    @Test
    public void chatShowsTextTheAppsOwnMessagesAndPicturesVideosAndAudioOnBothSides() throws Exception {
        AppServer.signIn("chat2");
        AppServerHelper.signInAll("chat1");
        // Stores chat size 9 before the chat opens. The text size assertion below depends on this
        // value.
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putInt("chatSize", 9);
        MessageActivity chat = open("chat2");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_left).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_right).getVisibility());
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("hello");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // Red-packet and transfer events addressed to chat2 must become sent rows. The one for
        // chat3 must be ignored, which leaves seven rows.
        EventBus.getDefault().post(new RedPackgeEvent("chat2", 0, "恭喜发财", 7));
        EventBus.getDefault().post(new RedPackgeEvent("chat3", 0, "another chat's", 8));
        EventBus.getDefault().post(new TranslateEvent("chat2", "5.00", "转账给chat2"));
        chat.sendMessage(MessageBuilder.createCustomMessage("chat2", SessionTypeEnum.P2P, "[贴图]", new StickerAttachment("ajmd", "ajmd001")));
        Gson gson = new Gson();
        // Each attachment is built from JSON so that only its url and its size or duration are
        // set.
        chat.sendMessage(MessageBuilder.createFileMessage("chat2", SessionTypeEnum.P2P,
                gson.fromJson("{\"url\":\"http://127.0.0.1/pic.jpg\",\"width\":100,\"height\":80}", ImageAttachment.class)));
        chat.sendMessage(MessageBuilder.createFileMessage("chat2", SessionTypeEnum.P2P,
                gson.fromJson("{\"url\":\"http://127.0.0.1/clip.mp4\",\"width\":320,\"height\":240}", VideoAttachment.class)));
        chat.sendMessage(MessageBuilder.createFileMessage("chat2", SessionTypeEnum.P2P,
                gson.fromJson("{\"url\":\"http://127.0.0.1/voice.aac\",\"duration\":3000}", AudioAttachment.class)));
        // Drains the main looper so the sent messages reach the list before it is read.
        idle();
        // The audio duration of 3000 ms is shown as 3" in whole seconds. The transfer of 5.00 is
        // shown as ¥ 5.00.
        assertEquals(Arrays.asList("MsgViewHolderText:hello>", "MsgViewHolderRedPacket:恭喜发财>", "MsgViewHolderTranslate:¥ 5.00>",
                "MsgViewHolderSticker:>", "MsgViewHolderPicture:>", "MsgViewHolderVideo:>", "MsgViewHolderAudio:3\">"),
                shown(chat, R.id.nim_message_item_text_body, R.id.tv_bri_mess_send, R.id.tv_bri_mess_send,
                        R.id.message_item_sticker_image, R.id.message_item_thumb_thumbnail, R.id.iv_play, R.id.message_item_audio_duration));
        TextView text = rows(chat).get(0).findViewById(R.id.nim_message_item_text_body);
        // The expected text size is scaledDensity times sp2px(9). The 0.01 tolerance absorbs float
        // rounding.
        assertEquals(chat.getResources().getDisplayMetrics().scaledDensity * ScreenUtil.sp2px(9), text.getTextSize(), 0.01f);
        chat.finish();

        // chat2 opens the chat with chat1 and must see the same seven messages, now with < marking
        // them as received.
        NIMClient.getService(AuthService.class).logout();
        AppServerHelper.signInAll("chat2");
        chat = open("chat1");
        assertEquals(Arrays.asList("MsgViewHolderText:hello<", "MsgViewHolderRedPacket:恭喜发财<", "MsgViewHolderTranslate:¥ 5.00<",
                "MsgViewHolderSticker:<", "MsgViewHolderPicture:<", "MsgViewHolderVideo:<", "MsgViewHolderAudio:3\"<"),
                shown(chat, R.id.nim_message_item_text_body, R.id.tv_bri_mess_rev, R.id.tv_bri_mess_rev,
                        R.id.message_item_sticker_image, R.id.message_item_thumb_thumbnail, R.id.iv_play, R.id.message_item_audio_duration));
        // Row 4 is the picture. Its thumbnail width of 100 matches the attachment's width.
        View picture = rows(chat).get(4);
        assertEquals(100, picture.findViewById(R.id.message_item_thumb_thumbnail).getLayoutParams().width);
        picture.findViewById(R.id.message_item_content).performClick();
        Intent shownPicture = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowPicutreActivity.class.getName(), shownPicture.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pic.jpg", shownPicture.getStringExtra("path"));
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("  ");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        assertEquals(7, rows(chat).size());
    }
}
