/*
 * Shows the current user's sent red packets as a paged list, under a header with the user's
 * avatar, name, total amount and sent count. onCreate builds the title bar, binds the views, loads
 * the user info and sets up the list and pull-to-refresh, then fetches page 1. Pull-to-refresh
 * resets page to 1 and load-more increments it; both go through getData, which shares page,
 * hasMore and list with the adapter. When a request fails or there is no network, page is stepped
 * back so the next load-more asks for the same page again.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.netease.nim.zhongxun.yuxin.adapter.RedSendRecordAdapter;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordListEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedlRecordData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

//发出红包的记录

public class SendRedRecordActivity extends UI implements View.OnKeyListener {

    private static final String TAG = SendRedRecordActivity.class.getSimpleName();
    private LinearLayout leftLinearLayout;       // 左侧按钮
    private LinearLayout rightLinearLayout;         //右按钮
    private ImageView leftImageView;               //左边的图片
    private TextView titleTextView;                  //标题
    private TextView leftTextView;                  //左侧文本
    private TextView rightTextView;                  //右侧文字
    private ImageView rightImageView;//右边的图片
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_total_money;
    private TextView tv_receive_num;
    private TextView tv_best_num;
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView recyclerView;
    private TextView tv_send_count;
    private NimUserInfo userInfo;

    /**
     * Rows from every page loaded so far, in response order; each adapter built here is given this
     * list, and getData clears it on page 1 and appends to it on later pages.
     */
    private ArrayList<RedlRecordData> list = new ArrayList<>();
    private RedSendRecordAdapter adapter = null;

    /**
     * Page size sent with every request.
     */
    private final int size = 20;
    /**
     * Page number of the current request, starting at 1; it is raised before a load-more request
     * and lowered again if that request fails.
     */
    private int page = 1;
    /**
     * True only when the last successful page was below totalPages; while false, load-more does
     * nothing.
     */
    private boolean hasMore = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, SendRedRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_record);
        // The right text is non-empty, so the right button shows, and titleListener sends its tap
        // to the received-records screen.
        initTitle("红包记录", R.drawable.back_icon, getString(R.string.back), 0, "收到的红包");

        initComment();

        // Must run after initComment, because getData uses mRefreshLayout and recyclerView, which
        // are assigned there.
        getData();
    }

    private void initComment() {
        //定位控件
        iv_head = findView(R.id.iv_head);
        tv_name = findView(R.id.tv_name);
        tv_total_money = findView(R.id.tv_total_money);
        tv_receive_num = findView(R.id.tv_receive_num);
        tv_best_num = findView(R.id.tv_best_num);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recycle);
        tv_send_count = findView(R.id.tv_send_count);
        // This screen shows the sent-count line and hides the ll_count block.
        tv_send_count.setVisibility(View.VISIBLE);
        findView(R.id.ll_count).setVisibility(View.GONE);

        getUserInfo();

        setView();
    }

    private void getUserInfo() {
        // Uses the cached profile first; only when it is null does it fetch asynchronously, and
        // updateUI runs once userInfo is non-null.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());

        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    // The async result can arrive after the screen is closing, so it is dropped
                    // then.
                    if (isFinishing()) {
                        return;
                    }
                    if (success) {
                        userInfo = result;
                        updateUI();
                    } else {
                        ToastHelper.showToast(SendRedRecordActivity.this, "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        } else {
            updateUI();
        }

    }

    private void updateUI() {
        Glide.with(this).load(userInfo.getAvatar()).into(iv_head);
        tv_name.setText(userInfo.getName());
    }

    public void setView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Assigned here and not at declaration, so getData must not run before setView.
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // 设置item的点击事件
            }
        });

        recyclerView.setItemViewSwipeEnabled(false);
        // Shows the library's default load-more footer, which loadMoreFinish and loadMoreError
        // update.
        recyclerView.useDefaultLoadMore();

        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With hasMore false the page stays unchanged and no request is sent.
                if (hasMore) {
                    page++;
                    getData();
                }
            }
        });

        // The first adapter starts on the empty list; getData replaces it on each page-1 success.
        adapter = new RedSendRecordAdapter(this);
        adapter.setList(list);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    //获取数据
    public void getData() {
        // 进行网络请求
        if (!NetworkUtil.isNetAvailable(this)) {
            // Rolls back a load-more increment (page 3 becomes 2, so the next load-more asks for 3
            // again), stops the refresh spinner and ends the footer with hasMore unchanged.
            ToastHelper.showToast(this, R.string.network_is_not_available);
            if (page > 1) {
                page--;
            }
            mRefreshLayout.setRefreshing(false);
            recyclerView.loadMoreFinish(list.size() == 0, hasMore);
            return;
        }
        // Dismissed in both onSuccess and onFailed.
        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);

        ContactHttpClient.getInstance().getSendRed(Preferences.getUserToken(), page, size, new ContactHttpClient.ContactHttpCallback<RedRecordEnity>() {
            @Override
            public void onSuccess(RedRecordEnity redecordEnity) {
                RedRecordListEnity data = redecordEnity.getData();
                // Only page 1 refreshes the header and clears the list, so a refresh replaces the
                // rows instead of appending to them.
                if (page == 1) {
                    tv_total_money.setText(data.getTotalMoney()+"");
                    // The count sits in a font tag for colour and is rendered through
                    // Html.fromHtml.
                    String count = "发出红包<font color='#CA974F'>" + data.getCount() + "</font>个";
                    tv_send_count.setText(Html.fromHtml(count));
                    list.clear();
                }
                List<RedlRecordData> data1 = data.getList();
                list.addAll(data1);
                int totalPages = data.getTotalPages();
                // For example, page 2 with totalPages 3 gives hasMore true, page 3 gives false,
                // and totalPages 0 also gives false.
                if (page < totalPages) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                // Page 1 installs a new adapter over the same list; later pages notify the
                // existing one so the new rows appear.
                if (page == 1) {
                    adapter = new RedSendRecordAdapter(SendRedRecordActivity.this);
                    adapter.setList(list);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                if (page == 1) {
                    // 刷新
                    mRefreshLayout.setRefreshing(false);
                }

                boolean isEmpty = list.size() == 0;

                // Tells the footer whether the list is empty and whether another page exists.
                recyclerView.loadMoreFinish(isEmpty, hasMore);
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // Same rollback as the no-network path, so a failed load-more can be retried for
                // the same page.
                if (page > 1) {
                    page--;
                }
                mRefreshLayout.setRefreshing(false);
                recyclerView.loadMoreError(code, errorMsg);
                ToastHelper.showToast(SendRedRecordActivity.this, errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The left button closes the screen. The right button opens the received-records screen and
     * closes this one, so the two screens swap instead of stacking.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    ReceiveRedRecordActivity.start(SendRedRecordActivity.this);
                    finish();
                    break;
            }
        }
    };

    //创建下拉刷新
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Going back to page 1 makes getData clear the list and refresh the header.
            page = 1;
            getData();
        }
    };

    /**
     * 初始化标题
     */
    public void initTitle(String titleName, int lefImagerId, String leftName, int rightImageId, String rightNam) {

        leftLinearLayout = findView(R.id.ll_left);
        rightLinearLayout = findView(R.id.ll_right);
        leftImageView = findView(R.id.image_left);
        rightImageView = findView(R.id.image_right);
        leftTextView = findView(R.id.tv_left);
        titleTextView = findView(R.id.tv_title);
        rightTextView = findView(R.id.tv_right);


        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);


        // Each part of the title bar is filled in only when given: an empty string or a 0 resource
        // id leaves that view as the layout defines it.
        if (!TextUtils.isEmpty(titleName)) {
            titleTextView.setText(titleName);
        }

        if (lefImagerId != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(lefImagerId);
        }

        if (!TextUtils.isEmpty(leftName)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftName);
        }
        if (rightImageId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImageId);
        }

        if (!TextUtils.isEmpty(rightNam)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightNam);
        }
    }
}
