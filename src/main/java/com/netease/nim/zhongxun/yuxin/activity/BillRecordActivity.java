/*
 * Shows the user's bill records as a paged list fetched through ContactHttpClient.billRecord.
 * Pull-to-refresh resets to page 1, and scrolling to the bottom asks for the next page while
 * hasMore is true. The fields page, hasMore and list are shared between getData and its callbacks:
 * a page-1 response clears the list and builds a new adapter, while later pages append and notify
 * the existing adapter. When there is no network or a request fails, a load-more page is rolled
 * back so the same page is asked for again. onCreate must set up the views before the first
 * getData, because getData and its callbacks touch mRefreshLayout and recyclerView.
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

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.adapter.BillRecordAdapter;
import com.netease.nim.zhongxun.yuxin.enity.BillRecordData;
import com.netease.nim.zhongxun.yuxin.enity.BillRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.CollectListEnity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class BillRecordActivity extends UI implements View.OnKeyListener {

    private static final String TAG = BillRecordActivity.class
            .getSimpleName();

    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;

    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The one list given to every adapter this class creates; getData clears it on page 1 and
     * appends each page's records after that.
     */
    private ArrayList<BillRecordData> list = new ArrayList<>();
    private BillRecordAdapter adapter = null;
    /**
     * Number of records requested per page.
     */
    private final int size = 20;
    /**
     * 1-based page number of the latest request: load-more raises it, refresh sets it back to 1,
     * and a failed or offline load-more lowers it again.
     */
    private int page = 1;
    /**
     * Changed only by a successful response, so load-more does nothing until a first page has
     * arrived.
     */
    private boolean hasMore = false;  //滑动加载是否还有更多数据

    /**
     * Opens the screen with no extras; the activity reads nothing from its intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BillRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returning false leaves every key event to the default handling.
        return false;
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collct);
        // A right icon of 0 and a null right text leave the right-hand views as the layout has
        // them.
        initTitle("账单明细", R.drawable.back_icon, getString(R.string.back), 0, null);
        // Must run before getData, which calls setRefreshing and loadMoreFinish on views found
        // here.
        initComment();
        getData();
    }

    private void initComment() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recycle);
        setView();

    }

    public void setView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

            }
        });
        recyclerView.setItemViewSwipeEnabled(false);
        // The load-more listener below fires when the list is scrolled to its end.
        recyclerView.useDefaultLoadMore();

        //滑动到底部加载下一页
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number advances only when more pages are known to exist, so an
                // exhausted list is never asked past its last page.
                if (hasMore) {
                    page++;
                    getData();
                }
            }
        });
        // An adapter over the still-empty list is attached at once, so the view has one before the
        // first response.
        adapter = new BillRecordAdapter(BillRecordActivity.this);
        adapter.setList(list);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Going back to page 1 makes onSuccess clear the list and swap in a fresh adapter.
            page = 1;
            getData();
        }
    };

    public void getData() {

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            // Offline: the page raised by load-more is rolled back, and the indicators are closed
            // with the current list state so they don't keep spinning.
            if (page > 1) {
                page--;
            }
            mRefreshLayout.setRefreshing(false);
            recyclerView.loadMoreFinish(list.size() == 0, hasMore);
        } else {
            DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
            ContactHttpClient.getInstance().billRecord(Preferences.getUserToken(), page, size,
                    new ContactHttpClient.ContactHttpCallback<BillRecordEnity>() {
                        @Override
                        public void onSuccess(BillRecordEnity enity) {
                            // Page 1 replaces the old contents; any other page is appended to
                            // them.
                            if (page == 1) {
                                //刷新
                                list.clear();
                            }
                            List<BillRecordData> list2 = enity.getData().getList();
                            list.addAll(list2);
                            int totalPages = enity.getData().getTotalPages();
                            // Example: with totalPages 3, pages 1 and 2 set hasMore true and page
                            // 3 sets it false.
                            if (page < totalPages) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // A first page gets a new adapter over the shared list; later pages
                            // only refresh the adapter already attached.
                            if (page == 1) {
                                adapter = new BillRecordAdapter(BillRecordActivity.this);
                                adapter.setList(list);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Only a page-1 load can come from pull-to-refresh, so only that case
                            // turns the refresh spinner off.
                            if (page == 1)//关闭刷新。
                                mRefreshLayout.setRefreshing(false);
                            // Example: page 2 of 3 with 40 records loaded gives
                            // loadMoreFinish(false, true), which keeps load-more enabled.
                            boolean isEmpty = list.size() == 0;
                            recyclerView.loadMoreFinish(isEmpty, hasMore);//是否为空、是否还有数据。
                            DialogMaker.dismissProgressDialog();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // On failure a load-more page is rolled back, so the next load asks
                            // for the same page again.
                            if (page > 1) {
                                page--;
                            }
                            mRefreshLayout.setRefreshing(false);
                            recyclerView.loadMoreError(code, msg);
                            ToastHelper.showToast(BillRecordActivity.this, msg);
                            DialogMaker.dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Deletes the record at pos on the server, then removes it from the shared list; pos must
     * still be a valid index when the response arrives.
     */
    public void deleteCollect(String collectId, final int pos) {

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
        } else {

            ContactHttpClient.getInstance().deleteCollect(Preferences.getUserToken(), collectId, new
                    ContactHttpClient.ContactHttpCallback<CollectListEnity>() {
                        @Override
                        public void onSuccess(CollectListEnity enity) {

                            // pos is an int, so this removes by index, not by value.
                            list.remove(pos);
                            adapter.notifyDataSetChanged();
                            ToastHelper.showToast(BillRecordActivity.this, "删除成功");

                        }

                        @Override
                        public void onFailed(int code, String msg) {

                            ToastHelper.showToast(BillRecordActivity.this, msg);
                            // No progress dialog is shown before this request.
                            DialogMaker.dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Only the left area acts, closing the screen; a click on the right area matches no case and
     * does nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;

            }
        }
    };

    /**
     * Fills the title bar: a zero resource id or an empty text leaves that view as it is, and a
     * non-empty value makes it visible and sets it.
     */
    public void initTitle(String hTitle, int leftRes, String leftTxt, int rightRes, String rightTxt) {
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);

        // Both areas share one listener, which tells them apart by view id.
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);

        if (!TextUtils.isEmpty(hTitle)) {
            titleTextView.setText(hTitle);
        }

        if (leftRes != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftRes);
        }

        if (!TextUtils.isEmpty(leftTxt)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftTxt);
        }

        if (rightRes != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightRes);
        }

        if (!TextUtils.isEmpty(rightTxt)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTxt);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
