/*
 * Runnable posted on the main thread that replays the engine's user-joined callback for one uid
 * once its account is known, so state observers receive the join event.
 */
package com.netease.nimlib.avchat;

final class UserJoinedNotifier implements Runnable {

    final long uid;
    final AccountMappingObserver observer;

    UserJoinedNotifier(AccountMappingObserver observer, long uid) {
        this.observer = observer;
        this.uid = uid;
    }

    @Override
    public void run() {
        if (observer.manager.rtcEventHandler != null) {
            observer.manager.rtcEventHandler.onUserJoined(uid);
        }
    }

}
