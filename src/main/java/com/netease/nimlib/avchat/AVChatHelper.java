/*
 * Keeps stored chat messages and recent-contact notifications in step with call records. Each
 * method finds the message whose uuid is the record's channel id as a decimal string, so a record
 * and its message are tied only by that id. notifyRecordReceived saves the record and creates or
 * refreshes its message. markRecordRead clears or counts a missed call's unread state.
 * notifyRecordMessage re-broadcasts what is already stored, without writing.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.SessionTracker;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.message.MessageBuilder;
import com.netease.nimlib.message.MessageDao;
import com.netease.nimlib.message.MessageHelper;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.message.RecentContactImpl;
import com.netease.nimlib.message.SessionReadHelper;
import com.netease.nimlib.observer.NotificationCenter;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;
import java.util.List;

public final class AVChatHelper {

    /**
     * Acts only on missed calls whose message exists; a null record or any other state does
     * nothing. If that message's session is the one now open, it is marked read up to the message
     * time, and a read ack is also sent when sessionReadAck is on. Otherwise the recent contact is
     * updated with an unread increment of 1 or 0, as shouldCountUnread decides.
     */
    public static void markRecordRead(AVChatRecord record) {
        if (record != null) {
            MessageImpl message = (MessageImpl) MessageDao.queryMessageByUuid(String.valueOf(record.getChannelId()));
            if (message != null && record.getState() == AVChatRecordState.Missed) {
                if (message.getSessionId().equals(SessionTracker.getChattingSessionId())) {
                    long time = message.getTime();
                    SessionReadHelper.markRead(message.getSessionId(), message.getSessionType(), time);
                    if (NimCore.getOptions().sessionReadAck) {
                        SessionReadHelper.sendReadAck(message.getSessionId(), message.getSessionType(), time);
                        return;
                    }
                    return;
                }
                NotificationCenter.notifyRecentContact(MessageHelper.updateRecentContact(message, MessageHelper.shouldCountUnread(message, true) ? 1 : 0));
            }
        }
    }

    /**
     * The record must be non-null and is saved before anything else, so group records also reach
     * the database; only records with exactly two members go on to touch messages.
     */
    public static void notifyRecordReceived(AVChatRecord record, boolean notify) {
        AVChatRecordDao.saveRecord(record);
        if (record.isOneToOne()) {
            MessageImpl message = (MessageImpl) MessageDao.queryMessageByUuid(String.valueOf(record.getChannelId()));
            List<MessageImpl> result = new ArrayList<>(1);
            // A new message is stored only if saveMessages succeeds; that result is kept in a
            // local flag.
            boolean messageSaved = true;
            // With no message yet, one is built from the record's properties and stored; a build
            // or save failure returns before any notification.
            if (message == null) {
                message = MessageBuilder.build(record.buildMessage());
                if (message == null) {
                    NimLogger.e("AVChatHelper", "Record to message is null. [" + record.toJson(false) + "]");
                    return;
                }
                result.add(message);
                messageSaved = MessageHelper.saveMessages(result);
                if (!messageSaved) {
                    return;
                }
                MessageDao.saveMessage(message);
            } else if (messageSaved) {
                result.add(message);
                message.setContent(null);
                message.setAttachment(record);
                MessageDao.updateMessage(message, null);
            } else {
                return;
            }
            if (messageSaved) {
                RecentContactImpl notice = MessageHelper.buildRecentContact(message);
                // With notify false the message is still written, but observers hear nothing.
                if (notify) {
                    NotificationCenter.notifyRecentContact(notice);
                    NotificationCenter.notifyReceiveMessages((List) result);
                    NimLogger.info("AVChatHelper", "notifyReceiveAVMessage , record id = " + record.getChannelId() + " , " + record.getState());
                }
            }
        }
    }

    /**
     * Writes nothing: it reloads the stored recent contact for the message's session and sends it
     * to observers with the message, or does nothing when no message matches the channel id.
     */
    public static void notifyRecordMessage(AVChatRecord record) {
        MessageImpl message = (MessageImpl) MessageDao.queryMessageByUuid(String.valueOf(record.getChannelId()));
        if (message != null) {
            NotificationCenter.notifyRecentContact(MessageDao.queryRecentContact(message.getSessionId(), message.getSessionType()));
            List<MessageImpl> result = new ArrayList<>(1);
            result.add(message);
            NotificationCenter.notifyReceiveMessages((List) result);
            NimLogger.info("AVChatHelper", "notifyReceiveAVMessage , record id = " + record.getChannelId() + " , " + record.getState());
        }
    }
}
