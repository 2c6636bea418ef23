/*
 * Runs one chat screen. onCreate reads the session id and type from the intent, sets the title,
 * loads the stored messages into a MsgAdapter and wires the buttons. It then registers an SDK
 * observer for incoming messages and subscribes to EventBus; onDestroy undoes both. Every outgoing
 * message, whether typed, rebuilt from an event or sent by a caller holding this activity as its
 * ModuleProxy, goes through sendMessage(). Both sendMessage() and the observer append to the
 * adapter's list and scroll to the end. choosingCollect lets a chosen collection through only
 * between a tap on 收藏 and the next onResume.
 */
package com.netease.nim.zhongxun.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.RedPacketAttachment;
import com.netease.nim.uikit.api.TranslateAttachment;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.event.CollectContentEntiy;
import com.netease.nim.uikit.api.model.event.RedPackgeEvent;
import com.netease.nim.uikit.api.model.event.TranslateEvent;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamInfoActivity;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.zhongxun.DemoCache;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.main.model.RejectEntity;
import com.netease.nim.zhongxun.yuxin.activity.CollectActivity;
import com.netease.nim.zhongxun.yuxin.activity.FeedbackActivity;
import com.netease.nim.zhongxun.yuxin.activity.SendRedPackageActivity;
import com.netease.nim.zhongxun.yuxin.activity.TranslateActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * A chat with one account or a team: the session's messages (those kept locally, then those that
 * arrive), a text box that sends text, and the red packet, transfer and collection actions; a team
 * chat's title bar opens the team's page. The red packet or transfer that PayPasswordActivity then
 * makes comes back as RedPackgeEvent or TranslateEvent, and the collection chosen in CollectActivity
 * as CollectContentEntiy, and goes into the session as a message. A long press on a received
 * message offers to report it.
 */
public class MessageActivity extends UI implements ModuleProxy {

    /**
     * This is the account or team id, and it is compared with every incoming message and every
     * event to filter out other chats.
     */
    private String sessionId;

    private SessionTypeEnum sessionType;

    private MsgAdapter adapter;

    private RecyclerView messageListView;

    private EditText editTextMessage;

    /**
     * Whether this chat's 收藏 opened the chooser, so that the collection chosen there is this chat's.
     */
    private boolean choosingCollect;

    /**
     * The keys "account" and "type" must match the ones onCreate reads.
     */
    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("account", sessionId);
        intent.putExtra("type", sessionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
        sessionId = getIntent().getStringExtra("account");
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        // The title is the team's name if the provider has the team cached. Otherwise a team chat
        // shows the raw team id and a one-to-one chat shows the user's name.
        Team team = sessionType == SessionTypeEnum.Team ? NimUIKit.getTeamProvider().getTeamById(sessionId) : null;
        initBackTitle(team != null ? team.getName()
                : sessionType == SessionTypeEnum.Team ? sessionId : UserInfoHelper.getUserName(sessionId));
        if (sessionType == SessionTypeEnum.Team && team == null) {
            // a team just made isn't in the provider's cache yet
            NimUIKit.getTeamProvider().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    // On failure the title keeps showing the team id.
                    if (success && result != null) {
                        ((TextView) findView(R.id.tv_title)).setText(result.getName());
                    }
                }
            });
        }
        // Only team chats get the team-info action; in a one-to-one chat ll_right has no listener.
        if (sessionType == SessionTypeEnum.Team) {
            ((TextView) findView(R.id.tv_right)).setText(R.string.team_info);
            findView(R.id.tv_right).setVisibility(View.VISIBLE);
            findView(R.id.ll_right).setOnClickListener(clickListener);
        }

        messageListView = findView(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's data list starts as the session's stored messages. Later messages are
        // appended to this same list.
        adapter = new MsgAdapter(NIMClient.getService(MsgService.class).queryMessageListBlock(sessionId, sessionType),
                new Container(this));
        messageListView.setAdapter(adapter);
        // scrollToBottom() guards against an empty history.
        scrollToBottom();

        editTextMessage = findView(R.id.editTextMessage);
        findView(R.id.buttonSendMessage).setOnClickListener(clickListener);
        findView(R.id.action_red_packet).setOnClickListener(clickListener);
        // a transfer goes to the chat's other account, so a team chat has none
        findView(R.id.action_transfer).setVisibility(sessionType == SessionTypeEnum.P2P ? View.VISIBLE : View.GONE);
        findView(R.id.action_transfer).setOnClickListener(clickListener);
        findView(R.id.action_collect).setOnClickListener(clickListener);

        // The observer is registered with true here and removed with false in onDestroy. Without
        // the removal it would keep the activity alive and keep adding to a dead adapter.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        // This registration is needed for the three @Subscribe methods to receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the chooser, with or without a collection chosen
        choosingCollect = false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        super.onDestroy();
    }

    /**
     * One listener serves all buttons and tells them apart by view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_right:
                    AdvancedTeamInfoActivity.start(MessageActivity.this, sessionId);
                    break;
                case R.id.buttonSendMessage:
                    String text = editTextMessage.getText().toString();
                    // A whitespace-only entry is not sent, but other text is sent untrimmed. For
                    // example, "  hi " goes out as typed, while "   " is ignored and stays in the
                    // box.
                    if (!TextUtils.isEmpty(text.trim())) {
                        sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
                        editTextMessage.setText("");
                    }
                    break;
                case R.id.action_red_packet:
                    // The flag tells SendRedPackageActivity whether the packet is for a team.
                    SendRedPackageActivity.start(MessageActivity.this, sessionId, sessionType == SessionTypeEnum.Team);
                    break;
                case R.id.action_transfer:
                    TranslateActivity.start(MessageActivity.this, sessionId);
                    break;
                case R.id.action_collect:
                    // The flag is set before the chooser opens, so onCollectChosen accepts its
                    // result.
                    choosingCollect = true;
                    CollectActivity.start(MessageActivity.this, true);
                    break;
            }
        }
    };

    /**
     * The SDK reports messages from every session. A message is added only if both its session id
     * and its type match, since a team id and an account could be equal strings.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (sessionId.equals(message.getSessionId()) && sessionType == message.getSessionType()) {
                    adapter.getData().add(message);
                }
            }
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    };

    /**
     * The message is appended to the list right after the SDK send call, without waiting for the
     * outcome, and the method always returns true.
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        adapter.getData().add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
        return true;
    }

    @Override
    public void onMessageLongClick(final IMMessage message) {
        // The user's own messages, those whose sender equals DemoCache's account, get no report
        // option.
        if (TextUtils.equals(message.getFromAccount(), DemoCache.getAccount())) {
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.addItem(getString(R.string.report), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                // The session type is sent as its enum ordinal in text, so ordinal 0 becomes "0".
                // The message type is sent as String.valueOf of getMsgType().
                FeedbackActivity.start(MessageActivity.this, new RejectEntity(message.getContent(), message.getFromAccount(),
                        String.valueOf(sessionType.ordinal()), String.valueOf(message.getMsgType()), sessionId));
            }
        });
        dialog.show();
    }

    /**
     * A collection chosen in CollectActivity, sent as a message of its kind: type 1 text, 2 picture,
     * 3 video, 4 audio, the attachment read from its content as MyAdapter2 reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChosen(CollectContentEntiy entiy) {
        // Events from a chooser this chat did not open are dropped.
        if (!choosingCollect) {
            return;
        }
        // Any type other than 1 to 4 is ignored without a message.
        switch (entiy.getType()) {
            case 1:
                sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, entiy.getContent()));
                break;
            case 2:
                // For types 2 to 4 the content holds the attachment's JSON, which Gson turns into
                // the SDK's attachment class before the file message is built.
                sendMessage(MessageBuilder.createFileMessage(sessionId, sessionType, new Gson().fromJson(entiy.getContent(), ImageAttachment.class)));
                break;
            case 3:
                sendMessage(MessageBuilder.createFileMessage(sessionId, sessionType, new Gson().fromJson(entiy.getContent(), VideoAttachment.class)));
                break;
            case 4:
                sendMessage(MessageBuilder.createFileMessage(sessionId, sessionType, new Gson().fromJson(entiy.getContent(), AudioAttachment.class)));
                break;
        }
    }

    /**
     * A red packet sent for this session (from SendRedPackageActivity through PayPasswordActivity, or
     * sent again from RedPackageDetailActivity).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketSent(RedPackgeEvent event) {
        // Only the chat whose session id equals the event's account sends the packet. The red
        // packet id becomes text, and the content serves as both the message text and the
        // attachment text.
        if (sessionId.equals(event.getAccount())) {
            sendMessage(MessageBuilder.createCustomMessage(sessionId, sessionType, event.getContent(),
                    new RedPacketAttachment(String.valueOf(event.getRedId()), event.getContent(), getString(R.string.red_packet))));
        }
    }

    /**
     * A transfer to this chat's other account, made through PayPasswordActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferDone(TranslateEvent event) {
        // The same account check applies here, so other open chats ignore the transfer.
        if (sessionId.equals(event.getAccount())) {
            sendMessage(MessageBuilder.createCustomMessage(sessionId, sessionType, event.getContent(),
                    new TranslateAttachment(event.getMoney(), event.getContent())));
        }
    }

    private void scrollToBottom() {
        // With no items, position -1 would otherwise be passed to scrollToPosition.
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
