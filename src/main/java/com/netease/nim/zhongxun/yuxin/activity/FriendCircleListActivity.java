/*
 * Shows one account's friend-circle feed as a paged, pull-to-refresh list where the viewer can
 * praise, comment on, reply to and delete posts. asyncMakeData fetches one page into the shared
 * list. It marks each post the current user has praised, builds its praise text and comment types,
 * then hands the whole list to the adapter. Page 1 replaces the list and builds a fresh adapter.
 * Praise, comment and post-sent events reset page to 1 and reload, while a delete only edits the
 * list locally. The commentPos and commendUserId fields carry the target post and the user being
 * replied to from the click handlers to the input dialog's send callback.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.contact.activity.UserProfileActivity;
import com.netease.nim.zhongxun.event.FriendCircleEvent;
import com.netease.nim.zhongxun.event.FriendCircleSendSuccessEvent;
import com.netease.nim.zhongxun.main.fragment.FindContactFragment;
import com.netease.nim.zhongxun.yuxin.adapter.FriendCircleAdapter;
import com.netease.nim.zhongxun.yuxin.enity.FriendCircleCommentVO;
import com.netease.nim.zhongxun.yuxin.enity.FriendCirclePraiseVO;
import com.netease.nim.zhongxun.yuxin.enity.FriendCircleRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.FriendCircleVO;
import com.netease.nim.zhongxun.yuxin.enity.RedPackgetEnity;
import com.netease.nim.zhongxun.yuxin.find.FriendsCircleAdapterDivideLine;
import com.netease.nim.zhongxun.yuxin.find.GlideSimpleTarget;
import com.netease.nim.zhongxun.yuxin.find.interfaces.AdapterClickListener;
import com.netease.nim.zhongxun.yuxin.find.interfaces.OnPraiseOrCommentClickListener;
import com.netease.nim.zhongxun.yuxin.find.utils.SpanUtils;
import com.netease.nim.zhongxun.yuxin.find.utils.Utils;
import com.netease.nim.zhongxun.yuxin.find.widgets.InputTextMsgDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FriendCircleListActivity extends UI implements View.OnClickListener, View.OnKeyListener, ImageWatcher.OnPictureLongPressListener, ImageWatcher.Loader{
    public static final String UPDATE_USER = "UPDATE_USER";
    private static final String TAG = FindContactFragment.class.getSimpleName();
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    private String account;
    private InputTextMsgDialog inputTextMsgDialog;
    private FriendCircleAdapter mFriendCircleAdapter;
    private SmartRefreshLayout mSwipeRefreshLayout;
    SwipeRecyclerView recyclerView;
    /**
     * Number of posts asked for per request.
     */
    private final int size = 20;
    /**
     * 1-based number of the last page requested. Refresh, praise, comment and post-sent events
     * reset it to 1, and a failed later page steps it back by one.
     */
    private int page  = 1;
    /**
     * Whether the server reported pages after the current one. It gates load-more and the
     * no-more-data footer.
     */
    private boolean hasMore = false;
    private ImageWatcher mImageWatcher;
    /**
     * The blocking progress dialog is shown only for the first fetch. Later loads rely on the
     * refresh and load-more indicators.
     */
    boolean isFirst = true;
    /**
     * Every post loaded so far across pages, in server order. Adapter positions and event
     * positions index into it, so it must match what the adapter shows.
     */
    private List<FriendCircleVO>  list = new ArrayList<FriendCircleVO>();
    /**
     * Index in list of the post the next comment goes to. It is set by a post's comment button or
     * by tapping an existing comment.
     */
    private int commentPos;
    /**
     * Account being replied to. An empty string sends a plain comment on the post, and the comment
     * button resets it to that.
     */
    private  String commendUserId="";
    /**
     * True only between onResume and onPause.
     */
    private boolean isForeground = false;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_friend_circle_list);
        // Registered here and unregistered in onDestroy, so events also arrive while the screen is
        // paused. fiendCircleEvent filters those out itself.
        EventBus.getDefault().register(this);

        // A missing extra becomes "" so the equals call cannot throw. Comparing with the logged-in
        // account picks the "mine" or "theirs" title, and the same value is later sent as the feed
        // owner.
        account = getIntent().getStringExtra("account");
        if (account == null) {
            account = "";
        }
        if(account.equals(DemoCache.getAccount())) {
            initTitle("我的朋友圈", R.drawable.back_icon, getString(R.string.back), 0, null);
        }else{
            initTitle("TA的朋友圈", R.drawable.back_icon, getString(R.string.back), 0, null);
        }

        findViews();
    }


    private void findViews() {
        // One dialog serves both plain comments and replies. Its send callback reads
        // commendUserId, and commentFriendCircle reads commentPos, at send time, so whichever
        // click set them last decides the target.
        inputTextMsgDialog = new InputTextMsgDialog(getActivity(), R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                commentFriendCircle(getActivity(), msg,commendUserId);
            }
        });
        mSwipeRefreshLayout = (SmartRefreshLayout) findView(R.id.swpie_refresh_layout);
        recyclerView = (SwipeRecyclerView) findView(R.id.recycler_view);
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1, which makes onSuccess clear list before
                // adding.
                page = 1;
                asyncMakeData();
            }
        });

        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener(){
            @Override
            public void onLoadMore() {
                 // hasMore is true when more pages remain (see onSuccess), so the page only
                 // advances while the server reports pages beyond the current one.
                 if(hasMore){
                     page++;
                     asyncMakeData();
                 }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide image requests are paused while the list is dragged or flung and resumed
                // once it is idle, so images load only after the list settles.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
                }else {
                    com.bumptech.glide.Glide.with(getActivity()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // ImageWatcher shows enlarged pictures. This activity serves as its loader through load()
        // and as its long-press listener.
        mImageWatcher = (ImageWatcher) findView(R.id.image_watcher);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new FriendsCircleAdapterDivideLine());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);


        mImageWatcher.setTranslucentStatus(Utils.calcStatusBarHeight(getActivity()));
        mImageWatcher.setErrorImageRes(R.mipmap.error_picture);
        mImageWatcher.setLoader(this);
        mImageWatcher.setOnPictureLongPressListener(this);


        // The first load runs with page 1 and isFirst true, so the progress dialog appears.
        asyncMakeData();
    }

    private Context getActivity(){
         return this;
    }

    /**
     * Loads page `page` of the account's feed into list. Without network, page 1 just ends the
     * refresh as failed. A later page steps page back so the next load-more retries it: a failed
     * page 3 leaves page at 2.
     */
    public  void asyncMakeData() {
        if(!NetworkUtil.isNetAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), R.string.network_is_not_available);
            if(page==1) {
                mSwipeRefreshLayout.finishRefresh(false);
            }else{
                page--;
                mSwipeRefreshLayout.finishLoadMore(false);
            }
            recyclerView.loadMoreFinish(list.size() == 0, hasMore);
        }else {
            if(isFirst) {
                DialogMaker.showProgressDialog(getActivity(), getString(R.string.loading), false);
                isFirst = false;
            }
            // Sends the user token, the viewed account, the page number and a page size of 20.
            ContactHttpClient.getInstance().getFriendCircleList(Preferences.getUserToken(),account, page, size, new ContactHttpClient.ContactHttpCallback<FriendCircleRecordEnity>() {
                @Override
                public void onSuccess(FriendCircleRecordEnity ms) {

                    // Page 1 replaces the list and later pages append to it. For example, a second
                    // page of 20 posts after a first page of 20 gives 40 entries.
                    if(page==1) {
                        list.clear();
                    }

                    List<FriendCircleVO> list1 = ms.getData().getList();


                    list.addAll(list1);
                    // For example, with totalPages 3, pages 1 and 2 leave hasMore true and page 3
                    // sets it false. A total of 0 also gives false.
                    int totalPage = ms.getData().getTotalPages();
                      //当前页小于总页数时还有更多数据（hasMore为true表示可继续加载）
                     if(page<totalPage){
                         hasMore = true;
                     }else{
                         hasMore = false;
                     }

                      // Running index of each post in list. It is passed to makeCommentBeans as
                      // the post position, so comment click positions match list indexes.
                      int i = 0;
                    // The whole list is reprocessed on every load, not only the new page. Praise
                    // flags, spans and comment types of earlier posts are therefore rebuilt too.
                    for (FriendCircleVO moment : list) {
                        String currentUserId = Preferences.getUserAccount();
                        moment.setContent(moment.getContent());
                        // The flag is cleared first, then set if any praise entry's user id equals
                        // the current account. The break stops at the first match, and each praise
                        // user id must be non-null for equals.
                        moment.setPraise(false);

                        List<FriendCirclePraiseVO> praiseBeans = moment.getCirclePraiseList();
                        for (FriendCirclePraiseVO praiseBean : praiseBeans) {
                            if (praiseBean.getUserId().equals(currentUserId)) {
                                moment.setPraise(true);
                                break;
                            }
                        }
                        moment.setCirclePraiseList(moment.getCirclePraiseList());
                        // Turns the praise list into the display text for the post's praise line.
                        moment.setPraiseSpan(SpanUtils.makePraiseSpan(getActivity(), moment.getCirclePraiseList()));
                        moment.setCircleCommentList(makeCommentBeans(getActivity(), moment.getCircleCommentList(), i++));

                    }
                    // Each page-1 load builds a new adapter with fresh listeners, replacing the
                    // previous one. Later pages reuse the adapter and pass it the grown list.
                    if(page==1) {
                        mFriendCircleAdapter = new FriendCircleAdapter(getActivity(), recyclerView, mImageWatcher);
                        recyclerView.setAdapter(mFriendCircleAdapter);
                        mFriendCircleAdapter.setmOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
                            @Override
                            public void onPraiseClick(int postion) {
                                praiseFriendCircle(getActivity(),postion);
                            }

                            @Override
                            public void onCommentClick(int postion) {
                                // A post's comment button targets the post itself: it stores the
                                // index, clears the reply user and shows the generic hint.
                                commentPos = postion;
                                commendUserId = "";
                                inputTextMsgDialog.setHint("想说点什么");
                                inputTextMsgDialog.show();
                            }
                        });

                        mFriendCircleAdapter.setAdapterClickListener(new AdapterClickListener() {
                            @Override
                            public void onClick(int position) {
                                // A delete request first asks for confirmation in deleteDialog.
                                deleteDialog(position);
                            }
                        });

                        mFriendCircleAdapter.setFriendCircleBeans(list);
                    }else{
                        mFriendCircleAdapter.setFriendCircleBeans(list);
                    }
                     if(page==1) {
                         mSwipeRefreshLayout.finishRefresh();
                     }else{
                         mSwipeRefreshLayout.finishLoadMore();
                     }
                     // The footer gets whether the list is empty and whether more pages remain, so
                     // it can show an empty state or a no-more-data state.
                     boolean isEmpty = list.size() == 0;
                     recyclerView.loadMoreFinish(isEmpty, hasMore);
                     // Once the last page has arrived, whether on page 1 or later, the refresh
                     // layout is marked as having no more data.
                     if(page==1) {
                         mSwipeRefreshLayout.finishRefresh();
                         if(!hasMore) {
                             mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                         }
                     }else{
                         if(hasMore) {
                             mSwipeRefreshLayout.finishLoadMore();
                         }else{
                          mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                         }
                     }
                     // Dismissed after every successful load, whether or not the dialog was shown.
                     DialogMaker.dismissProgressDialog();
                }

                @Override
                public void onFailed(int code, String errorMsg) {
                    // A failure is handled like the no-network case: page 1 ends the refresh as
                    // failed, and a later page steps page back so load-more retries the same page.
                    recyclerView.loadMoreError(code, errorMsg);
                    ToastHelper.showToast(getActivity(),errorMsg);
                    DialogMaker.dismissProgressDialog();
                    if(page==1) {
                        mSwipeRefreshLayout.finishRefresh(false);
                    }else{
                        page--;
                        mSwipeRefreshLayout.finishLoadMore(false);
                    }
                }
            });
        }
    }


    /**
     * Shows an OK/Cancel dialog. Cancel does nothing, and OK deletes the post at the index
     * captured when the dialog opened.
     */
    private void deleteDialog(final int pos){

        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {
            }
            @Override
            public void doOkAction() {
                deleteFriendCircle(getActivity(),pos);
            }
        };
        String message = "确定删除该条朋友圈";
        EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), null, message, "确定", "取消", true, listener).show();
    }

    /**
     * One endpoint both praises and withdraws a praise. The toast is chosen from isPraise before
     * the reload, so true means the post was already praised and this tap removed it. An empty
     * token sends nothing, and the index becomes a post id when the request starts.
     */
    private  void praiseFriendCircle( Context contex,final Integer position){
        if(!NetworkUtil.isNetAvailable(contex)) {
            ToastHelper.showToast(contex, R.string.network_is_not_available);
        }else{
              String userToken = Preferences.getUserToken();
              if(!TextUtils.isEmpty(userToken)) {
                    Integer id = list.get(position).getId();
                  ContactHttpClient.getInstance().praiseFriendCircle(userToken,id, new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                      @Override
                      public void onSuccess(RedPackgetEnity redPackgetEnity) {
                          if(list.get(position).isPraise()){
                              ToastHelper.showToast(contex, "取消点赞成功");
                          }else{
                              ToastHelper.showToast(contex, "点赞成功");
                          }
                          // The list is reloaded from the first page instead of flipping the flag
                          // locally, so the praise names and count come from the server.
                          page = 1;
                          asyncMakeData();
                      }
                      @Override
                      public void onFailed(int code, String errorMsg) {
                          ToastHelper.showToast(contex,errorMsg);
                      }
                  });
              }
        }
    }

    /**
     * Sends the text for the post at commentPos, with commentUserId empty for a plain comment or
     * set to the replied user. On success the feed reloads from page 1 to show the new comment.
     */
    private  void commentFriendCircle( Context contex, String comment,String commentUserId){
        if(!NetworkUtil.isNetAvailable(contex)) {
            ToastHelper.showToast(contex, R.string.network_is_not_available);
        }else{
            String userToken = Preferences.getUserToken();
            if(!TextUtils.isEmpty(userToken)) {
                Integer id = list.get(commentPos).getId();
                ContactHttpClient.getInstance().commentFriendCircle(userToken,id, comment,commentUserId, new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                    @Override
                    public void onSuccess(RedPackgetEnity redPackgetEnity) {
                        page = 1;
                        asyncMakeData();
                        ToastHelper.showToast(contex, "评论成功");
                    }
                    @Override
                    public void onFailed(int code, String errorMsg) {
                        ToastHelper.showToast(contex,errorMsg);
                        // Dismissed here as well, in case a progress dialog is still open.
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * On success the post is removed from list by the captured index and the same list is handed
     * back to the adapter. There is no reload, and page and hasMore stay unchanged.
     */
    private  void deleteFriendCircle( Context contex, final Integer position){
        if(!NetworkUtil.isNetAvailable(contex)) {
            ToastHelper.showToast(contex, R.string.network_is_not_available);
        }else{
            String userToken = Preferences.getUserToken();
            if(!TextUtils.isEmpty(userToken)) {
                Integer id = list.get(position).getId();
                ContactHttpClient.getInstance().deleteFriendCircle(userToken,id, new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                    @Override
                    public void onSuccess(RedPackgetEnity redPackgetEnity) {
                        list.remove(list.get(position));
                        mFriendCircleAdapter.setFriendCircleBeans(list);
                        ToastHelper.showToast(contex, "删除成功");
                    }
                    @Override
                    public void onFailed(int code, String errorMsg) {
                        ToastHelper.showToast(contex,errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Changes the given comments in place and returns the same list. Each comment becomes type 1
     * if it carries a comment user id, or type 0 otherwise. Each is then built with the post
     * position and its own index, so the first comment of post 2 is built as (2, 0).
     */
    private static List<FriendCircleCommentVO> makeCommentBeans(Context context, List<FriendCircleCommentVO> comments, int momentPostion) {
        int i = 0;

        for (FriendCircleCommentVO comment : comments) {
            //回复别人的评论
            if (!TextUtils.isEmpty(comment.getCommentUserId())) {
                comment.setCommentType(1);

            } else{
                comment.setCommentType(0);

            }
            comment.build(context, momentPostion, i++);
        }
        return comments;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves key events unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here. Title bar taps go through titleListener instead.
        switch (v.getId()) {
        }
    }

    /**
     * Runs on the main thread after a new post is sent and reloads the feed from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FriendCircleSendSuccessEvent  event) {
        page = 1;
        asyncMakeData();
    }



    /**
     * Type 1 opens the tapped user's profile unless it is the logged-in account. Any other type is
     * a tap on the comment at childPostion of the post at getPostion and prepares a reply to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fiendCircleEvent(FriendCircleEvent fiendCircleEvent) {
         // Only the screen in the foreground handles taps, since they come from its own adapter.
         if (!isForeground) {
             return;
         }
         // The event position indexes list directly, so list must not have changed since the
         // adapter sent it.
         FriendCircleVO friendCircleVO = list.get(fiendCircleEvent.getPostion());
         if(fiendCircleEvent.getType()==1){
            if(fiendCircleEvent.getUserId().equals(DemoCache.getAccount())){
                ToastHelper.showToast(getActivity(),"不能点击自己");
            }else{
                UserProfileActivity.start(getActivity(), fiendCircleEvent.getUserId());
            }
         }else{
             commentPos = fiendCircleEvent.getPostion();
             int childPositon = fiendCircleEvent.getChildPostion();

             // A plain comment (no comment user id) makes its author the reply target and hint. A
             // comment that is itself a reply targets the user it answered, using that user's
             // nickname in the hint.
             if(StringUtil.isEmpty(friendCircleVO.getCircleCommentList().get(childPositon).getCommentUserId())) {
                 commendUserId = friendCircleVO.getCircleCommentList().get(childPositon).getUserId();
                 inputTextMsgDialog.setHint("回复："+friendCircleVO.getCircleCommentList().get(childPositon).getNickName());
             }else{
                 commendUserId = friendCircleVO.getCircleCommentList().get(childPositon).getCommentUserId();
                 inputTextMsgDialog.setHint("回复："+friendCircleVO.getCircleCommentList().get(childPositon).getCommentNickName());
             }

             // The logged-in account cannot be a reply target, so the dialog is not shown in that
             // case. commentPos and commendUserId stay set anyway.
             if(commendUserId.equals(DemoCache.getAccount())){
                 ToastHelper.showToast(getActivity(),"不能回复自己");
             }else{
                 inputTextMsgDialog.show();
             }
         }
    }


    @Override
    protected boolean displayHomeAsUpEnabled() {
        // The custom title bar's left area handles going back through titleListener.
        return false;
    }

    /**
     * Opens the feed for the given account. Passing the logged-in account shows the "mine" title.
     */
    public static void start(Context context,String account) {
        Intent intent = new Intent(context, FriendCircleListActivity.class);
        intent.putExtra("account",account);
        context.startActivity(intent);
    }


    /**
     * Binds the custom title bar and shows an icon or text on each side only for a non-zero
     * resource or non-empty text; otherwise those views keep their layout visibility. onCreate
     * passes 0 and null for the right side, so only the back icon and text appear.
     */
    public void initTitle(String title, int leftResId, String leftText, int rightResId, String rightTxt){
        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);

        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);

        // Both sides share titleListener, which acts only on the left area.
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);


        if(!TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }
        if(leftResId!=0){
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftResId);
        }
        if(!TextUtils.isEmpty(leftText)){
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftText);
        }
        if(rightResId!=0){
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightResId);
        }
        if(!TextUtils.isEmpty(rightTxt)){
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTxt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets fiendCircleEvent act only while this screen is in the foreground.
        isForeground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so events arriving from here on are ignored.
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in onCreate. The EventBus registration ends when the
        // screen is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A tap on the left area closes the screen. The right area has no case, so taps on it do
     * nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onPictureLongPress(ImageView iv, String url, int pos) {

    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback lc) {
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new GlideSimpleTarget(lc));

    }
}
