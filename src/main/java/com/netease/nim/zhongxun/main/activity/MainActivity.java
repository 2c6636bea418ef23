package com.netease.nim.zhongxun.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.main.fragment.FindContactFragment;
import com.netease.nim.zhongxun.main.fragment.MineContactFragment;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nim.zhongxun.yuxin.activity.MyCaptureActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyCollectEmojActivity;
import com.netease.nim.zhongxun.yuxin.activity.MyQrCodeActivity;
import com.netease.nim.zhongxun.yuxin.activity.NewGroupActivity;
import com.netease.nim.zhongxun.yuxin.activity.SendGroupMessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The app's main screen, started from the launcher: hosts the Find and Mine tabs and, from its
 * menu, starts the screens that nothing else starts; a tapped message notification opens its chat.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra that logout sets; true makes MainActivity finish itself when the intent reaches
     * onNewIntent.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    /**
     * The tab bar's views in order; each shows the fragment newTab makes for it.
     */
    private static final int[] TABS = {R.id.tab_find, R.id.tab_mine};

    /**
     * Signs the app out and goes back to the launcher screen.
     */
    public static void logout(Context context, boolean quit) {
        // The stored token becomes empty and the cached data is cleared before the main screen is
        // brought back.
        Preferences.saveUserToken("");
        DemoCache.clear();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_APP_QUIT, quit);
        // CLEAR_TOP removes the screens stacked above MainActivity; NEW_TASK lets a context that
        // is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // A launch from a tapped notification carries its session in the extras.
        openNotifiedSession(getIntent());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the fragments' views exist from here on, so the first tab can show its data
        showTab(TABS[0]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When logout asked to quit, the main screen finishes itself.
        if (intent.getBooleanExtra(EXTRA_APP_QUIT, false)) {
            finish();
        }
        // A notification tapped while this screen is alive arrives here rather than in onCreate.
        openNotifiedSession(intent);
    }

    /**
     * Opens the chat of a tapped message notification, whose extras the SDK's push processor puts
     * on the launcher intent.
     */
    private void openNotifiedSession(Intent intent) {
        String sessionId = intent.getStringExtra("sessionId");
        // Both the "nim" marker and a session id are required; anything else is an ordinary
        // launch.
        if (!intent.hasExtra("nim") || sessionId == null) {
            return;
        }
        // Any sessionType other than the Team enum's name, including none, opens a one-to-one
        // chat.
        if (SessionTypeEnum.Team.name().equals(intent.getStringExtra("sessionType"))) {
            SessionHelper.startTeamSession(this, sessionId);
        } else {
            SessionHelper.startP2PSession(this, sessionId);
        }
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    /**
     * The fragment a tab shows.
     */
    private Fragment newTab(int tab) {
        // Any id other than tab_find gets the Mine fragment.
        return tab == R.id.tab_find ? new FindContactFragment() : new MineContactFragment();
    }

    /**
     * Shows the tab's fragment (made the first time), hides the others, and tells the shown one
     * that it is current.
     */
    private void showTab(int tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = null;
        for (int t : TABS) {
            // The tag is "tab" plus the view id, so a fragment the manager already holds, e.g.
            // after a restore, is reused instead of added twice.
            Fragment fragment = manager.findFragmentByTag("tab" + t);
            if (t == tab) {
                if (fragment == null) {
                    fragment = newTab(t);
                    transaction.add(R.id.main_tab_content, fragment, "tab" + t);
                } else {
                    transaction.show(fragment);
                }
                current = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // Each tab view's selected state follows the fragment that is shown.
            findViewById(t).setSelected(t == tab);
        }
        // commitNow runs the transaction at once, so the fragment is attached before onCurrent is
        // called on it.
        transaction.commitNow();
        // Any shown fragment that is not the Find one is treated as the Mine one.
        if (current instanceof FindContactFragment) {
            ((FindContactFragment) current).onCurrent();
        } else {
            ((MineContactFragment) current).onCurrent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_scan:
                MyCaptureActivity.start(this);
                return true;
            case R.id.menu_my_qrcode:
                // false means the signed-in account's own card; JumpActivityHandler passes true
                // with a team id.
                MyQrCodeActivity.start(this, false, DemoCache.getAccount());
                return true;
            case R.id.menu_new_group:
                NewGroupActivity.start(this);
                return true;
            case R.id.menu_send_group_message:
                SendGroupMessageActivity.start(this);
                return true;
            case R.id.menu_my_emoji:
                MyCollectEmojActivity.start(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
