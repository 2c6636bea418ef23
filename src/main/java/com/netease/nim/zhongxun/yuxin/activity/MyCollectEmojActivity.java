/*
 * Shows the user's collected emoji in a grid and lets them add or delete entries against the app's
 * server. feedBackBeans backs the adapter: each successful collectEmojiList clears it, puts a
 * placeholder whose emojUrl is "addImage" first and then appends the server items. A tap on the
 * delete view calls deleteCollectEmoji, and a tap on the placeholder opens a cropping image picker
 * whose path flows through onActivityResult into collectEmoji. Both upload and delete reload the
 * whole list on success. Closing the screen posts a CollectSuccessEntiy on EventBus.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.event.CollectSuccessEntiy;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.yuxin.adapter.CollectEmojAdapter;
import com.netease.nim.zhongxun.yuxin.adapter.ListOnclickLister;
import com.netease.nim.zhongxun.yuxin.enity.FeedBackBean;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;
import com.netease.nim.zhongxun.yuxin.http.HttpUtil;
import com.netease.nim.zhongxun.yuxin.http.ProgressSubscriber;
import com.netease.nim.zhongxun.yuxin.http.RxHelper;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nim.zhongxun.yuxin.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MyCollectEmojActivity extends UI implements View.OnKeyListener {

    private static final String TAG = MyCollectEmojActivity.class.getSimpleName();
    /**
     * Request code linking the picker launched in choiceiamge to its handling in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 14;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private MyGridView mygridview;
    private CollectEmojAdapter madpater;
    /**
     * List shared with CollectEmojAdapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps the same instance.
     */
    private List<FeedBackBean> feedBackBeans;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCollectEmojActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creating the list here guarantees it exists before initComment hands it to the adapter.
     */
    public MyCollectEmojActivity() {
        feedBackBeans = new ArrayList<>();
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_emoji);
        // initComment runs before initTitle here; both only need the content view set just above.
        initComment();
        initTitle(getString(R.string.my_collect_emoj), R.drawable.back_icon, getString(R.string.back), 0, null);
    }

    private void initComment() {
        mygridview = (MyGridView) findView(R.id.mygridview);
        //收藏表情adapter
        madpater = new CollectEmojAdapter(this, feedBackBeans);
        //点击事件
        madpater.setOnclickItemLister(new ListOnclickLister() {
            @Override
            public void onclick(View view, int pos) {
                // pos indexes feedBackBeans directly. A delete tap sends that item's id converted
                // to a string, while any other tap only acts when the item is the addImage
                // placeholder.
                if (view.getId() == R.id.detle_image) {
                    //删除逻辑
                    deleteCollectEmoji("" + feedBackBeans.get(pos).id);
                } else {
                    if (feedBackBeans.get(pos).emojUrl.equals("addImage")) {
                        //添加图片
                        choiceiamge();
                    }
                }
            }
        });
        mygridview.setAdapter(madpater);
        collectEmojiList();
    }

    // 添加表情
    private void choiceiamge() {
        // Picks a single image and crops it to 720 by 720 before returning; the answer arrives
        // under PICK_IMAGE_REQUEST.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.add_emoji;
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(MyCollectEmojActivity.this, PICK_IMAGE_REQUEST, option);
    }

    /**
     * Fetches the whole collection with the stored user token. It also runs after each successful
     * upload or delete, so changes reach the grid only through this reload.
     */
    public void collectEmojiList() {
        // The request runs on the scheduler from Schedulers.io(), and the progress dialog is shown
        // when subscribed; the result is delivered on the thread from AndroidSchedulers.mainThread().
        Observable objectObservable = ApiUtils.getApi()
                .collectEmojiList(Preferences.getUserToken())
                .compose(RxHelper.<List<FeedBackBean>>getObservaleTransformer())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        DialogMaker.showProgressDialog(MyCollectEmojActivity.this, getString(R.string.loading), false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
        HttpUtil.getInstance().toSubscribe(objectObservable, new ProgressSubscriber<List<FeedBackBean>>(this) {
            @Override
            protected void _onNext(StatusCode<List<FeedBackBean>> o) {
                DialogMaker.dismissProgressDialog();
                // Rebuilds the list in place: clear it, add the placeholder first, then the server
                // items. For example, three collected emoji give four entries, with the add tile
                // at index 0.
                feedBackBeans.clear();
                FeedBackBean feedbakcbean = new FeedBackBean();
                feedbakcbean.emojUrl = "addImage";  // 首位放添加图片入口
                feedBackBeans.add(feedbakcbean);
                feedBackBeans.addAll(o.getData());
                madpater.notifyDataSetChanged();
            }

            @Override
            protected void _onError(String message) {
                // On error the current list is left untouched; only the message is shown.
                ToastHelper.showToast(MyCollectEmojActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }
        }, "", lifecycleSubject, false, true);
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether or not the collection changed, so subscribers to
        // CollectSuccessEntiy hear once per visit.
        CollectSuccessEntiy entiy = new CollectSuccessEntiy();
        EventBus.getDefault().post(entiy);
        super.onDestroy();
    }

    public void collectEmoji(String imagePath) {
        // Uploads the file as multipart part "file" under its own name with a generic octet-stream
        // type; for example, /x/y/a.png is sent as a.png.
        File file = new File(imagePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);//表单类型
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", new File(imagePath).getName(), requestBody);
        // doOnSubscribe sits below subscribeOn(Schedulers.io()) and above
        // subscribeOn(AndroidSchedulers.mainThread()), so it runs on the main thread, which
        // showing the dialog needs. The request source still subscribes on the io scheduler.
        Observable objectObservable = ApiUtils.getApi()
                .collectEmoji(Preferences.getUserToken(), part)
                .compose(RxHelper.<FeedBackBean>getObservaleTransformer())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        DialogMaker.showProgressDialog(MyCollectEmojActivity.this, getString(R.string.sumbitting), false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
        HttpUtil.getInstance().toSubscribe(objectObservable, new ProgressSubscriber<FeedBackBean>(this) {
            @Override
            protected void _onNext(StatusCode<FeedBackBean> o) {
                DialogMaker.dismissProgressDialog();
                ToastHelper.showToast(MyCollectEmojActivity.this, "收藏成功");
                // Success reloads the full list rather than inserting the returned item.
                collectEmojiList();
            }

            @Override
            protected void _onError(String message) {
                ToastHelper.showToast(MyCollectEmojActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }
        }, "", lifecycleSubject, false, true);
    }

    public void deleteCollectEmoji(String emojId) {
        // Deletes by id with the same threading and dialog handling as collectEmoji, but uses the
        // loading text instead of the submitting text.
        Observable objectObservable = ApiUtils.getApi()
                .deleteCollectEmoji(Preferences.getUserToken(), emojId)
                .compose(RxHelper.<FeedBackBean>getObservaleTransformer())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        DialogMaker.showProgressDialog(MyCollectEmojActivity.this, getString(R.string.loading), false);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
        HttpUtil.getInstance().toSubscribe(objectObservable, new ProgressSubscriber<FeedBackBean>(this) {
            @Override
            protected void _onNext(StatusCode<FeedBackBean> o) {
                DialogMaker.dismissProgressDialog();
                ToastHelper.showToast(MyCollectEmojActivity.this, "删除成功");
                // Reloading after a delete keeps feedBackBeans in step with the grid, since click
                // positions index that list.
                collectEmojiList();
            }

            @Override
            protected void _onError(String message) {
                ToastHelper.showToast(MyCollectEmojActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }
        }, "", lifecycleSubject, false, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick under PICK_IMAGE_REQUEST is handled. The cropped file's path
        // comes from the file_path extra, and an empty or missing path is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE_REQUEST) {
            String path = data.getStringExtra("file_path");
            if (!TextUtils.isEmpty(path)) {
                collectEmoji(path);
            }
        }
    }


    // 统计除添加入口外的图片数量
    private String getimagesize(List<String> mDatas) {
        // Counts entries that differ from the exact string "addimage" and formats them over 4; for
        // example, three paths plus "addimage" give "3/4".
        int size = 0;
        for (String m : mDatas) {
            if (!"addimage".equals(m))
                size++;
        }
        return size + "/4";
    }

    /**
     * Binds the same title-bar ids as the capture screen but keeps the layout's own colours and
     * background. Each piece is made visible and set only when its argument is non-zero or
     * non-empty.
     */
    public void initTitle(String title, int topLeftResId, String topLeftStr, int topRightResId, String topRightStr) {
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
        if (topLeftResId != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(topLeftResId);
        }
        if (!TextUtils.isEmpty(topLeftStr)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(topLeftStr);
        }
        if (topRightResId != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(topRightResId);
        }
        if (!TextUtils.isEmpty(topRightStr)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(topRightStr);
        }
    }

    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left container is handled: it closes the screen, which in turn triggers the
            // EventBus post in onDestroy.
            switch (v.getId()) {
                case R.id.ll_left:
                    MyCollectEmojActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };
}
