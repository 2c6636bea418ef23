/*
 * Shows the signed-in user's received red-packet history: a header with the user's avatar, name
 * and three totals sits above a paged list loaded through ContactHttpClient.getReceiveRed.
 * onCreate builds the title bar, binds the views, wires pull-to-refresh and load-more, and then
 * fetches page 1. Both gestures go through getData, which moves the shared page counter, appends
 * results into the one list the adapter also holds, and sets hasMore from the server's page count.
 * The right title action opens the sent-record screen and closes this one.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.adapter.RedReceiveRecordAdapter;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordListEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedlRecordData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReceiveRedRecordActivity extends UI implements View.OnKeyListener {

    private static final String TAG = ReceiveRedRecordActivity.class.getSimpleName();
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_total_money, tv_receive_num, tv_best_num;
    private NimUserInfo userInfo;

    /**
     * The same list instance is handed to every adapter, so rows appended here show up after a
     * notify without being copied; page 1 clears it first.
     */
    private ArrayList<RedlRecordData> list = new ArrayList<>();
    private RedReceiveRecordAdapter adapter = null;
    private SwipeRecyclerView recyclerView;
    /**
     * Page size sent with every request; pages are 1-based.
     */
    private final int size = 20;
    private int page = 1;
    /**
     * Starts false, so load-more does nothing until the first successful response reports more
     * than one page.
     */
    private boolean hasMore = false;


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReceiveRedRecordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_record);
        initTitle("红包记录", R.drawable.back_icon, getString(R.string.back), 0, "发出的红包");
        // Views, the refresh layout and the adapter must exist before getData runs, because both
        // its offline path and its callbacks use mRefreshLayout and recyclerView.
        initComment();

        getData();
    }

    private void initComment() {
        iv_head = findView(R.id.iv_head);
        tv_name = findView(R.id.tv_name);
        tv_total_money = findView(R.id.tv_total_money);
        tv_receive_num = findView(R.id.tv_receive_num);
        tv_best_num = findView(R.id.tv_best_num);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recycle);
        findView(R.id.tv_send_count).setVisibility(View.GONE);
        findView(R.id.ll_count).setVisibility(View.VISIBLE);
        getUserInfo();

        setView();
    }

    private void getUserInfo() {
        // Uses the locally cached profile when there is one; otherwise it fetches it
        // asynchronously, and the header stays unfilled until that returns.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    // The async result can arrive after the user has left, so it is dropped rather
                    // than writing into a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    if (success) {
                        userInfo = result;
                        updateUI();
                    } else {
                        ToastHelper.showToast(ReceiveRedRecordActivity.this, "getUserInfoFromRemote failed:" + code);

                    }
                }
            });
        } else {
            updateUI();
        }
    }

    /**
     * Needs a non-null userInfo; both callers reach it only after one has been obtained.
     */
    private void updateUI() {


        Glide.with(this)
                .load(userInfo.getAvatar())
                .into(iv_head);
        tv_name.setText(userInfo.getName());


    }

    public void setView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }


        });

        recyclerView.setItemViewSwipeEnabled(false);
        // Enables the list's built-in footer, which loadMoreFinish and loadMoreError later update.
        recyclerView.useDefaultLoadMore();

        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so getData asks for the next page; if
                // the request fails, getData steps it back.
                if (hasMore) {
                    page++;
                    getData();

                }
            }
        });


        adapter = new RedReceiveRecordAdapter(this);
        adapter.setList(list);
        // Set on the first adapter only; the adapters built again for page 1 in getData do not set
        // it.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Refresh always restarts from page 1, so the header totals are rewritten and the list is
     * replaced rather than appended to.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            page = 1;
            getData();
        }
    };
    private SwipeRefreshLayout mRefreshLayout;


    /**
     * Fetches the current page and merges it into list. Page 1 rewrites the header counters,
     * clears the list and attaches a fresh adapter; later pages append and notify the existing
     * adapter.
     */
    public void getData() {
        // Offline, the page advanced by load-more is rolled back (3 back to 2, but page 1 is never
        // lowered) and both loading indicators are stopped.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            if (page > 1) {
                page--;
            }
            mRefreshLayout.setRefreshing(false);
            recyclerView.loadMoreFinish(list.size() == 0, hasMore);
            return;
        }

        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
        ContactHttpClient.getInstance().getReceiveRed(Preferences.getUserToken(), page, size, new ContactHttpClient.ContactHttpCallback<RedRecordEnity>() {
            @Override
            public void onSuccess(RedRecordEnity result) {

                RedRecordListEnity data = result.getData();
                if (page == 1) {
                    // The header totals come from the page-1 response only, so later pages cannot
                    // overwrite them.
                    tv_total_money.setText(data.getTotalMoney() + "");
                    tv_receive_num.setText(data.getCount() + "");
                    tv_best_num.setText(data.getBestCount() + "");
                    list.clear();
                }

                List<RedlRecordData> mlist = data.getList();
                list.addAll(mlist);
                // Example: with page 2 and totalPages 3, hasMore becomes true; when page 3
                // arrives, 3 < 3 fails and hasMore becomes false, so the footer stops asking for
                // more.
                int totalPages = data.getTotalPages();

                if (page < totalPages) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (page == 1) {
                    adapter = new RedReceiveRecordAdapter(ReceiveRedRecordActivity.this);
                    adapter.setList(list);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // Only page 1 can come from pull-to-refresh, so only then is the refresh spinner
                // stopped here.
                if (page == 1) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Tells the footer whether the list is empty and whether more pages remain.
                recyclerView.loadMoreFinish(list.size() == 0, hasMore);
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

                // Undoes the increment made by load-more, so the next attempt asks for the same
                // page again.
                if (page > 1) {
                    page--;
                }
                mRefreshLayout.setRefreshing(false);
                recyclerView.loadMoreError(errorCode, errorMessage);
                ToastHelper.showToast(ReceiveRedRecordActivity.this, errorMessage);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //初始化title
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    //文字
    private TextView titleTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    //图片
    private ImageView leftImageView;
    private ImageView rightImageView;

    /**
     * Left closes the screen; right opens the sent-record screen and finishes this one, so the two
     * record screens replace each other instead of stacking.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    SendRedRecordActivity.start(ReceiveRedRecordActivity.this);
                    finish();
                    break;
            }
        }
    };

    /**
     * Each part is shown only when its argument is given; a zero image id or an empty string
     * leaves that view as the layout defines it. Both side containers always get titleListener.
     */
    public void initTitle(String titleStr, int leftImg, String leftStr, int rightImg, String rightStr) {
        leftLinearLayout = findView(R.id.ll_left);
        rightLinearLayout = findView(R.id.ll_right);

        leftImageView = findView(R.id.image_left);
        rightImageView = findView(R.id.image_right);

        leftTextView = findView(R.id.tv_left);
        titleTextView = findView(R.id.tv_title);
        rightTextView = findView(R.id.tv_right);

        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);

        if (!TextUtils.isEmpty(titleStr)) {
            titleTextView.setText(titleStr);
        }
        if (leftImg != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImg);
        }
        if (!TextUtils.isEmpty(leftStr)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftStr);
        }
        if (rightImg != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImg);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightStr);
        }

    }

}
