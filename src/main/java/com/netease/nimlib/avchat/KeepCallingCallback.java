/*
 * Handles the response to a keep-calling notification. While a current chat exists, a response
 * listing accounts replaces the chat's members and schedules the next notification after the
 * keep-call interval, and an empty list stops the cycle. Failures and exceptions are ignored,
 * which also ends the cycle.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;

final class KeepCallingCallback implements RequestCallback<AccountIdList> {

    final AVChatManagerImpl manager;

    KeepCallingCallback(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(AccountIdList param) {
        if (manager.ensureCurrentChat("current chat info is null when send keep calling notify has response")) {
            if (param.hasAccounts()) {
                manager.currentChat.setMembers(param.getAccountIds());
                manager.mainHandler.postDelayed(manager.keepCallingRunnable, AVChatManagerImpl.KEEP_CALL_NOTIFY_INTERVAL_IN_MSEC);
            } else {
                manager.mainHandler.removeCallbacks(manager.keepCallingRunnable);
            }
        }
    }

    @Override
    public void onFailed(int code) {
        // do nothing
    }

    @Override
    public void onException(Throwable exception) {
        // do nothing
    }

}
