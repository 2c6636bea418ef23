/*
 * Exercises the friend-circle feed against the app server: posting with a picture, praising and
 * unpraising, comments and replies with tappable names, author-only deletion, and a name tap that
 * starts a profile only from the screen in front. The feed is hosted either in a plain
 * AppCompatActivity holding FindContactFragment, as hostFeed does, or in FriendCircleListActivity
 * for one account. Loading is asynchronous, so every lookup goes through awaitPost. It lays the
 * window out at 720x2400 so the RecyclerView binds rows, scans them for matching content, and
 * retries through await until the extra check passes or the retries run out.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.activity.UserProfileActivity;
import com.netease.nim.zhongxun.main.fragment.FindContactFragment;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    @Test
    public void postWithTextAndPictureShowsInFeedAndAuthorsListAndEmptyPostIsRefused() throws Exception {
        AppServerHelper.signIn("circle_poster");
        ActivityController<CreateNewsActivity> create = Robolectric.buildActivity(CreateNewsActivity.class).setup();
        CreateNewsActivity activity = create.get();
        // Uploading with no text must be refused with the same empty-content toast the feedback
        // screen uses.
        activity.findViewById(R.id.uplod_btn).performClick();
        assertEquals(activity.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.input_editext)).setText("hello circle");
        // The grid has no children until a layout pass, so layout runs before the add tile at
        // index 0 is reached.
        layout(activity);
        ((ViewGroup) activity.findViewById(R.id.mygridview)).getChildAt(0).findViewById(R.id.image).performClick();
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker is answered by hand with a real 8x8 PNG in the cache directory under the
        // file_path extra; the counter then reads 1/9.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", picture.getPath()));
        assertEquals("1/9", ((TextView) activity.findViewById(R.id.imagesize)).getText().toString());
        activity.findViewById(R.id.uplod_btn).performClick();
        await(activity::isFinishing);

        // The same post must show in the general feed and in the author's own list, which is
        // opened with the account extra.
        ActivityController<AppCompatActivity> feed = hostFeed();
        View post = awaitPost(feed.get(), "hello circle");
        assertEquals(1, ((ViewGroup) post.findViewById(R.id.gl_images)).getChildCount());
        feed.destroy();
        Intent mine = new Intent().putExtra("account", "circle_poster");
        ActivityController<FriendCircleListActivity> list =
                Robolectric.buildActivity(FriendCircleListActivity.class, mine).setup();
        post = awaitPost(list.get(), "hello circle");
        assertEquals(1, ((ViewGroup) post.findViewById(R.id.gl_images)).getChildCount());
        list.destroy();
    }

    @Test
    public void praiseTogglesAndCommentAndReplyShowWithNames() throws Exception {
        String author = "circle_author";
        String token = AppServerHelper.signIn(author);
        // The post is made straight through the API with the author's token, so only the friend's
        // actions go through the UI.
        ApiUtils.getApi().sendFriendCircle(token, "praise me").blockingFirst();
        AppServerHelper.signIn("circle_friend");
        ActivityController<AppCompatActivity> feed = hostFeed();
        View post = awaitPost(feed.get(), "praise me");
        post.findViewById(R.id.tv_praise).performClick();
        // After a praise the names line must list the praiser and the button label changes; a
        // second click must hide the names line again.
        View praised = awaitPost(feed.get(), "praise me", v -> text(v, R.id.tv_praise_names).equals("circle_friend"));
        assertEquals("取消", text(praised, R.id.tv_praise));
        praised.findViewById(R.id.tv_praise).performClick();
        awaitPost(feed.get(), "praise me", v -> v.findViewById(R.id.tv_praise_names).getVisibility() == View.GONE);

        awaitPost(feed.get(), "praise me").findViewById(R.id.tv_comment).performClick();
        send("nice");
        // A comment row reads "name: text", so the check compares the whole rendered line.
        awaitPost(feed.get(), "praise me", v -> comment(v, 0) != null && comment(v, 0).toString().equals("circle_friend: nice"));
        feed.destroy();

        AppServerHelper.signIn(author);
        feed = hostFeed();
        // line is "circle_friend: nice", 19 characters; tapping index 18, inside the comment text,
        // opens the reply dialog that send fills.
        Spanned line = comment(awaitPost(feed.get(), "praise me", v -> comment(v, 0) != null), 0);
        tap(line, line.length() - 1);
        send("thanks");
        post = awaitPost(feed.get(), "praise me", v -> comment(v, 1) != null);
        assertEquals("circle_author 回复 circle_friend: thanks", comment(post, 1).toString());
        // In the reply line "circle_author 回复 circle_friend: thanks", 18 + 4 = 22 falls inside
        // circle_friend (17 to 29), so this tap hits the replied-to name and must start that
        // user's profile.
        tap(comment(post, 1), line.length() - 1 + " 回复 ".length());
        Intent profile = shadowOf(feed.get()).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("circle_friend", profile.getStringExtra("account"));
        feed.destroy();
        UserProfileActivity user = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        // The profile opened this way must show its detail title, and its circle and message rows
        // must start the list and the chat, each carrying the same account extra.
        assertEquals("详细资料", ((TextView) user.findViewById(R.id.tv_title)).getText().toString());
        user.findViewById(R.id.rl_friend_circle).performClick();
        Intent circle = shadowOf(user).getNextStartedActivity();
        assertEquals(FriendCircleListActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("circle_friend", circle.getStringExtra("account"));
        user.findViewById(R.id.rl_send_message).performClick();
        Intent chat = shadowOf(user).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("circle_friend", chat.getStringExtra("account"));
    }

    @Test
    public void onlyTheAuthorCanDeleteAPost() throws Exception {
        String token = AppServerHelper.signIn("circle_owner");
        ApiUtils.getApi().sendFriendCircle(token, "delete me").blockingFirst();
        AppServerHelper.signIn("circle_other");
        ActivityController<AppCompatActivity> feed = hostFeed();
        // A reader who is not the author must not see the delete control.
        assertEquals(View.GONE, awaitPost(feed.get(), "delete me").findViewById(R.id.tv_delete).getVisibility());
        feed.destroy();

        AppServerHelper.signIn("circle_owner");
        feed = hostFeed();
        awaitPost(feed.get(), "delete me").findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // feed is reassigned above, so it is not effectively final; a final local lets the lambda
        // capture it.
        AppCompatActivity owner = feed.get();
        await(() -> findPost(owner, "delete me") == null);
        feed.destroy();
    }

    @Test
    public void aTappedNameOpensOneProfileFromTheScreenInFront() throws Exception {
        // Each account posts with its own token; the reader then stacks three screens, pausing
        // each before opening the next, so only the writer's list stays resumed.
        ApiUtils.getApi().sendFriendCircle(AppServerHelper.signIn("circle_writer"), "written").blockingFirst();
        ApiUtils.getApi().sendFriendCircle(AppServerHelper.signIn("circle_reader"), "read").blockingFirst();
        ActivityController<AppCompatActivity> feed = hostFeed();
        awaitPost(feed.get(), "read");
        feed.pause();
        ActivityController<FriendCircleListActivity> own = Robolectric.buildActivity(FriendCircleListActivity.class,
                new Intent().putExtra("account", "circle_reader")).setup();
        awaitPost(own.get(), "read");
        own.pause();
        ActivityController<FriendCircleListActivity> other = Robolectric.buildActivity(FriendCircleListActivity.class,
                new Intent().putExtra("account", "circle_writer")).setup();
        awaitPost(other.get(), "written").findViewById(R.id.tv_name).performClick();
        Intent profile = shadowOf(other.get()).getNextStartedActivity();
        assertEquals("circle_writer", profile.getStringExtra("account"));
        // The paused screens must not react to the name tap; only the screen in front starts a
        // profile.
        assertEquals(null, shadowOf(own.get()).getNextStartedActivity());
        assertEquals(null, shadowOf(feed.get()).getNextStartedActivity());
        other.destroy();
        own.destroy();
        feed.destroy();
    }

    /** Hosts the feed as the main screen would, and shows it. */
    private static ActivityController<AppCompatActivity> hostFeed() {
        // setup takes the host through create, start and resume; commitNow attaches the fragment
        // synchronously so its views exist when the helper returns.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FindContactFragment fragment = new FindContactFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Fills the input dialog that a comment or reply tap opened and confirms it; the dialog must
     * already be showing.
     */
    private static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_input_message)).setText(text);
        dialog.findViewById(R.id.confrim_btn).performClick();
    }

    private static void tap(Spanned line, int at) {
        // Invokes the first ClickableSpan covering index at with a null view, then drains the main
        // looper so work posted by the click runs before the caller checks.
        line.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static Spanned comment(View item, int index) {
        ViewGroup comments = item.findViewById(R.id.ll_comments);
        // Returns null when the post has fewer comment rows than index + 1, so wait checks can
        // test for a row that has not arrived yet; a row's text must be Spanned or the cast fails.
        return index < comments.getChildCount() ? (Spanned) ((TextView) comments.getChildAt(index)).getText() : null;
    }

    private static View awaitPost(Activity activity, String content) throws InterruptedException {
        // The check always passes, so this waits only for the post to appear.
        return awaitPost(activity, content, v -> true);
    }

    private interface Check {
        boolean test(View item);
    }

    /** Waits until the list shows a post whose text matches content and passes the check. */
    private static View awaitPost(Activity activity, String content, Check check) throws InterruptedException {
        // A one-element array lets the lambda hand back the row it found, because a captured local
        // cannot be assigned.
        View[] found = new View[1];
        await(() -> (found[0] = findPost(activity, content)) != null && check.test(found[0]));
        return found[0];
    }

    private static View findPost(Activity activity, String content) {
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.tv_content);
            // content goes through String.matches, so it is a regular expression that must match
            // the whole text; the plain words used by these tests have no special characters.
            if (text != null && ((TextView) text).getText().toString().matches(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 720x2400 measure and layout makes the RecyclerView bind rows; without it
        // getChildCount stays zero and no post is found.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of draining the main looper then sleeping 5 ms, about five seconds of
        // sleep in all, before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out");
    }
}
