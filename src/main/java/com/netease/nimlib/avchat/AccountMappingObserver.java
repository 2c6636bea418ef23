/*
 * Receives account-to-uid mappings from the signalling service and stores them in the manager. For
 * each uid that onUserJoined had deferred, it posts a replayed user-joined event to the manager's
 * main handler. Resolved uids leave pendingUids, which ends the manager's retry query once none
 * remain.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

import java.util.Map;

final class AccountMappingObserver implements Observer<Map<String, Long>> {

    final AVChatManagerImpl manager;

    AccountMappingObserver(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(Map<String, Long> mapping) {
        if (mapping == null || mapping.isEmpty()) {
            // do nothing
        } else {
            manager.cacheAccountMapping(mapping);
            for (Long id : manager.pendingUids) {
                if (mapping.containsValue(id)) {
                    manager.mainHandler.post(new UserJoinedNotifier(this, id));
                }
            }
            manager.pendingUids.removeAll(mapping.values());
        }
    }
}
