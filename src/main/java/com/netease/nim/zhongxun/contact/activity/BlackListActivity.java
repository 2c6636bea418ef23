/*
 * Fetches the SDK's black list once when the screen is created and adds it to accounts, the same
 * list the ArrayAdapter displays. Tapping a row asks the SDK to remove that account. Only a 200
 * result drops the account from the list, so the rows always follow the SDK's answers. Every
 * change to accounts is followed by notifyDataSetChanged, because the adapter reads the list
 * directly.
 */
package com.netease.nim.zhongxun.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the signed-in account blacklisted; tapping one takes it off the black list.
 */
public class BlackListActivity extends UI {

    /**
     * Shared with the adapter by reference, so it must only be changed together with
     * notifyDataSetChanged.
     */
    private final List<String> accounts = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initBackTitle(R.string.black_list);
        ListView listView = findView(R.id.black_list_view);
        // The empty view shows whenever accounts is empty, including before the black list
        // arrives.
        listView.setEmptyView(findView(R.id.tv_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, accounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes accounts directly, because the adapter shows that list in
                // order.
                remove(accounts.get(position));
            }
        });
        NIMClient.getService(FriendService.class).getBlackList().setCallback(new RequestCallbackWrapper<List<String>>() {
            @Override
            public void onResult(int code, List<String> result, Throwable exception) {
                // A failed fetch gives a null result and leaves the list, and so the empty view,
                // as it was.
                if (result != null) {
                    accounts.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void remove(final String account) {
        NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Only code 200 counts as removed; any other code keeps the row and shows the code
                // in a toast.
                if (code == 200) {
                    // Removes by value, the first matching entry, so it does not depend on where
                    // the row has moved since the tap.
                    accounts.remove(account);
                    adapter.notifyDataSetChanged();
                    ToastHelper.showToast(BlackListActivity.this, getString(R.string.black_list_removed, account));
                } else {
                    ToastHelper.showToast(BlackListActivity.this, "on failed:" + code);
                }
            }
        });
    }
}
