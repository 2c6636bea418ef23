/*
 * Shows a paged list of friend-circle posts with pull-to-refresh and load-more, under a header
 * holding the current account's avatar and name, and lets the user like, comment on, reply to and
 * delete posts. asyncMakeData is the one loader: refresh, load-more, a sent post, a like and a
 * comment all set page and call it. Each successful response rebuilds the shared list field and
 * hands it to the adapter, which is created on a first-page load and reused for later pages.
 * Comment and reply taps, from the adapter listener or from EventBus events, store the target post
 * index in commentPos and the reply target in commendUserId. The input dialog's send callback
 * reads those two fields when the user sends. EventBus registration in onActivityCreated is paired
 * with unregistration in onDestroy.
 */
package com.netease.nim.zhongxun.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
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
import com.netease.nim.zhongxun.yuxin.activity.CreateNewsActivity;
import com.netease.nim.zhongxun.yuxin.activity.FriendCircleListActivity;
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
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The ImageWatcher interfaces are implemented here because findViews registers this fragment as
 * the watcher's image loader and long-press listener.
 */
public class FindContactFragment extends TFragment implements View.OnClickListener, ImageWatcher.OnPictureLongPressListener, ImageWatcher.Loader {

    private String phone = "";
    private static final String TAG = FindContactFragment.class.getSimpleName();
    private TextView nameTextView;
    private ImageView headImageView;
    private NimUserInfo userInfo;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private FriendCircleAdapter mFriendCircleAdapter;
    private InputTextMsgDialog inputTextMsgDialog;
    private ImageWatcher mImageWatcher;
    /**
     * Page size sent with every list request, so each page brings at most 20 posts.
     */
    private final int size = 20;
    /**
     * One-based page of the current request. Refresh resets it to 1 and load-more raises it. A
     * failed or offline load-more lowers it again, so the next try asks for the same page.
     */
    private int page = 1;
    /**
     * Set only from the server's total page count in onSuccess, and read by the load-more listener
     * to decide whether to ask for another page.
     */
    private boolean hasMore = false;
    SwipeRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; its child views are looked up later in
        // findViews, after the activity exists.
        return inflater.inflate(R.layout.fragment_find_layout, container, false);
    }

    /**
     * Lets the blocking progress dialog appear only for the first network load; later loads rely
     * on the refresh header and the list footer.
     */
    boolean isFirst = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration must happen before any Subscribe method can fire, and it is undone in
        // onDestroy so events stop once the fragment is gone.
        EventBus.getDefault().register(this);
        findViews();
    }

    /**
     * Reloads the header user info each time it is called; nothing in this class calls it.
     */
    public void onCurrent() {
        getUserInfo();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops the Subscribe methods from touching views and
        // the list after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void findViews() {
        // One dialog is built and reused. Its send callback reads commendUserId at send time, so
        // the last tap decides the target: an empty value makes a plain comment on the post at
        // commentPos, and a non-empty value makes a reply to that user.
        inputTextMsgDialog = new InputTextMsgDialog(getActivity(), R.style.dialog_center);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                commentFriendCircle(getActivity(), msg, commendUserId);
            }
        });
        // Both the name and the avatar open the post list of the signed-in account.
        nameTextView = (TextView) findView(R.id.name);
        headImageView = (ImageView) findView(R.id.head);
        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCircleListActivity.start(getContext(), DemoCache.getAccount());
            }
        });
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendCircleListActivity.start(getContext(), DemoCache.getAccount());
            }
        });

        findView(R.id.rl_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewsActivity.start(getContext());
            }
        });
        mSwipeRefreshLayout = (SmartRefreshLayout) findView(R.id.swpie_refresh_layout);
        recyclerView = (SwipeRecyclerView) findView(R.id.recycler_view);
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Back to the first page, so onSuccess clears the list before adding the new items
                // instead of appending them.
                page = 1;
                asyncMakeData();
            }
        });
        recyclerView.setItemViewSwipeEnabled(false);
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last response reported no further pages, the listener does nothing and
                // page stays as it was.
                if (hasMore) {
                    page++;
                    asyncMakeData();
                }

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is handled one way while idle and another way while the list is
                // scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
                } else {
                    com.bumptech.glide.Glide.with(getActivity()).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        mImageWatcher = (ImageWatcher) findView(R.id.image_watcher);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new FriendsCircleAdapterDivideLine());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        // The status bar height is passed so the watcher can lay out the full-screen image below
        // it.
        mImageWatcher.setTranslucentStatus(Utils.calcStatusBarHeight(getActivity()));       // 状态栏高度
        mImageWatcher.setErrorImageRes(R.mipmap.error_picture);     // 图片加载失败时显示的图片
        mImageWatcher.setLoader(this); // 添加图片加载器，实现图片加载监听来使得ImageWatcher加载图片及保存图片功能
        mImageWatcher.setOnPictureLongPressListener(this); // 图片长按事件监听
        // The first load runs with page equal to 1, so its onSuccess creates the adapter and
        // attaches its listeners.
        asyncMakeData();
    }


    private void getUserInfo() {
        // The synchronous cached lookup is tried first; only when it returns null is the user
        // fetched asynchronously.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (userInfo == null) {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), new SimpleCallback<NimUserInfo>() {
                @Override
                public void onResult(boolean success, NimUserInfo result, int code) {
                    // The async result can arrive after the fragment is detached; then it is
                    // dropped, so getContext and the views are not used.
                    if (!isAdded()) {
                        return;
                    }
                    if (success) {
                        userInfo = result;
                        updateUI();
                    } else {
                        ToastHelper.showToast(getContext(), "getUserInfoFromRemote failed:" + code);
                    }
                }
            });
        } else {
            updateUI();
        }
    }

    private List<FriendCircleVO> list = new ArrayList<FriendCircleVO>();

    public void asyncMakeData() {
        // The offline branch winds back the same state as onFailed. For example, a load-more that
        // had raised page from 2 to 3 returns it to 2 and ends the footer load as failed.
        if (!NetworkUtil.isNetAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), R.string.network_is_not_available);
            if (page == 1) {
                mSwipeRefreshLayout.finishRefresh(false);
            } else {
                page--;
                mSwipeRefreshLayout.finishLoadMore(false);
            }
            // The footer is marked complete only when nothing has been loaded at all.
            recyclerView.loadMoreFinish(list.size() == 0, hasMore);
        } else {
            if (isFirst) {
                // isFirst is cleared at once, so a first load that fails does not bring the dialog
                // back on retry.
                DialogMaker.showProgressDialog(getActivity(), getString(R.string.loading), false);
                isFirst = false;
            }

            ContactHttpClient.getInstance().getFriendCircleList(Preferences.getUserToken(), "", page, size,
                    new ContactHttpClient.ContactHttpCallback<FriendCircleRecordEnity>() {

                        @Override
                        public void onSuccess(FriendCircleRecordEnity enity) {
                            // Page 1 replaces the list and later pages append to it. With size 20,
                            // after page 2 the list holds up to 40 posts.
                            if (page == 1) {
                                list.clear();
                            }
                            List<FriendCircleVO> list1 = enity.getData().getList();
                            list.addAll(list1);
                            int total = enity.getData().getTotalPages();
                            // hasMore is true while more pages remain on the server, and
                            // load-more only advances the page when it is true. For example, page
                            // 2 of 3 sets it true, while page 3 of 3 sets it false.
                            if (page < total) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // The loop reprocesses every post in the list, earlier pages included.
                            // The post index i passed to makeCommentBeans is the post's position
                            // in list, the same index fiendCircleEvent later reads from the event.
                            for (int i = 0; i < list.size(); i++) {
                                FriendCircleVO bean = list.get(i);
                                String currentUserId = Preferences.getUserAccount();
                                bean.setContent(bean.getContent());
                                // The liked flag is reset and then set again from the server's
                                // praise list, so it always mirrors the latest response. A post
                                // whose praise list holds the current account becomes true, and
                                // any other post stays false.
                                bean.setPraise(false);
                                for (FriendCirclePraiseVO item : bean.getCirclePraiseList()) {
                                    if (item.getUserId().equals(currentUserId)) {
                                        bean.setPraise(true);
                                        break;
                                    }
                                }
                                bean.setCirclePraiseList(bean.getCirclePraiseList());
                                // The praise text span is rebuilt from the same praise list that
                                // decided the flag above.
                                bean.setPraiseSpan(SpanUtils.makePraiseSpan(getActivity(), bean.getCirclePraiseList()));
                                bean.setCircleCommentList(makeCommentBeans(getActivity(), bean.getCircleCommentList(), i));
                            }
                            // Every first-page load, whether the first one or a refresh, builds a
                            // fresh adapter and wires its listeners. Later pages only pass the
                            // grown list to the adapter already there.
                            if (page == 1) {
                                mFriendCircleAdapter = new FriendCircleAdapter(getActivity(), recyclerView, mImageWatcher);
                                recyclerView.setAdapter(mFriendCircleAdapter);
                                mFriendCircleAdapter.setmOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
                                    @Override
                                    public void onPraiseClick(int pos) {
                                        praiseFriendCircle(getActivity(), pos);
                                    }

                                    @Override
                                    public void onCommentClick(int pos) {
                                        // A comment button starts a plain comment: the empty
                                        // commendUserId means the send callback comments on the
                                        // post itself.
                                        commentPos = pos;
                                        commendUserId = "";
                                        inputTextMsgDialog.setHint("想说点什么");
                                        inputTextMsgDialog.show();
                                    }
                                });
                                mFriendCircleAdapter.setAdapterClickListener(new AdapterClickListener() {
                                    @Override
                                    public void onClick(int pos) {
                                        // The adapter's click listener brings up the delete
                                        // confirmation for that post.
                                        deleteDialog(pos);
                                    }
                                });
                                // The adapter is given this fragment's own list instance, the same
                                // list that later loads and deletes change.
                                mFriendCircleAdapter.setFriendCircleBeans(list);
                            } else {
                                mFriendCircleAdapter.setFriendCircleBeans(list);
                            }

                            if (page == 1) {
                                mSwipeRefreshLayout.finishRefresh();
                            } else {
                                mSwipeRefreshLayout.finishLoadMore();
                            }
                            boolean loadComplete = false;
                            // Only an empty list counts as load complete. A non-empty list leaves
                            // that flag false whatever hasMore says.
                            if (list.size() == 0) {
                                // 没有数据时
                                loadComplete = true;
                            }
                            // 控制尾部加载视图显示
                            recyclerView.loadMoreFinish(loadComplete, hasMore);

                            // 完成刷新。
                            if (page == 1) {
                                mSwipeRefreshLayout.finishRefresh();
                                // When the first page is also the last, the refresh layout's
                                // footer is set to its no-more-data state straight away.
                                if (!hasMore) {
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                // For load-more pages the footer ends normally while pages remain,
                                // or switches to no-more-data on the last one.
                                if (hasMore) {
                                    mSwipeRefreshLayout.finishLoadMore();
                                } else {
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                            // Closes the progress dialog that the first load may have opened.
                            DialogMaker.dismissProgressDialog();
                        }

                        @Override
                        public void onFailed(int code, String errorMsg) {
                            // Shows the error in the list footer as well as in a toast.
                            recyclerView.loadMoreError(code, errorMsg);
                            ToastHelper.showToast(getActivity(), errorMsg);
                            DialogMaker.dismissProgressDialog();
                            if (page == 1) {
                                mSwipeRefreshLayout.finishRefresh(false);
                            } else {
                                // Undo the page advance made by load-more, so retrying fetches the
                                // same page.
                                page--;
                                mSwipeRefreshLayout.finishLoadMore(false);
                            }
                        }
                    });
        }
    }

    private void deleteDialog(int pos) {
        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {
            }

            @Override
            public void doOkAction() {
                // pos is the index captured when the dialog was built, so the post that gets
                // deleted is the one that was tapped.
                deleteFriendCircle(getActivity(), pos);
            }
        };

        EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), null, "确定删除该条朋友圈", "确定", "取消", true, listener).show();
    }

    private void praiseFriendCircle(Context context, Integer pos) {
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastHelper.showToast(context, R.string.network_is_not_available);
        } else {
            String userToken = Preferences.getUserToken();
            if (!TextUtils.isEmpty(userToken)) {
                // The post id is read from the list by adapter position before the request is
                // sent.
                final Integer id = list.get(pos).getId();
                ContactHttpClient.getInstance().praiseFriendCircle(userToken, id,
                        new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                            @Override
                            public void onSuccess(RedPackgetEnity enity) {
                                // The toast text is chosen from the isPraise flag held before the
                                // request. The list is rebuilt only by the reload below, so the
                                // flag still shows whether the post was liked when tapped.
                                if (list.get(pos).isPraise()) {
                                    ToastHelper.showToast(context, "取消点赞成功");
                                } else {
                                    ToastHelper.showToast(context, "点赞成功");
                                }
                                // Reloading from page 1 picks up the new praise list, and the list
                                // is cut back to the first page.
                                page = 1;
                                asyncMakeData();
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                ToastHelper.showToast(context, errorMsg);
                            }
                        });
            }
        }
    }

    private String commendUserId = "";
    private int commentPos;

    private void commentFriendCircle(Context context, String content, String commentUserId) {
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastHelper.showToast(context, R.string.network_is_not_available);
        } else {
            String userToken = Preferences.getUserToken();
            if (!TextUtils.isEmpty(userToken)) {
                // commentPos was set by the last comment or reply tap; the text sent is attached
                // to that post.
                final Integer id = list.get(commentPos).getId();
                ContactHttpClient.getInstance().commentFriendCircle(userToken, id, content, commentUserId,
                        new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                            @Override
                            public void onSuccess(RedPackgetEnity enity) {
                                // A successful comment reloads the list from page 1 so the new
                                // comment shows up.
                                page = 1;
                                asyncMakeData();
                                ToastHelper.showToast(context, "评论成功");
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                ToastHelper.showToast(context, errorMsg);
                                // Closes the progress dialog in case it is still showing from the
                                // first load.
                                DialogMaker.dismissProgressDialog();
                            }
                        });
            }
        }
    }

    private void deleteFriendCircle(Context context, Integer pos) {
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastHelper.showToast(context, R.string.network_is_not_available);
        } else {
            String userToken = Preferences.getUserToken();
            if (!TextUtils.isEmpty(userToken)) {
                final Integer id = list.get(pos).getId();
                ContactHttpClient.getInstance().deleteFriendCircle(userToken, id,
                        new ContactHttpClient.ContactHttpCallback<RedPackgetEnity>() {
                            @Override
                            public void onSuccess(RedPackgetEnity enity) {
                                // A delete removes the post locally and refreshes the adapter
                                // without a reload, so the posts after it move up one index.
                                list.remove(list.get(pos));
                                mFriendCircleAdapter.setFriendCircleBeans(list);
                                ToastHelper.showToast(context, "删除成功");
                            }

                            @Override
                            public void onFailed(int code, String errorMsg) {
                                ToastHelper.showToast(context, errorMsg);
                            }
                        });
            }
        }
    }

    /**
     * Marks each comment as a reply (type 1) when it names a commentUserId, or as a plain comment
     * (type 0) otherwise. It then lets each comment build its display with the post index and its
     * own index. The list passed in is changed in place and returned.
     */
    private static List<FriendCircleCommentVO> makeCommentBeans(Context context,
                                                                List<FriendCircleCommentVO> commentBeans, int postion) {
        for (int j = 0; j < commentBeans.size(); j++) {
            FriendCircleCommentVO item = commentBeans.get(j);
            if (!TextUtils.isEmpty(item.getCommentUserId())) {
                item.setCommentType(1);
            } else {
                item.setCommentType(0);
            }
            // Both indices are stored so a tap on the rendered comment can report which post and
            // which comment it came from.
            item.build(context, postion, j);
        }
        return commentBeans;
    }

    private void updateUI() {
        if (userInfo != null) {
            // The avatar loads only when the image view exists and the avatar URL is non-empty;
            // Glide rounds its corners with a radius of 6 pixels.
            if (headImageView != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
                com.bumptech.glide.Glide.with(FindContactFragment.this).applyDefaultRequestOptions(
                        com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCorners(6))).load(userInfo.getAvatar())
                        .into(headImageView);
            }
            // An empty name leaves whatever text the view already shows.
            if (nameTextView != null && !TextUtils.isEmpty(userInfo.getName())) {
                nameTextView.setText(userInfo.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * String event that asks this fragment to reload the header user info.
     */
    public static final String UPDATE_USER = "UPDATE_USER";

    /**
     * Clearing userInfo first means the reload reads the user provider again instead of reusing
     * the old object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(String event) {
        if (event.equals(UPDATE_USER)) {
            userInfo = null;
            getUserInfo();
        }
    }

    /**
     * Posted after a new post is sent; reloads from page 1 so the new post shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FriendCircleSendSuccessEvent event) {
        page = 1;
        asyncMakeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fiendCircleEvent(FriendCircleEvent event) {
        // Only a fragment in the foreground handles taps, since they come from its own adapter.
        if (!isResumed()) {
            return;
        }
        // The event's post position indexes the same list that makeCommentBeans numbered during
        // the last load.
        FriendCircleVO bean = list.get(event.getPostion());
        // Type 1 is a tap on a user name and opens that user's profile, but not your own. Any
        // other type is a tap on a comment and starts a reply.
        if (event.getType() == 1) {
            if (event.getUserId().equals(DemoCache.getAccount())) {
                ToastHelper.showToast(getActivity(), "不能点击自己");
            } else {
                UserProfileActivity.start(getActivity(), event.getUserId());
            }

        } else {
            commentPos = event.getPostion();
            int itemPostion = event.getChildPostion();
            // A plain comment, with no commentUserId, is answered by replying to its author:
            // userId and nickName. A reply-type comment is answered with its commentUserId and
            // commentNickName. For example, a comment with an empty commentUserId and userId "a"
            // sets commendUserId to "a".
            if (StringUtil.isEmpty(bean.getCircleCommentList().get(itemPostion).getCommentUserId())) {
                commendUserId = bean.getCircleCommentList().get(itemPostion).getUserId();
                inputTextMsgDialog.setHint("回复：" + bean.getCircleCommentList().get(itemPostion).getNickName());
            } else {
                commendUserId = bean.getCircleCommentList().get(itemPostion).getCommentUserId();
                inputTextMsgDialog.setHint("回复：" + bean.getCircleCommentList().get(itemPostion).getCommentNickName());
            }
            // The reply target is checked against the signed-in account, and a reply to yourself
            // is refused with a toast instead of opening the dialog.
            if (commendUserId.equals(DemoCache.getAccount())) {
                ToastHelper.showToast(getActivity(), "不能回复自己");
            } else {
                inputTextMsgDialog.show();
            }
        }
    }

    @Override
    public void onPictureLongPress(ImageView v, String url, int pos) {
    }

    /**
     * Loads the image as a bitmap with Glide; GlideSimpleTarget receives the result and reports it
     * to the watcher's callback.
     */
    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback loadCallback) {
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new GlideSimpleTarget(loadCallback));
    }
}
