/*
 * Creates a team in two steps. The user enters a name and may pick a cropped avatar; tapping next
 * stores the trimmed name and opens the contact selector. The selected accounts come back in
 * onActivityResult, are joined with commas and passed to createTeam, which calls the server API
 * with the name, the current account and the members. On success it saves a local tip message in
 * the new team session, finishes, and opens that team chat shortly after. createTeam reads the
 * name field set on the next tap, so that order must hold.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jrmf360.normallib.base.utils.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.config.preference.Preferences;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;
import com.netease.nim.zhongxun.yuxin.enity.TeamInfo;
import com.netease.nim.zhongxun.yuxin.http.HttpUtil;
import com.netease.nim.zhongxun.yuxin.http.ProgressSubscriber;
import com.netease.nim.zhongxun.yuxin.http.RxHelper;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建群聊
 */

public class NewGroupActivity extends UI implements View.OnClickListener, View.OnKeyListener {
    private static final String TAG = NewGroupActivity.class.getSimpleName();

    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView titleTextView;
    private TextView rightTextView;

    private EditText edit_group_name;
    private ImageView iv_head;

    /**
     * Request code for the image picker; it must differ from REQUEST_CODE_ADVANCED so
     * onActivityResult can route the two results.
     */
    private final static int PICK_AVATAR_REQUEST = 14; // 选择头像
    /**
     * Local path of the picked avatar, set in onActivityResult and shown in iv_head.
     */
    private String path;
    /**
     * Trimmed group name captured when next is tapped and read later by createTeam after the
     * selector returns.
     */
    private String name = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, NewGroupActivity.class);
        context.startActivity(intent);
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
        setContentView(R.layout.activity_new_group);
        // Shows "cancel" as text in the left slot, with no icons and no right text.
        initTitle(getString(R.string.new_group), 0, getString(R.string.cancel), 0, null);
        initComment();
    }

    private void initComment() {
        edit_group_name = (EditText) findView(R.id.edit_group_name);
        iv_head = (ImageView) findView(R.id.iv_head);
        // The avatar opens the picker and the next button starts name validation, both through
        // onClick below.
        findView(R.id.iv_head).setOnClickListener(this);
        findView(R.id.tv_next).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                choiceIamge();
                break;
            case R.id.tv_next:
                // Trimming means a name made only of spaces is rejected by the empty check.
                name = edit_group_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showLongToast(this, "请设置群组名称");
                } else {
                    // The selected accounts come back to onActivityResult under
                    // REQUEST_CODE_ADVANCED.
                    NimUIKit.startContactSelector(this, TeamHelper.getCreateContactSelectOption(null, 200), REQUEST_CODE_ADVANCED);

                }

                break;
        }

    }

    private void choiceIamge() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.mine_feedback;
        // Requests a single image cropped to 720 by 720 pixels.
        option.crop = true;
        option.multiSelect = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(this, PICK_AVATAR_REQUEST, option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_AVATAR_REQUEST) {
                // The picker returns the chosen file path under "file_path".
                path = data.getStringExtra("file_path");
                Glide.with(this).load(path).into(iv_head);
            }else if (requestCode== REQUEST_CODE_ADVANCED){
                // Builds a comma-joined list: for ["a", "b"] the loop yields "a,b," and the trim
                // below gives "a,b".
                final ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                String members = "";
                for (String str : selected) {
                    members += str + ",";
                }
                // For an empty selection, members stays "" and createTeam is still called with it.
                if (!TextUtils.isEmpty(members) && members.length() > 1) {
                    members = members.substring(0, members.length() - 1);
                }
                createTeam(members);
            }
        }

    }

    /**
     * Request code for the contact selector result.
     */
    private static final int REQUEST_CODE_ADVANCED = 270;

    public void createTeam(String members) {
        // Builds the create call from the stored name, the logged-in account and the comma-joined
        // members, then applies the shared transformer; the doOnSubscribe hook does nothing.
        Observable observable = ApiUtils.getApi().createTeam(name,
                Preferences.getUserAccount(), members)
                .compose(RxHelper.getObservaleTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());

        HttpUtil.getInstance().toSubscribe(observable, new ProgressSubscriber<TeamInfo>(this) {
            @Override
            protected void _onNext(final StatusCode<TeamInfo> infoStatusCode) {
                // The progress dialog is dismissed on both the success and the error path.
                DialogMaker.dismissProgressDialog();
                Map<String, Object> map = new HashMap<>(1);
                map.put("content", "成功创建群聊");
                // The tip goes into the team session named by the tid the server returned, and its
                // text travels in the remote extension under "content".
                final IMMessage message = MessageBuilder.createTipMessage(infoStatusCode.getData().getTid(), SessionTypeEnum.Team);
                message.setRemoteExtension(map);

                CustomMessageConfig config = new CustomMessageConfig();
                // Unread counting is turned off so this local tip does not raise the session's
                // unread badge.
                config.enableUnreadCount = false;
                message.setConfig(config);
                // Marked as successful and stored only locally; nothing is sent to other members.
                message.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);

                // The chat is opened 50 ms later on the main looper, after this activity has
                // already been told to finish just below.
                new Handler(NewGroupActivity.this.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 发起聊天
                        SessionHelper.startTeamSession(NewGroupActivity.this, infoStatusCode.getData().getTid());
                    }
                }, 50);

                NewGroupActivity.this.finish();
            }

            @Override
            protected void _onError(String message) {
                // Shows the error text from the subscriber and closes the progress dialog.
                ToastHelper.showToast(NewGroupActivity.this, message);
                DialogMaker.dismissProgressDialog();
            }
        }, "", lifecycleSubject, false, true);
    }




    /**
     * Same slot rules as the title setup elsewhere: a slot becomes visible only for a non-zero
     * resource or non-empty text, and here the right text keeps its default color.
     */
    public void initTitle(String title, int resID_left, String text_left, int resID_right, String text_right) {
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

        if (resID_left != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(resID_left);
        }

        if (!TextUtils.isEmpty(text_left)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(text_left);
        }

        if (resID_right != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(resID_right);
        }

        if (!TextUtils.isEmpty(text_right)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(text_right);
        }
    }

    /**
     * Only the left container has a case; clicks on the right container fall through and do
     * nothing.
     */
    View.OnClickListener titleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 左边按钮
                case R.id.ll_left:
                    finish();
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
