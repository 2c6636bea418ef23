/*
 * Lists the signed-in account's friends or teams, as the Option from startActivityForResult asks,
 * and returns the checked ids under RESULT_DATA. onCreate reads the Option, sets the choice mode
 * and starts the matching load. The load's callback hands ids and names to show, which drops
 * filtered ids and fills the ids field in step with the rows. Taps go through onPick, and
 * finishWithSelected maps checked positions back to ids.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends or teams of the signed-in account: one (a tap returns it) or several up to
 * maxSelectNum (the button returns them). The chosen accounts or team ids come back as RESULT_DATA.
 */
public class ContactSelectActivity extends UI {

    public static final String RESULT_DATA = "RESULT_DATA";

    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * What to pick.
     */
    public enum ContactSelectType {
        BUDDY,
        TEAM
    }

    /**
     * The selector's title, what it lists, single or multi choice, the most to pick, and the ids left out (may be null).
     */
    public static class Option implements Serializable {
        public String title = "选择联系人";
        public ContactSelectType type = ContactSelectType.BUDDY;
        public boolean multi = true;
        public int maxSelectNum = Integer.MAX_VALUE;
        public ArrayList<String> itemFilter;
    }

    private Option option;

    private ListView listView;

    /**
     * Ids of the shown rows, index for index with the adapter's rows; only show fills it.
     */
    private final ArrayList<String> ids = new ArrayList<>();

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        // The context must be an Activity, since it is cast to one to get the result back.
        Intent intent = new Intent(context, ContactSelectActivity.class).putExtra(EXTRA_DATA, option);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contact_select_activity);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        ((TextView) findView(R.id.tv_title)).setText(option.title);
        listView = findView(R.id.contact_list_view);
        // The choice mode makes the ListView track checked positions, which finishWithSelected
        // reads.
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AbsListView updates the checked state before it calls this listener, so onPick
                // sees the count and the check including this tap.
                onPick(position);
            }
        });
        View button = findView(R.id.btn_select);
        // Only multi choice needs the button; in single choice a tap finishes at once.
        button.setVisibility(option.multi ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelected();
            }
        });
        if (option.type == ContactSelectType.TEAM) {
            loadTeams();
        } else {
            loadFriends();
        }
    }

    private void loadFriends() {
        NIMClient.getService(FriendService.class).queryFriendAccounts().setCallback(new RequestCallbackWrapper<List<String>>() {
            @Override
            public void onResult(int code, final List<String> accounts, Throwable exception) {
                // A null or empty friend list, including a failed query, still sets an empty
                // adapter rather than leaving the list unset.
                if (accounts == null || accounts.isEmpty()) {
                    show(new ArrayList<String>(), new ArrayList<String>());
                    return;
                }
                // The names come from the profiles, fetched first so that they are kept locally.
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> infos, Throwable exception) {
                        // The fetched infos are not read. Each name comes from UserInfoHelper by
                        // account, so names stays aligned with accounts even when the fetch fails.
                        List<String> names = new ArrayList<>();
                        for (String account : accounts) {
                            names.add(UserInfoHelper.getUserName(account));
                        }
                        show(accounts, names);
                    }
                });
            }
        });
    }

    private void loadTeams() {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> teams, Throwable exception) {
                // A null team list yields empty lists, so show still runs.
                List<String> tids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                if (teams != null) {
                    for (Team team : teams) {
                        tids.add(team.getId());
                        names.add(team.getName());
                    }
                }
                show(tids, names);
            }
        });
    }

    private void show(List<String> all, List<String> names) {
        List<String> shown = new ArrayList<>();
        // all and names must have the same length and order. For example, all [a, b, c] with
        // itemFilter [b] gives ids [a, c] and rows for a and c, so row 1 maps to c.
        for (int i = 0; i < all.size(); i++) {
            if (option.itemFilter == null || !option.itemFilter.contains(all.get(i))) {
                ids.add(all.get(i));
                shown.add(names.get(i));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, option.multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, shown));
    }

    /**
     * Single choice returns the tapped one; multi choice refuses a pick past maxSelectNum.
     */
    private void onPick(int position) {
        if (!option.multi) {
            // In single choice the tapped row is already the checked one, so the result holds just
            // it.
            finishWithSelected();
        } else if (listView.getCheckedItemCount() > option.maxSelectNum) {
            listView.setItemChecked(position, false);
            ToastHelper.showToast(this, "最多选择" + option.maxSelectNum + "个");
        }
    }

    private void finishWithSelected() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Ids come back in list order, not tap order; the null check covers a list with no choice
        // mode.
        for (int i = 0; i < ids.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(ids.get(i));
            }
        }
        // RESULT_OK is set even when nothing is checked; the caller then gets an empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, selected));
        finish();
    }
}
