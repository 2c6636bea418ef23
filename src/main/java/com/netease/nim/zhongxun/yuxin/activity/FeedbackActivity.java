/*
 * A feedback screen where the user types up to 200 characters of text, attaches images, and
 * uploads both to the server. Which upload is made depends on how the screen was opened. If a
 * RejectEntity was passed in, the button calls reject() with the details of that chat entry.
 * Otherwise it calls feedBack() with the optional userId or teamId extra. Both paths build
 * multipart image parts from the adapter's paths, show a progress dialog while subscribed, and
 * close the screen on success. Images arrive through PICK_IMAGE_REQUEST in onActivityResult and
 * are inserted into the shared filepath list.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.app.Activity;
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
import com.netease.nim.zhongxun.main.model.RejectEntity;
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
 * 意见反馈
 */

public class FeedbackActivity extends UI implements View.OnKeyListener {
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;
    /**
     * Trimmed copy of the input text, refreshed on every edit by afterTextChanged; the submit
     * methods re-read the EditText rather than this field.
     */
    public String messagecontent = "";//反馈内容
    private EditText inputEditText;
    private TextView textszie, imagesize;
    private static final int MAX_TEXTSIZE = 200;
    private MyGridView mygridview;
    private Addimageadpater madpater;
    /**
     * Paths shown in the image grid plus the "addimage" marker entry; new images are inserted just
     * before the last entry, and getimagesize skips the marker when counting.
     */
    private List<String> filepath = new ArrayList<>();
    /**
     * Set from the launching Intent in onCreate. Each start method puts only one extra, so the
     * other two stay null.
     */
    private String teamId;
    private RejectEntity rejectEntity;
    private String userId;

    /**
     * Opens feedback for a team: only teamId is set, so userId reaches uplodefeedback as null.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    /**
     * Opens feedback about a user: only userId is set, so teamId reaches uplodefeedback as null.
     */
    public static void startUser(Context context, String userId) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in reject mode; a non-null rejectEntity makes the upload button call
     * reject() instead of feedBack().
     */
    public static void start(Context context, RejectEntity rejectEntity) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("rejectEntity", rejectEntity);
        context.startActivity(intent);
    }

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so normal handling such as Back still
        // applies.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Views and listeners are wired before the extras are read. This order is fine because the
        // extras are only read when the upload button is clicked.
        initComment();
        teamId = getIntent().getStringExtra("teamId");
        userId = getIntent().getStringExtra("userId");
        rejectEntity = (RejectEntity) getIntent().getSerializableExtra("rejectEntity");
        // Only the left side of the bar (back icon and text) is filled; 0 and null leave the right
        // side as the layout defines it.
        initTitle(getString(R.string.mine_feedback), R.drawable.back_icon, getString(R.string.back), 0, null);
    }

    private void initComment() {
        inputEditText = (EditText) findView(R.id.input_editext);
        textszie = (TextView) findView(R.id.textszie);
        imagesize = (TextView) findView(R.id.imagesize);

        mygridview = (MyGridView) findView(R.id.mygridview);
        // The marker entry goes in before the adapter is built, so the grid starts with one entry
        // and no real images.
        filepath.add("addimage");
        madpater = new Addimageadpater(this, filepath);
        madpater.setOnclickItemLister(new ListOnclickLister() {
            @Override
            public void onclick(View view, int position) {
                // Every click the adapter reports opens the single-image picker, whatever the
                // position.
                choiceiamge();
            }
        });
        madpater.setdeteimagelister(new DeleteImage() {
            @Override
            public void deleteiamge(int image_num) {
                // Recomputes the "n/4" counter from filepath after the adapter removes an image.
                imagesize.setText(getimagesize(filepath));
            }
        });
        findView(R.id.uplod_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject mode is chosen by the presence of the serialized RejectEntity, not by
                // teamId or userId.
                if (rejectEntity != null) {
                    reject();
                } else {
                    feedBack();
                }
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
                    // Trims the pasted or typed excess from the new text only. For example, with
                    // 198 characters and 5 pasted at start=198, the length is 203 and keep = 5 - 3
                    // = 2. The result keeps s[0,200) plus s[203,203), which is 200 characters, and
                    // the cursor moves to 200.
                    if (s.length() > MAX_TEXTSIZE) {
                        //超出长度时去掉新输入中多余的字符
                        int keep = count - (s.length() - MAX_TEXTSIZE);
                        String newStr = s.subSequence(0, start + keep).toString()
                                + s.subSequence(start + count, s.length()).toString();
                        // setText fires this watcher again, but the new text is exactly
                        // MAX_TEXTSIZE long, so the branch is not re-entered.
                        inputEditText.setText(newStr);
                        //设置新光标所在的位置
                        inputEditText.setSelection(keep + start);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter uses the trimmed length, so "  ab " shows "2/200" even though the
                // field holds 5 characters.
                messagecontent = inputEditText.getText().toString().trim();
                Log.e("textlength", "size+" + messagecontent.length());
                textszie.setText(messagecontent.length() + "/" + MAX_TEXTSIZE);
                // The cursor is shown only when there is non-blank text.
                if (messagecontent.length() > 0) {
                    inputEditText.setCursorVisible(true);
                } else {
                    inputEditText.setCursorVisible(false);
                }

            }
        });

    }

    /**
     * Picks one image cropped to 720x720. The result comes back in onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    private void choiceiamge() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.mine_feedback;
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(this, PICK_IMAGE_REQUEST, option);
    }

    public void reject() {
        //获取文字内容
        String content = inputEditText.getText().toString();
        // Whitespace-only input counts as empty: a toast is shown and nothing is sent, even if
        // images are attached.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastHelper.showToast(this, R.string.feedback_content_empty);
            return;
        }
        String contente = content.trim();
        // Paths come from the adapter rather than filepath, so any marker handling is left to the
        // adapter.
        List<String> image = madpater.getimagepath();
        if (TextUtils.isEmpty(contente) && image.size() <= 0) {
            return;
        }
        Observable observable;
        List<MultipartBody.Part> files = new ArrayList<>();
        if (image.size() > 0) {
            for (int i = 0; i < image.size(); i++) {
                // Each image is sent whole as application/octet-stream under the form field
                // "images", named after its file name on disk.
                RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(image.get(i)));
                files.add(MultipartBody.Part.createFormData("images", new File(image.get(i)).getName(), imageBody));
            }
        }

        if (files.size() > 0) {
            // The request with images also gets a subscribeOn(Schedulers.io()) call that the text-only request does not.
            observable = ApiUtils.getApi().reject(Preferences.getUserToken(), contente, rejectEntity.getChatContent(), rejectEntity.getFromAccount(), Integer.valueOf(rejectEntity.getSessionType()), rejectEntity.getSessionId(), Integer.valueOf(rejectEntity.getType()), files).compose(RxHelper.getObservaleTransformer())
                    .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable task) throws Exception {
                            DialogMaker.showProgressDialog(FeedbackActivity.this, getString(R.string.sumbitting), false);
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread());
        } else {
            // With no images, the reject overload without a parts list is used; the other fields
            // match the image branch.
            observable = ApiUtils.getApi().reject(Preferences.getUserToken(), contente, rejectEntity.getChatContent(), rejectEntity.getFromAccount(), Integer.valueOf(rejectEntity.getSessionType()), rejectEntity.getSessionId(), Integer.valueOf(rejectEntity.getType())).compose(RxHelper.getObservaleTransformer()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable task) throws Exception {
                    DialogMaker.showProgressDialog(FeedbackActivity.this, getString(R.string.sumbitting), false);
                }
            }).subscribeOn(AndroidSchedulers.mainThread());

        }
        // On success the dialog is dismissed, a toast is shown and the screen closes. On error
        // only the message is shown, so the user can edit and retry.
        HttpUtil.getInstance().toSubscribe(observable, new ProgressSubscriber<FeedBackBean>(this) {
            @Override
            protected void _onNext(StatusCode<FeedBackBean> taskEntity) {
                DialogMaker.dismissProgressDialog();
                ToastHelper.showToast(FeedbackActivity.this, "提交成功");
                finish();
            }

            @Override
            protected void _onError(String message) {
                ToastHelper.showToast(FeedbackActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }
        }, "", lifecycleSubject, false, true);
    }

    public void feedBack() {
        //获取文字内容
        String content = inputEditText.getText().toString();
        // Same validation, image packing and result handling as reject(); only the endpoint and
        // its fields (token, text, userId, teamId) differ.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            ToastHelper.showToast(this, R.string.feedback_content_empty);
            return;
        }
        String contente = content.trim();
        List<String> image = madpater.getimagepath();
        if (TextUtils.isEmpty(contente) && image.size() <= 0) {
            return;
        }
        Observable observable;
        List<MultipartBody.Part> files = new ArrayList<>();
        if (image.size() > 0) {
            for (int i = 0; i < image.size(); i++) {
                RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(image.get(i)));
                files.add(MultipartBody.Part.createFormData("images", new File(image.get(i)).getName(), imageBody));
            }
        }

        if (files.size() > 0) {
            // userId and teamId are passed as they are, so one of them is normally null, depending
            // on which start method opened the screen.
            observable = ApiUtils.getApi().uplodefeedback(Preferences.getUserToken(), contente, userId, teamId, files).compose(RxHelper.getObservaleTransformer())
                    .subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable task) throws Exception {

                            DialogMaker.showProgressDialog(FeedbackActivity.this, getString(R.string.sumbitting), false);
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread());
        } else {
            observable = ApiUtils.getApi().uplodefeedback(Preferences.getUserToken(), contente, userId, teamId).compose(RxHelper.getObservaleTransformer()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable task) throws Exception {
                    DialogMaker.showProgressDialog(FeedbackActivity.this, getString(R.string.sumbitting), false);
                }
            }).subscribeOn(AndroidSchedulers.mainThread());

        }
        HttpUtil.getInstance().toSubscribe(observable, new ProgressSubscriber<FeedBackBean>(this) {
            @Override
            protected void _onNext(StatusCode<FeedBackBean> taskEntity) {
                DialogMaker.dismissProgressDialog();
                ToastHelper.showToast(FeedbackActivity.this, "提交成功");
                finish();
            }

            @Override
            protected void _onError(String message) {
                ToastHelper.showToast(FeedbackActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }
        }, "", lifecycleSubject, false, true);
    }

    /**
     * Request code shared by choiceiamge and onActivityResult; it must stay the same in both.
     */
    private static final int PICK_IMAGE_REQUEST = 14;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so filepath and the counter stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_REQUEST:
                    String path = data.getStringExtra("file_path");
                    // Below MAX_IMAGE entries, the new path goes just before the last entry, which
                    // is the marker while it is present. For example, ["a","addimage"] becomes
                    // ["a","b","addimage"]. At the limit the marker is removed first, then the
                    // path is inserted before the new last entry.
                    if (filepath.size() < Addimageadpater.MAX_IMAGE) {
                        filepath.add(filepath.size() - 1, path);
                    } else {
                        filepath.remove("addimage");
                        filepath.add(filepath.size() - 1, path);
                    }

                    // Refreshes the counter and asks the adapter to redraw now that filepath has
                    // changed.
                    imagesize.setText(getimagesize(filepath));
                    madpater.notifyDataSetChanged();
                    break;
            }
        }
    }

    private static final int AVATAR_TIME_OUT = 30 * 1000;

    View.OnClickListener titleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the left (back) area reacts; clicks on ll_right fall through and do
                // nothing.
                case R.id.ll_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * Counts entries other than the "addimage" marker against a fixed "/4". For example,
     * ["a.jpg","b.jpg","addimage"] gives "2/4".
     */
    private String getimagesize(List<String> imagepath) {
        int imagesize = 0;
        for (String string : imagepath) {
            if (!"addimage".equals(string)) {
                imagesize++;
            }
        }
        return imagesize + "/4";
    }

    /**
     * Fills the shared title bar and attaches titleListener to both sides. A zero resource id or
     * empty text leaves that element's visibility and content unchanged.
     */
    public void initTitle(String title_center, int title_left, String lefttext, int title_right, String righttext) {

        leftLinearLayout = (LinearLayout) findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout) findView(R.id.ll_right);
        leftImageView = (ImageView) findView(R.id.image_left);
        rightImageView = (ImageView) findView(R.id.image_right);
        leftTextView = (TextView) findView(R.id.tv_left);
        titleTextView = (TextView) findView(R.id.tv_title);
        rightTextView = (TextView) findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(title_center)) {
            titleTextView.setText(title_center);
        }
        if (title_left != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(title_left);
        }
        if (!TextUtils.isEmpty(lefttext)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(lefttext);
        }
        if (title_right != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(title_right);
        }
        if (!TextUtils.isEmpty(righttext)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(righttext);
        }
    }
}
