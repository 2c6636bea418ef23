package com.netease.nim.zhongxun.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.activity.MyCaptureActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyCollectEmojActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyQrCodeActivity;
import com.netease.nim.zhongxun.yuxin.activity.NewGroupActivity;
import com.netease.nim.zhongxun.yuxin.activity.SendGroupMessageActivity;
import com.netease.nim.zhongxun.yuxin.activity.WalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeProgressDialog() {
        DialogMaker.dismissProgressDialog();
    }

    @Test
    public void bothTabsShowTheAccountAndTheMenuStartsItsScreens() throws Exception {
        AppServerHelper.signInAll("m9main");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("m9main", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the Mine tab's view, beside the hidden Find tab's (whose feed rows have tv_name too)
        View mine = ((ViewGroup) activity.findViewById(R.id.main_tab_content)).getChildAt(1);
        assertEquals("m9main", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("m9main", ((TextView) mine.findViewById(R.id.tv_yuxin)).getText().toString());

        activity.findViewById(R.id.rl_wallect).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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
}
