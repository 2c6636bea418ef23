/*
 * Composes a text post with optional picked images and submits it, as a multipart request when
 * images exist and as text only otherwise. The list filepath is shared with the grid adapter and
 * holds the picked paths plus a trailing "addimage" placeholder for the add cell; picked images
 * are inserted ahead of it, and it is removed once the count reaches Addimageadpater.MAX_IMAGE. A
 * TextWatcher keeps the text at or below 1000 characters and updates a counter, while getimagesize
 * keeps the image counter in step. Sending can start from the upload button or the title's right
 * side; it shows a progress dialog on subscribe and, on success, finishes and posts
 * FriendCircleSendSuccessEvent on EventBus.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.event.FriendCircleSendSuccessEvent;
import com.netease.nim.zhongxun.yuxin.adapter.Addimageadpater;
import com.netease.nim.zhongxun.yuxin.adapter.DeleteImage;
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

/**
 * Description：  发动态Activity
 */
public class CreateNewsActivity extends UI implements View.OnKeyListener {
    private static final String TAG = CreateNewsActivity.class.getSimpleName();

    private final static int AVATAR_TIME_OUT = 30000;
    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 0x0e;

    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;
    private EditText inputEditText;
    private TextView textszie;
    private TextView imagesize;
    /**
     * Holds the trimmed text after each edit and feeds the counter; sendFriendCircle reads the
     * EditText directly instead.
     */
    public String messagecontent = "";
    private static final int MAX_TEXTSIZE = 1000;
    private MyGridView mygridview;

    /**
     * Shared by reference with madpater, so changes made here become visible on the next
     * notifyDataSetChanged.
     */
    private List<String> filepath = new ArrayList<>();
    private Addimageadpater madpater;


    public static void start(Context context) {
        Intent intent = new Intent(context, CreateNewsActivity.class);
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
        setContentView(R.layout.activity_send_friend_circle);
        initComment();
        // The right text "发布" makes the title's right area a second send trigger, handled by
        // titleListener.
        initTitle("动态", R.drawable.back_icon, getString(R.string.back), 0, "发布");

    }

    private void initComment() {
        inputEditText = (EditText) findView(R.id.input_editext);
        textszie = (TextView) findView(R.id.textszie);
        imagesize = (TextView) findView(R.id.imagesize);
        mygridview = (MyGridView) findView(R.id.mygridview);
        // The placeholder goes in before the adapter is built, so the grid starts with one add
        // cell; getimagesize skips it when counting.
        filepath.add("addimage");
        madpater = new Addimageadpater(CreateNewsActivity.this,filepath);
        // position is not used; whichever cell the adapter reports opens the picker.
        madpater.setOnclickItemLister(new ListOnclickLister() {
            @Override
            public void onclick(View view, int position) {
                choiceiamge();
            }
        });
        madpater.setdeteimagelister(new DeleteImage() {
            @Override
            public void deleteiamge(int postion) {

                // Recounts the non-placeholder entries in filepath to refresh the "n/MAX_IMAGE"
                // label.
                imagesize.setText(getimagesize(filepath));

            }
        });
        findView(R.id.uplod_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendFriendCircle();

            }
        });


        mygridview.setAdapter(madpater);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Trims only the newly typed or pasted part. Example: 995 characters exist and
                    // 10 are pasted at start 995, so length is 1005, count is 10, keep is 1000 -
                    // 995 = 5, and newS is the first 1000 characters plus the tail after 1005
                    // (empty).
                    if (s.length() > MAX_TEXTSIZE) {
                        String str = s.toString();
                        //截取新字符串
                        int keep = MAX_TEXTSIZE - (s.length() - count);
                        String newS = str.subSequence(0, start + keep).toString() + str.subSequence(start + count, s.length()).toString();
                        // setText triggers this watcher again, but the new length is at most 1000,
                        // so the branch does not run a second time.
                        inputEditText.setText(newS);

                        //设置新光标所在的位置
                        inputEditText.setSelection(start + keep);

                    }

                } catch (Exception e) {

                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText above; the counter uses the trimmed
                // length, so "  hi " shows 2/1000, and the cursor is hidden when only whitespace
                // is left.
                messagecontent = inputEditText.getText().toString().trim();
                Log.e("textlength","size+"+messagecontent.length());

                textszie.setText(messagecontent.length() + "/" + MAX_TEXTSIZE);
                if (messagecontent.length() > 0) {
                    inputEditText.setCursorVisible(true);

                } else {
                    inputEditText.setCursorVisible(false);
                }

            }
        });

    }
    private void choiceiamge(){
        // Asks for one image, cropped to a 720x720 output; the title reuses the feedback string.
        // The result comes back in onActivityResult under "file_path".
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.mine_feedback;
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(CreateNewsActivity.this, PICK_IMAGE_REQUEST, option);
    }
    /**
     * 发布朋友圈
     */
    public void sendFriendCircle() {

        String content = inputEditText.getText().toString();//获取输入内容
        // Empty or whitespace-only text is rejected even when images were picked, so text is
        // required to post.
        if (TextUtils.isEmpty(content)  ||  content.trim().length() == 0){
            ToastHelper.showToast(this,R.string.feedback_content_empty);
            return;
        }
        String contents = content.trim();
        final List<String> images = madpater.getimagepath();
        if(TextUtils.isEmpty(contents) && images.size() <= 0 ) return;

        List<MultipartBody.Part> part = new ArrayList<>();
        // Each path becomes a form part named "images" with the file's own name and an
        // octet-stream type.
        for (int j=0;j<images.size();j++){
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), new File(images.get(j)));
            part.add(MultipartBody.Part.createFormData("images",new File(images.get(j)).getName(),requestFile));
        }
        // Uses the image overload when any part exists and the text-only overload otherwise. In
        // the image branch the io subscribeOn is nearer the source, so the request is subscribed
        // there, while the later mainThread subscribeOn is where doOnSubscribe shows the dialog.
        Observable observaleobserver
                = part.size() > 0?ApiUtils.getApi().sendFriendCircle(Preferences.getUserToken(), contents,part)
                .compose(RxHelper.getObservaleTransformer())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        DialogMaker.showProgressDialog(CreateNewsActivity.this, getString(R.string.sumbitting), false);

                    }
                }).subscribeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                :ApiUtils.getApi().sendFriendCircle(Preferences.getUserToken(),contents)
                .compose(RxHelper.getObservaleTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                        DialogMaker.showProgressDialog(CreateNewsActivity.this, getString(R.string.sumbitting), false);

                    }
                }).subscribeOn(AndroidSchedulers.mainThread());//请求完成后在主线程中执行

        // Success dismisses the dialog, toasts, finishes and then posts
        // FriendCircleSendSuccessEvent; an error toasts and dismisses, leaving the draft and
        // images in place.
        HttpUtil.getInstance().toSubscribe(observaleobserver, new ProgressSubscriber<FeedBackBean>(this) {
            @Override
            protected void _onNext(StatusCode<FeedBackBean> enity) {
                DialogMaker.dismissProgressDialog();
                ToastHelper.showToast(CreateNewsActivity.this,"发布成功");
                finish();
                EventBus.getDefault().post(new FriendCircleSendSuccessEvent());

            }

            @Override
            protected void _onError(String message) {
                ToastHelper.showToast(CreateNewsActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }

        }, "" , this.lifecycleSubject,false,true);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){

            case PICK_IMAGE_REQUEST:
                // Other result codes leave filepath untouched; data is read only on RESULT_OK.
                if(resultCode == RESULT_OK){
                    String path = data.getStringExtra("file_path");
                    // Below the limit, the path goes just ahead of the placeholder. At the limit
                    // the placeholder is removed first; if MAX_IMAGE were 3, [a, b, addimage]
                    // becomes [a, b] and c is inserted at index 1, giving [a, c, b].
                    if(filepath.size() < Addimageadpater.MAX_IMAGE) {
                        filepath.add(filepath.size() - 1, path);
                    }else {
                        filepath.remove("addimage");
                        filepath.add(filepath.size() - 1, path);
                    }
                    imagesize.setText(getimagesize(filepath));

                    // The adapter holds filepath itself, so a notify is enough to show the change.
                    madpater.notifyDataSetChanged();
                }
                break;
        }
    }
    /**
     * Counts every entry except the placeholder, e.g. [a, b, addimage] gives "2/" followed by
     * MAX_IMAGE.
     */
    private String getimagesize(List<String> path){
        int size = 0;
        for (String t :path){
            if(!"addimage".equals(t)) {
                size = size + 1;
            }
        }
        return size+"/"+Addimageadpater.MAX_IMAGE;
    }
    /**
     * 初始化标题栏
     *
     * @param title
     * @param leftText
     */
    public void initTitle(String title, int leftIdImage, String leftText, int rightImage, String rightField) {
        // Same wiring as in the collect screen: each optional part becomes visible only for a
        // non-zero resource or non-empty text, and both sides report to titleListener.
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
            // Left finishes the screen; right sends, the same as the upload button.
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    sendFriendCircle();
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
}
