/*
 * Shows the user's collected items in a paged, swipeable list loaded through ContactHttpClient,
 * with pull-to-refresh, a load-more footer and a right-side delete button on each row. The fields
 * list, page and hasMore are shared by every path: refresh sets page to 1, load-more raises it,
 * and getData's callback either clears and rebinds (page 1) or appends and notifies. A delete
 * calls the server by id and, on success, removes the row at the index captured when the menu was
 * tapped. When started with isChoose true, tapping a row posts that item on EventBus and closes
 * the screen, so a subscriber for CollectContentEntiy receives the pick.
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

import com.netease.nim.uikit.api.model.event.CollectContentEntiy;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.yuxin.adapter.MyAdapter2;
import com.netease.nim.zhongxun.yuxin.enity.CollectListEnity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Description： 收藏
 */
public class CollectActivity extends UI implements View.OnKeyListener {
    private static final String TAG = CollectActivity.class.getSimpleName();

    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;

    private SwipeRecyclerView recyclerView;
    private ArrayList<CollectContentEntiy> list = new ArrayList<>();
    private  MyAdapter2 adapter = null;
    private SwipeRefreshLayout mRefreshLayout;
    private boolean isChoose;


    /**
     * The flag travels under the "isChoose" key, which onCreate reads back with false as the
     * default when it is absent.
     */
    public static void start(Context context, boolean isChoose) {
        Intent intent = new Intent(context, CollectActivity.class);
        intent.putExtra("isChoose", isChoose);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    /**
     * ********************************** 生命周期 *******************************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collct);
        // Must be read before initComment, because setView checks isChoose to decide whether a row
        // tap returns the item.
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        // Right image 0 and a null right text leave both right-side title views as the layout
        // defines them.
        initTitle(getString(R.string.mine_collect), R.drawable.back_icon, getString(R.string.back), 0, null);
        initComment();
        // page is still 1 here, so the first load takes getData's page-1 path, which clears the
        // list and binds a fresh adapter.
        getData();
    }

    private void initComment() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recycle);
        setView();
    }

    public void setView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        // Empty handler for plain browsing; the isChoose branch below sets the listener that hands
        // the tapped item back.
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {


            }
        });
        // 菜单创建器。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

                SwipeMenuItem addItem = new SwipeMenuItem(CollectActivity.this); // 各种文字和图标属性设置。
                addItem.setText("删除"); // 文字。
                // dp_72 is resolved to pixels for the current screen density.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_72);
                addItem.setHeight(-1); // 高度，这里使用和item一样高。
                addItem.setWidth(width); // 宽度。
                addItem.setBackground(R.color.red_text); // 背景色。
                addItem.setTextColor(getResources().getColor(R.color.white)); // 文字颜色。
                rightMenu.addMenuItem(addItem); // 添加一个按钮到右侧侧菜单。
            }
        };

        // 激活滑动。
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);

        // 菜单点击监听。
        OnItemMenuClickListener menuItemClickListener = new OnItemMenuClickListener() {

            @Override
            public void onItemClick(SwipeMenuBridge closeable, int position) {

                // The delete below is asynchronous, and the list changes only once the server
                // answers, so the row is closed first.
                closeable.closeMenu(); // 关闭被点击的菜单。


                // position is captured now and reused in deleteCollect's success callback as the
                // index to remove; the id is turned into a String by concatenating it with "".
                deleteCollect(list.get(position).getId() + "", position);


            }
        };
        recyclerView.setOnItemMenuClickListener(menuItemClickListener);
        // Installs the library's default load-more footer; getData updates it through
        // loadMoreFinish and loadMoreError.
        recyclerView.useDefaultLoadMore();// 开启滑动删除。

        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // hasMore is true while more pages remain, so the page only advances when the
                // server reported pages beyond the current one.
                if (hasMore){
                    // page is raised before the request; getData lowers it again if there is no
                    // network or the call fails, so the next load-more asks for the same page.
                    page++;
                    getData();
                }
            }
        });



        if(isChoose){
            recyclerView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {

                    // The item is posted exactly as held in list, including the random uuid that
                    // getData assigned to it.
                    CollectContentEntiy entiy = list.get(position);
                    EventBus.getDefault().post(entiy);
                    finish();

                }
            });
        }

        // This first adapter is bound to the still-empty list; a page-1 success in getData
        // replaces it with a new adapter over the same list object.
        adapter = new MyAdapter2(this);
        adapter.setList(list);
        // Only this adapter gets stable ids; the one built in getData for page 1 is created
        // without that call.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }



    /**
     * 刷新监听器。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarting at page 1 makes getData clear the list, so a refresh replaces the rows
            // instead of adding to them.
            page = 1;
            getData();
        }
    };

    /**
     * page is 1-based and sent with size on every request; hasMore stays false until a response
     * reports that pages remain beyond the current one.
     */
    private int page =1 ;
    private final int size =20;
    private boolean hasMore = false;
    public void getData(){

        // Offline: the page raised by load-more is undone (page never goes below 1), and the
        // refresh spinner and the footer are both released, so neither keeps spinning.
        if(!NetworkUtil.isNetAvailable(CollectActivity.this)){
            ToastHelper.showToast(CollectActivity.this,R.string.network_is_not_available);
            if (page > 1) {
                page--;
            }
            mRefreshLayout.setRefreshing(false);
            recyclerView.loadMoreFinish(list.size() == 0, hasMore);
            return ;
        }

        // Both callbacks below dismiss this dialog; the offline branch returns before it is shown.
        DialogMaker.showProgressDialog(this, getString(R.string.loading), false);
        ContactHttpClient.getInstance().collectList(Preferences.getUserToken(), page, size, new ContactHttpClient.ContactHttpCallback<CollectListEnity>() {
            @Override
            public void onSuccess(CollectListEnity enity ) {

                // Later pages are appended to the rows already loaded, e.g. page 2 adds up to 20
                // more behind the first 20.
                if(page == 1)list.clear();
                List<CollectContentEntiy> entiys = enity.getData().getList();
                if (entiys != null && entiys.size() > 0){
                    for (CollectContentEntiy item : entiys){
                        // A new random uuid is assigned on every load, so the same server item
                        // carries a different uuid after a refresh.
                        item.setUuid(UUID.randomUUID().toString());
                    }
                    list.addAll(entiys);
                }

                // Example: totalPages = 3. Pages 1 and 2 set hasMore = true, page 3 sets it
                // false, and load-more stops asking.
                int totalPages = enity.getData().getTotalPages();
                if(page < totalPages){
                    hasMore = true;
                }else{
                    hasMore = false;
                }

                // Page 1 binds a new adapter over the refilled list; later pages grew that same
                // list in place, so notifying the existing adapter is enough.
                if(page == 1){
                    adapter = new MyAdapter2(CollectActivity.this);
                    adapter.setList(list);
                    recyclerView.setAdapter(adapter);

                }else {
                    adapter.notifyDataSetChanged();
                }

                // 数据完更多数据，一定要掉用这个方法。
                // 第一个参数：表示此次数据是否为空。
                // 第二个参数：表示是否还有更多数据。
                if (page == 1) {
                    mRefreshLayout.setRefreshing(false);
                }
                // isEmpty covers the whole list, not this batch, e.g. an empty page 2 after 20
                // loaded rows passes false.
                boolean isEmpty = list.size() == 0;
                recyclerView.loadMoreFinish(isEmpty, hasMore);


                DialogMaker.dismissProgressDialog();

            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // The page is rolled back as in the offline path, e.g. a failed page 3 returns
                // page to 2, and the next load-more requests 3 again.
                if (page > 1) {
                    page--;
                }
                mRefreshLayout.setRefreshing(false);
                // The footer shows the error code and message, and the same message is also
                // toasted.
                recyclerView.loadMoreError(code,errorMsg);
                ToastHelper.showToast(CollectActivity.this,errorMsg);
                DialogMaker.dismissProgressDialog();

            }
        });
    }

    /*
    *  删除收藏
    **/
    public void deleteCollect(String id, final int pos){

        // Offline, the delete is dropped with a toast and the row stays in place.
        if(!NetworkUtil.isNetAvailable(CollectActivity.this)){
            ToastHelper.showToast(CollectActivity.this,R.string.network_is_not_available);
            return ;
        }

        ContactHttpClient.getInstance().deleteCollect(Preferences.getUserToken(), id, new ContactHttpClient.ContactHttpCallback<CollectListEnity>() {
            @Override
            public void onSuccess(CollectListEnity enity) {
                // The row is removed by the index captured at tap time, while the server deleted
                // it by id.
                list.remove(pos);
                adapter.notifyDataSetChanged();
                ToastHelper.showToast(CollectActivity.this,"删除成功");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // On failure the row stays and the server's message is toasted.
                ToastHelper.showToast(CollectActivity.this,errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }


    /**
     * 初始化标题栏
     *
     * @param title
     * @param leftText
     */
    public void initTitle(String title, int leftIdImage, String leftText, int rightImage, String rightField) {
        // Looks up the title bar views and wires both sides to titleListener; each optional part
        // is made visible only for a non-zero resource or non-empty text, so otherwise it keeps
        // its layout visibility.
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (leftIdImage != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftIdImage);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftText);
        }
        if (rightImage != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImage);
        }
        if (!TextUtils.isEmpty(rightField)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightField);
        }
    }

    //标题栏点击事件
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left area acts, by finishing; taps on the right side fall to default and do
            // nothing.
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves any key event passed here unconsumed.
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
