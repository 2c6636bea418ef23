package com.netease.nimlib.msg;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.message.MessageDao;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.observer.NotificationCenter;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.service.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * MsgService: a sent message is kept locally as sending, goes to the server (service 7 command 1,
 * the message's property) and is kept again as success or fail by the answer.
 */
public class MsgServiceImpl extends AbstractService implements MsgService {

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final MessageImpl msg = (MessageImpl) message;
        msg.setStatus(MsgStatusEnum.sending);
        MessageDao.saveMessage(msg);
        final Transaction transaction = new Transaction();
        RequestDispatcher.getInstance().sendTask(new RequestTask(new PackRequest(7, 1, new Packer().putProperty(msg.toProperty()))) {
            @Override
            public void onResponse(Response response) {
                msg.setStatus(response.isSuccess() ? MsgStatusEnum.success : MsgStatusEnum.fail);
                MessageDao.saveMessage(msg);
                transaction.setResultCode(response.getResultCode()).reply();
            }
        });
        return transaction;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        MessageDao.saveMessage((MessageImpl) message);
        if (notify) {
            List<IMMessage> messages = new ArrayList<>(1);
            messages.add(message);
            NotificationCenter.notifyReceiveMessages(messages);
        }
        Transaction transaction = new Transaction();
        transaction.reply();
        return transaction;
    }

    @Override
    public List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType) {
        return new ArrayList<IMMessage>(MessageDao.queryMessageList(sessionId, sessionType));
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        MessageImpl.customParser = parser;
    }
}
