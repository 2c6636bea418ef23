/*
 * Opened by start with a team id. onCreate wires the QR and report rows to post a
 * JumpActivityEvent carrying that id on the default EventBus. It then starts two independent
 * server requests: the team provider fills in the name and icon, and a member query followed by a
 * profile fetch fills the member list. The two callbacks may finish in either order and touch
 * different views.
 */
package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.event.JumpActivityEvent;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's page: its icon, name and the names of its members, from the server, and the entries to
 * the team's QR card and to reporting the team, which the app opens (JumpActivityEvent).
 */
public class AdvancedTeamInfoActivity extends UI {

    private static final String EXTRA_ID = "EXTRA_ID";

    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, AdvancedTeamInfoActivity.class).putExtra(EXTRA_ID, tid);
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_advanced_team_info_activity);
        final String tid = getIntent().getStringExtra(EXTRA_ID);
        findView(R.id.team_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page opens nothing itself; a subscriber to JumpActivityEvent on the default
                // bus decides what to show.
                EventBus.getDefault().post(new JumpActivityEvent(JumpActivityEvent.MyQrCodeActivity, tid));
            }
        });
        findView(R.id.team_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JumpActivityEvent(JumpActivityEvent.FeedbackActivity, tid));
            }
        });
        NimUIKit.getTeamProvider().fetchTeamById(tid, new SimpleCallback<Team>() {
            @Override
            public void onResult(boolean success, Team team, int code) {
                // On failure nothing is updated, so the name and icon keep what the layout shows.
                if (success) {
                    ((TextView) findView(R.id.team_name)).setText(team.getName());
                    // A null or empty icon URL skips Glide, leaving the layout's image in place.
                    if (!TextUtils.isEmpty(team.getIcon())) {
                        Glide.with(AdvancedTeamInfoActivity.this).load(team.getIcon()).into((ImageView) findView(R.id.team_icon));
                    }
                }
            }
        });
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<String>>() {
            @Override
            public void onResult(int code, final List<String> members, Throwable exception) {
                // A failed member query leaves the member list without an adapter.
                if (members == null) {
                    return;
                }
                // Profiles are fetched first so that UserInfoHelper can name the members. The
                // infos themselves are not read, and the list is shown even if the fetch fails.
                NIMClient.getService(UserService.class).fetchUserInfo(members).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> infos, Throwable exception) {
                        List<String> names = new ArrayList<>();
                        // Names follow the member accounts one for one and in the same order.
                        for (String account : members) {
                            names.add(UserInfoHelper.getUserName(account));
                        }
                        ((ListView) findView(R.id.team_members)).setAdapter(new ArrayAdapter<>(AdvancedTeamInfoActivity.this,
                                android.R.layout.simple_list_item_1, names));
                    }
                });
            }
        });
    }
}
