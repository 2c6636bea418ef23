/*
 * Tests the collection screen against items stored for an account through AppServer.collect. The
 * first test checks that audio, video, picture and text items come back in reverse order of
 * adding. It also checks that pictures and videos open ShowPicutreActivity with the right view,
 * that audio starts a MediaPlayer, and that a deleted item is gone after a reload. The second test
 * opens CollectActivity from a chat. Choosing a picture there must send it as a picture message
 * into that chat only, and the receiving account must later see it.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.session.MessageActivityTest;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.session.viewholder.MsgViewHolderPicture;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.AppServer;

/**
 * The 2000dp-tall screen lets findViewHolderForAdapterPosition find a holder for each of the four
 * rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollectActivityTest {

    /**
     * Polls up to 400 times, sleeping 5 ms and advancing the main looper clock by 20 ms each time,
     * so delayed posts run too. The final assert turns a timeout into a plain AssertionError.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(CollectActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. row
        // therefore stays null until the list has loaded and shown that item, and await uses this
        // as its readiness check.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.recycle)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static Intent open(CollectActivity activity, int position) {
        // A missing row throws NullPointerException here, so callers await the row first.
        row(activity, position).findViewById(R.id.message_item_thumb_thumbnail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicutreActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void itemsOfEachTypeListAndOpenAndOneIsDeleted() throws Exception {
        AppServerHelper.signIn("collector");
        String audio = "http://127.0.0.1/voice.aac";
        // The items are added with type codes 4, 3, 2 and 1. They list reversed: text at 0,
        // picture at 1, video at 2, audio at 3.
        AppServer.collect("collector", 4, "{\"url\":\"" + audio + "\",\"duration\":3000}", "bob");
        // The video is stored with path rather than url, and that path is what reaches the
        // viewer's Intent.
        AppServer.collect("collector", 3, "{\"path\":\"/sdcard/clip.mp4\",\"width\":320,\"height\":240}", "bob");
        AppServer.collect("collector", 2, "{\"url\":\"http://127.0.0.1/pic.jpg\",\"width\":100,\"height\":80}", "bob");
        AppServer.collect("collector", 1, "hello", "bob");
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        await(() -> row(activity, 3) != null);
        assertEquals("hello", ((TextView) row(activity, 0).findViewById(R.id.item_content)).getText().toString());
        assertEquals("bob", ((TextView) row(activity, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3\"", ((TextView) row(activity, 3).findViewById(R.id.message_item_audio_duration)).getText().toString());
        // The audio row hides the thumbnail that picture and video rows use for tapping.
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.message_item_thumb_thumbnail).getVisibility());

        Intent picture = open(activity, 1);
        assertEquals("http://127.0.0.1/pic.jpg", picture.getStringExtra("path"));
        ShowPicutreActivity shown = Robolectric.buildActivity(ShowPicutreActivity.class, picture).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.playerstandard).getVisibility());
        Intent video = open(activity, 2);
        assertEquals("/sdcard/clip.mp4", video.getStringExtra("path"));
        shown = Robolectric.buildActivity(ShowPicutreActivity.class, video).setup().get();
        assertEquals(View.GONE, shown.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.playerstandard).getVisibility());

        // Registering a 3000 ms media entry for the audio URL lets ShadowMediaPlayer accept it as
        // a data source. The create listener captures the shadow of the player the app builds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        row(activity, 3).findViewById(R.id.message_item_audio_container).performClick();
        await(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);

        ArrayList<View> delete = new ArrayList<>();
        // The delete action is found by its 删除 label, and its parent is the view that takes the
        // click.
        row(activity, 0).findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        ((View) delete.get(0).getParent()).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh CollectActivity reloads from the server. With the text item gone, row 0 is the
        // picture, whose item_content is hidden, and row 2 is the audio item.
        CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
        await(() -> row(again, 2) != null);
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.item_content).getVisibility());
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.message_item_audio_container).getVisibility());
    }

    @Test
    public void aPictureChosenFromAChatIsSentAsAPictureMessageIntoThatChatAlone() throws Exception {
        AppServer.signIn("chooser2");
        AppServerHelper.signInAll("chooser");
        AppServer.collect("chooser", 2, "{\"url\":\"http://127.0.0.1/pic.jpg\",\"width\":100,\"height\":80}", "bob");
        // The chat with bob is opened first so that a picture sent into the wrong chat would show
        // up there.
        MessageActivity other = MessageActivityTest.open("bob");
        MessageActivity chat = MessageActivityTest.open("chooser2");
        // Started from the chat's action_collect, CollectActivity acts as a chooser. It must stay
        // open until a row is picked.
        chat.findViewById(R.id.action_collect).performClick();
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        await(() -> row(activity, 0) != null);
        assertFalse(activity.isFinishing());

        // the row's own layout, inside the swipe-menu frame
        ((View) row(activity, 0).findViewById(R.id.item_content).getParent().getParent()).performClick();
        // Picking the row closes the chooser, and the picture becomes the first row of the
        // chooser2 chat, as a MsgViewHolderPicture.
        assertTrue(activity.isFinishing());
        assertEquals(MsgViewHolderPicture.class, MessageActivityTest.rows(chat).get(0).getTag().getClass());
        assertEquals(0, MessageActivityTest.rows(other).size());

        // Switches to chooser2 to read what arrived from chooser. The logout right after the query
        // runs before any assertion, because this class has no @After to end the session.
        NIMClient.getService(AuthService.class).logout();
        AppServerHelper.signInAll("chooser2");
        IMMessage received = NIMClient.getService(MsgService.class).queryMessageListBlock("chooser", SessionTypeEnum.P2P).get(0);
        NIMClient.getService(AuthService.class).logout();
        assertEquals(1, received.getMsgType());
        // The attachment JSON, parsed by Gson into ImageAttachment, must carry the same URL as the
        // collected item.
        assertEquals("http://127.0.0.1/pic.jpg", new Gson().fromJson(((MessageImpl) received).getAttach(), ImageAttachment.class).getUrl());
    }
}
