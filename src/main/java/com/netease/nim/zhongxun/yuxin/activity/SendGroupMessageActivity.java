/*
 * Sends one typed text to many contacts or teams as separate messages. The right title button
 * reads the text into the content field and opens a dialog with two choices. Each choice starts
 * the contact selector with its own request code. onActivityResult then sends content to every id
 * that comes back, as one message per id. The content field is shared state: it is set by the
 * click and read later by the result.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.zhongxun.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class SendGroupMessageActivity extends UI implements  View.OnKeyListener {

    private static final String TAG = SendGroupMessageActivity.class.getSimpleName();
    /**
     * 顶部
     */
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;
    private EditText inputEditText;

    /**
     * These request codes tell onActivityResult which selector returned, and so whether the ids
     * are people (P2P) or teams.
     */
    private static final int REQUEST_CODE_FORWARD_PERSON = 1;
    private static final int REQUEST_CODE_FORWARD_TEAM = 2;
    /**
     * Set when the right title button is tapped and read again when the selector returns.
     */
    private String content;//文本内容

    public static void start(Context context) {
        Intent intent = new Intent(context, SendGroupMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_group_message);



        initComment();
        // Runs after setContentView, because initTitle looks up views in this layout. The right
        // title text is the button that starts sending.
        initTitle("编辑文本", R.drawable.back_icon, getString(R.string.back), 0, "完成");
    }

    private void initComment() {
        inputEditText = (EditText) findView(R.id.input_editext);
    }

    /**
     * 初始化title
     */
    public void initTitle(String titleStr, int leftImage, String leftTitle, int rightImage, String rightTitle) {
        // Each part is shown only when it is given: a zero image id or an empty text leaves that
        // view as the layout sets it.
        leftLinearLayout = (LinearLayout)findView(R.id.ll_left);
        rightLinearLayout = (LinearLayout)findView(R.id.ll_right);
        leftImageView = (ImageView)findView(R.id.image_left);
        rightImageView = (ImageView)findView(R.id.image_right);
        leftTextView = (TextView)findView(R.id.tv_left);
        titleTextView = (TextView)findView(R.id.tv_title);
        rightTextView = (TextView)findView(R.id.tv_right);
        leftLinearLayout.setOnClickListener(titleListener);
        rightLinearLayout.setOnClickListener(titleListener);
        if (!TextUtils.isEmpty(titleStr)) {
            titleTextView.setText(titleStr);
        }
        if (leftImage != 0) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftImage);
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftTitle);
        }
        if (rightImage != 0) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightImage);
        }
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightTitle);
        }
    }

    /**
     * 标题内部监听
     */
    View.OnClickListener titleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    content = inputEditText.getText().toString();
                    // Empty input stops here with a toast, so the selector never opens and content
                    // is never sent empty.
                    if(TextUtils.isEmpty(content)){
                        ToastHelper.showToast(SendGroupMessageActivity.this,"请输入内容");
                        return;
                    }
                     final CustomAlertDialog dialog = new CustomAlertDialog(SendGroupMessageActivity.this);
                    dialog.setTitle("选择群发人群");
                    dialog.addItem("个人", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {

                    ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                    option.title = "选择转发的人";
                    option.type = ContactSelectActivity.ContactSelectType.BUDDY;
                    option.multi = true;
                    // Both choices allow multiple selection of up to 100 entries.
                    option.maxSelectNum = 100;
                    NimUIKit.startContactSelector(SendGroupMessageActivity.this, option, REQUEST_CODE_FORWARD_PERSON);
                        }
                    });
                    dialog.addItem("群组", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {

                    ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                    option.title = "选择转发的群";
                    option.type = ContactSelectActivity.ContactSelectType.TEAM;
                    option.multi = true;
                    option.maxSelectNum = 100;
                    NimUIKit.startContactSelector(SendGroupMessageActivity.this, option, REQUEST_CODE_FORWARD_TEAM);
                        }
                    });
                    // Only the dialog is shown here. Sending waits until a selector returns to
                    // onActivityResult.
                    dialog.show();

                    break;
            }

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection returns here without sending anything.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The selector returns the chosen ids under this key; a null or empty list sends nothing.
        ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
        if (CommonUtil.isEmpty(accounts)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                // Builds and sends one text message per selected account, so 3 accounts give 3
                // separate P2P messages.
                for (String account : accounts) {

                    IMMessage message = MessageBuilder.createTextMessage(
                            account, SessionTypeEnum.P2P, content);

                    NIMClient.getService(MsgService.class).sendMessage(message, false);

                }
                // The screen closes and reports success right after the sends are handed to the
                // SDK; no per-message result is awaited.
                finish();
                ToastHelper.showToast(this, "发送成功");
                break;

            case REQUEST_CODE_FORWARD_TEAM:
                // The ids here are team ids, so each message goes out as a Team session.
                for (String tid : accounts) {

                    IMMessage message = MessageBuilder.createTextMessage(
                            tid, SessionTypeEnum.Team, content);
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                }
                finish();
                ToastHelper.showToast(this, "发送成功");

                break;

            default:
                break;
        }
    }



    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
