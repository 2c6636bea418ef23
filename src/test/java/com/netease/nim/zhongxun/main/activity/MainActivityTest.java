/*
 * Exercises MainActivity for three freshly signed-in accounts. The first test covers the account
 * name on both tabs and where the Mine-tab wallet row and each options-menu item navigate. The
 * second covers a profile edit made through UserProfileSettingActivity that must show on the Mine
 * tab. The third covers a tapped push notification routed into a team chat. Started activities are
 * never really launched: each test reads the Intent Robolectric recorded and builds the next
 * activity from it where needed. The progress dialog is dismissed after every test so an open one
 * cannot carry into the next.
 */
package com.netease.nim.zhongxun.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.activity.UserProfileSettingActivity;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyCaptureActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyCollectEmojActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyQrCodeActivity;
import com.netease.nim.zhongxun.yuxin.activity.NewGroupActivity;
import com.netease.nim.zhongxun.yuxin.activity.SendGroupMessageActivity;
import com.netease.nim.zhongxun.yuxin.activity.WalletActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeProgressDialog() {
        DialogMaker.dismissProgressDialog();
    }

    @Test
    public void bothTabsShowTheAccountAndTheMenuStartsItsScreens() throws Exception {
        AppServerHelper.signInAll("mainuser");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so the account's profile is loaded before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById on the activity returns the first match in the whole hierarchy, which here
        // is the default tab's name view.
        assertEquals("mainuser", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the Mine tab's view, beside the hidden Find tab's (whose feed rows have tv_name too)
        View mine = ((ViewGroup) activity.findViewById(R.id.main_tab_content)).getChildAt(1);
        assertEquals("mainuser", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("mainuser", ((TextView) mine.findViewById(R.id.tv_yuxin)).getText().toString());

        // getNextStartedActivity removes the Intent it returns. Each assertion therefore sees only
        // the Intent started by the click or menu selection just before it.
        activity.findViewById(R.id.rl_wallect).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // onOptionsItemSelected is called directly with a RoboMenuItem that carries only the id.
        // The menu never has to be inflated or shown for this.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_scan));
        assertEquals(MyCaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_my_qrcode));
        assertEquals(MyQrCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_group));
        assertEquals(NewGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send_group_message));
        assertEquals(SendGroupMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_my_emoji));
        assertEquals(MyCollectEmojActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNameAndGenderSavedInTheProfileShowOnTheMineTab() throws Exception {
        AppServerHelper.signInAll("mainedit");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is no idle after setup here; the idle after the tab click lets both the startup
        // work and the Mine tab's setup run.
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = ((ViewGroup) activity.findViewById(R.id.main_tab_content)).getChildAt(1);
        mine.findViewById(R.id.rl_user).performClick();
        // The Intent recorded from the rl_user click builds the profile screen, so any extras it
        // carries reach UserProfileSettingActivity.
        UserProfileSettingActivity profile = Robolectric.buildActivity(UserProfileSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("个人信息", ((TextView) profile.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) profile.findViewById(R.id.tv_name)).setText("Edith");
        profile.findViewById(R.id.tv_gender).performClick();
        ArrayList<View> female = new ArrayList<>();
        // The gender click opens a dialog. FIND_VIEWS_WITH_TEXT collects the views whose text
        // contains 女, and the first match is tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(female, "女", View.FIND_VIEWS_WITH_TEXT);
        female.get(0).performClick();
        // ll_right saves the profile. mine was captured before the edit, so the assertions below
        // require the tab to update those same views in place.
        profile.findViewById(R.id.ll_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertEquals("Edith", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        // getCreatedFromResId tells which drawable resource was set, because the drawables
        // themselves are not compared by content.
        assertEquals(R.drawable.female, shadowOf(((ImageView) mine.findViewById(R.id.image_sex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTappedMessageNotificationOpensItsChat() throws Exception {
        AppServerHelper.signInAll("mainpush");
        Application app = RuntimeEnvironment.getApplication();
        // This map is the payload of the clicked notification. The nim flag is set, sessionId is
        // the team id, and sessionType Team must become SessionTypeEnum.Team on the chat Intent.
        MiPushClient.clickNotification(app, Map.of("nim", "1", "sessionId", "1000000001", "sessionType", "Team"));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification click starts an activity from the application, so the Intent is
        // recorded on the application's shadow.
        Intent launch = shadowOf(app).getNextStartedActivity();
        // into the running MainActivity's onNewIntent, not only its task to the front
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                launch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // Building MainActivity from the launch Intent lets it read the session extras and start
        // the chat itself. The chat Intent it records is checked next.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The account extra carries the session id even for a team session.
        assertEquals("1000000001", chat.getStringExtra("account"));
        assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra("type"));
    }
}
