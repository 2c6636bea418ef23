/*
 * Implements the audio/video chat manager as a single shared instance that links the IM signalling
 * service (AVChatService) with an IRtcEngine media engine. A chat starts in one of three ways:
 * outgoing through call2, incoming through notifyIncomingCall and then accept2, or by room name
 * through joinRoom2. Once signalling succeeds, the chat becomes currentChat and joinChannel builds
 * an RtcConfig to join the engine channel. Engine callbacks arrive in rtcEventHandler, which turns
 * numeric peer uids into accounts using maps filled by cacheAccountMapping, then fans each event
 * out to the registered state observers. removeChat is the shared teardown: it cancels timeouts,
 * drops the chat, leaves the channel and unregisters the remote signalling observers once no chat
 * remains. enableRtc must run first, or calls, joins and most media methods fail or do nothing.
 */
package com.netease.nimlib.avchat;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.avchat.config.AVChatConfigs;
import com.netease.nimlib.avchat.config.AVChatFeatures;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.CacheType;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;
import com.netease.nimlib.sdk.avchat.AVChatRoomServerCallback;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkProxy;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcPrivatizationConfig;
import com.netease.nrtc.sdk.NRtcServerAddresses;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The constructor is private; the only instance is InstanceHolder.INSTANCE. The JVM builds it with
 * the core context the first time the holder class is used.
 */
public final class AVChatManagerImpl extends AVChatManager {
    private static final String TAG = "AVChatManager";
    /**
     * Delay after which TimeoutRunnable ends an unanswered incoming or outgoing chat. It is armed
     * only while timeoutEnabled is true, which happens once a timeout observer has registered.
     */
    private static final long TIMEOUT_IN_MSEC = 45000;
    /**
     * Period between keep-calling notifications. It is package-private so KeepCallingCallback can
     * re-arm keepCallingRunnable with the same 5 s spacing.
     */
    static final long KEEP_CALL_NOTIFY_INTERVAL_IN_MSEC = 5000;
    /**
     * Retry period of queryUidRunnable while some peer uids still have no account. The first query
     * after a join runs after 500 ms instead.
     */
    private static final long QUERY_UID_INTERVAL_IN_MSEC = 1000;

    public static final class InstanceHolder {
        public static final AVChatManagerImpl INSTANCE = new AVChatManagerImpl(NimCore.getContext());
    }

    /**
     * Adapts a RequestCallback<Void> from the signalling service to the caller's AVChatCallback.
     * Each outcome goes through the null-tolerant notify helpers, so a null callback still gets
     * the log line. An empty tag turns logging off.
     */
    private final class ChatCallback implements RequestCallback<Void> {
        private AVChatCallback<Void> callback;
        private String tag;

        ChatCallback(AVChatCallback<Void> callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void onSuccess(Void param) {
            notifySuccess(callback, null);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.info(TAG, tag + " success");
            }
        }

        @Override
        public void onFailed(int code) {
            notifyFailed(callback, code);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.error(TAG, tag + " failed, code=" + code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            notifyException(callback, exception);
            if (!TextUtils.isEmpty(tag)) {
                NimLog.info(TAG, tag + " throws exception, e=" + exception.getMessage());
            }
        }
    }

    /**
     * Posted on mainHandler, one per chat started while timeouts are enabled. It is also kept in
     * timeoutTasks so removeTimeout can find it by chatId and cancel it before it fires.
     */
    private final class TimeoutRunnable implements Runnable {
        private long chatId;

        TimeoutRunnable(long chatId) {
            this.chatId = chatId;
        }

        @Override
        public void run() {
            NimLog.info(TAG, "notify timeout [" + chatId + "]");
            // removeChat first calls removeTimeout, so this runnable is out of timeoutTasks and
            // the chat is torn down before timeout observers receive the id.
            removeChat(chatId);
            dispatchEvent(timeoutObservers, chatId);
        }
    }

    /**
     * Null until enableRtc succeeds, and null again after disableRtc. Almost every media method
     * tests it and returns false, -1 or nothing when it is absent.
     */
    private IRtcEngine rtcEngine;
    /**
     * Wrapper reused by onVideoFrameFilter, created on the first filtered frame so later frames
     * need no new allocation. Engine frame fields are copied in, and copied back out when the
     * frame is accepted.
     */
    private AVChatVideoFrame videoFrame;
    /**
     * Handler on the main looper. Timeouts, keep-calling notifications, uid queries, setAsMainArea
     * results and UserJoinedNotifier all run on it.
     */
    Handler mainHandler;
    /**
     * Elapsed-realtime stamp taken when call2, accept2 or joinRoom2 begins. joinChannel passes it
     * to rtcEngine.joinChannel.
     */
    private long startTimeMs;

    /**
     * Pending signalling requests. While either is non-null, call2 and joinRoom2 report busy (9).
     * hangUp2 with id 0 nulls callFuture and leaveRoom2 nulls joinFuture, so a late response finds
     * null and is dropped.
     */
    private AbortableFuture<ChatDataImpl> callFuture;
    private AbortableFuture<ChatDataImpl> joinFuture;

    /**
     * The chat whose channel is joined. Only setCurrentChat sets it and only clearCurrentChat
     * clears it. It is package-private so KeepCallingCallback can update its members.
     */
    ChatDataImpl currentChat;
    /**
     * Chat ids already passed to notifyIncomingCall, used to drop repeated deliveries. This class
     * only ever adds to it.
     */
    private List<Long> chatIds = new ArrayList<>();
    /**
     * Every known chat by id: pending incoming chats, accepted chats and the current one. When
     * removeChat leaves it empty, all timeouts are cancelled and the remote observers are
     * unregistered.
     */
    private Map<Long, ChatDataImpl> chatInfoMap = new ConcurrentHashMap<>();
    /**
     * Scheduled TimeoutRunnables, at most one per chat id in normal use. The copy-on-write list
     * lets removeAllTimeouts iterate while entries are removed.
     */
    private List<TimeoutRunnable> timeoutTasks = new CopyOnWriteArrayList<>();
    /**
     * Set by onCallEstablished and reset by clearCurrentChat.
     */
    private boolean callEstablished;
    /**
     * Lets only one accept or reject request start for the current chat. accept2 sends nothing
     * while it is set. clearCurrentChat releases it.
     */
    private final AtomicBoolean operationPending = new AtomicBoolean(false);
    /**
     * Replaced on each joinChannel with a config built from the current chat, so this initial
     * value is not used for a join.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    /**
     * Optional proxy copied into rtcConfig by joinChannel. A change affects only later joins, not
     * a channel already joined.
     */
    private AVChatNetworkProxy networkProxy;

    // 服务器录制参数
    private boolean serverAudioRecord = false;
    /**
     * Server-record values captured by applyParameters from setParameters and setParameter.
     * joinChannel sends each flag only when the chat's config also enables server recording; the
     * mode is sent as stored.
     */
    private boolean serverVideoRecord = false;
    private boolean serverRecordSpeaker = false;
    private int serverRecordMode = 0;

    /**
     * Taken from KEY_SESSION_LIVE_MODE and sent with joinChannelByName each time joinRoom2 runs.
     */
    private boolean sessionLiveMode = false;

    // 监听通知
    private List<Observer<AVChatData>> incomingCallObservers = new CopyOnWriteArrayList<>();
    /**
     * State observers receive engine events in registration order. Only the first one is asked to
     * filter raw audio and video frames.
     */
    private List<AVChatStateObserverLite> stateObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new CopyOnWriteArrayList<>();
    /**
     * Receive the chat id of a chat ended by TimeoutRunnable.
     */
    private List<Observer<Long>> timeoutObservers = new CopyOnWriteArrayList<>();
    /**
     * Set to true by the first timeout observer registration and not reset by this class.
     * Unregistering an observer only cancels pending timeouts.
     */
    private boolean timeoutEnabled = false;

    /**
     * Peer uids reported by onUserJoined before their account was known. AccountMappingObserver
     * drains it, and clearCurrentChat and setCurrentChat empty it.
     */
    Vector<Long> pendingUids = new Vector<>();
    /**
     * Two-way account/uid maps filled by cacheAccountMapping and cleared with the current chat.
     * Engine events whose uid is missing from uidAccountMap are dropped, except joins, which are
     * deferred.
     */
    private Map<String, Long> accountUidMap = new ConcurrentHashMap<>();
    private Map<Long, String> uidAccountMap = new ConcurrentHashMap<>();
    /**
     * uid to account for recordings started by startAVRecording, so onAVRecordingCompletion can
     * name the account. disableRtc clears it.
     */
    private LongSparseArray<String> recordingAccounts = new LongSparseArray<>();
    /**
     * Registered with the signalling service by registerRemoteObservers to receive account-to-uid
     * mappings for the current chat.
     */
    private Observer<Map<String, Long>> accountMappingObserver = new AccountMappingObserver(this);

    /**
     * Engine callback sink. Most per-peer events are turned into account-based events for
     * stateObservers. It is package-private so UserJoinedNotifier can replay onUserJoined once a
     * deferred uid's account arrives.
     */
    IRtcEventHandler rtcEventHandler = new IRtcEventHandler() {
        @Override
        public void onLiveEvent(int event) {
            NimLog.error(TAG, "onLiveEvent = " + event);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onLiveEvent(event);
            }
        }

        @Override
        public void onJoinedChannel(int result, String sessionId, String peerId, int elapsed) {
            NimLog.info(TAG, "onJoinedChannel, res=" + result + ", elapsed=" + elapsed);
            // A result of 200 keeps the chat. Any other result tears down the current chat,
            // leaving the channel, before observers are told the result.
            if (result == 200) {
                // do nothing
            } else if (currentChat != null) {
                removeChat(currentChat.getChatId());
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onJoinedChannel(result, sessionId, peerId, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(SessionStats stats) {
            NimLog.error(TAG, "onLeaveChannel");
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onLeaveChannel();
            }
        }

        @Override
        public void onUserJoined(long peerId) {
            String account = uidAccountMap.get(peerId);
            // Unknown uid: the uid is queued and queryUidRunnable is rescheduled 500 ms out. Any
            // earlier post is removed first, so a burst of joins leads to one query. When the
            // mapping arrives, UserJoinedNotifier re-enters this method and the else branch
            // notifies observers.
            if (TextUtils.isEmpty(account)) {
                NimLog.warn(TAG, "onUserJoin, id=" + peerId + ", pending for account!");
                pendingUids.add(peerId);
                mainHandler.removeCallbacks(queryUidRunnable);
                mainHandler.postDelayed(queryUidRunnable, 500);
            } else {
                NimLog.info(TAG, "onUserJoin, id=" + peerId + ", account=" + account);
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserJoined(account);
                }
            }
        }

        @Override
        public void onUserLeave(long peerId, RtcStats stats, int event) {
            String account = uidAccountMap.get(peerId);
            if (TextUtils.isEmpty(account)) {
                NimLog.warn(TAG, "onUserLeave, id=" + peerId + ", event=" + event + ", account=unknown!");
            } else {
                NimLog.info(TAG, "onUserLeave, id=" + peerId + ", event=" + event + ", account=" + account);
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onUserLeave(account, event);
                }
            }
            // When a current chat exists and is not flagged isRejected (the flag joinChannel sends
            // as key_session_multi_mode), any peer leaving makes this side leave the channel.
            // currentChat itself stays set here.
            if (currentChat == null || currentChat.isRejected()) {
            } else {
                leaveChannel();
            }
        }

        @Override
        public void onProtocolIncompatible(int status) {
            NimLog.error(TAG, "onProtocolIncompatible " + status);
            // Engine status 0 becomes 11002 and 1 becomes 11003. Any other value reaches observers
            // unchanged.
            switch (status) {
                case 0:
                    status = 11002;
                    break;
                case 1:
                    status = 11003;
                    break;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onProtocolIncompatible(status);
            }
        }

        @Override
        public void onDisconnectServer(int reason) {
            NimLog.error(TAG, "onDisconnectServer " + reason);
            // Reasons 1, 2 and 3 become 11001, 11004 and 11005. Other reasons pass through
            // unchanged.
            switch (reason) {
                case 1:
                    reason = 11001;
                    break;
                case 2:
                    reason = 11004;
                    break;
                case 3:
                    reason = 11005;
                    break;
            }
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onDisconnectServer(reason);
            }

        }

        @Override
        public void onNetworkQuality(long peerId, int quality, NetStats stats) {
            NimLog.info(TAG, "onNetworkQuality->" + peerId + "#" + quality);
            String account = uidAccountMap.get(peerId);
            // Quality reports for uids without a known account are dropped. Only the loss rates
            // and rtt are copied into the public stats object.
            if (!TextUtils.isEmpty(account)) {
                AVChatNetworkStats networkStats = new AVChatNetworkStats();
                networkStats.audioLostRate = stats.audioLostRate;
                networkStats.videoLostRate = stats.videoLostRate;
                networkStats.rtt = stats.rtt;
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onNetworkQuality(account, quality, networkStats);
                }
            }

        }

        @Override
        public void onCallEstablished() {
            NimLog.info(TAG, "onCallEstablished");
            // Set before observers run, so they already read the established state.
            callEstablished = true;
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onCallEstablished();
            }
        }

        @Override
        public void onDeviceEvent(int code, String param) {
            NimLog.info(TAG, "onDeviceEvent->" + code + "#" + param);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onDeviceEvent(code, param);
            }

        }

        @Override
        public void onVideoFpsReported(long peerId, int fps) {
            String account = uidAccountMap.get(peerId);
            if (!TextUtils.isEmpty(account)) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onVideoFpsReported(account, fps);
                }
            }
        }

        // The engine's mute and enable-video notices for peers are not forwarded to any observer.
        @Override
        public void onUserMuteAudio(long peerId, boolean muted) {
        }

        @Override
        public void onUserMuteVideo(long peerId, boolean muted) {
        }

        @Override
        public void onUserEnableVideo(long peerId, boolean enable) {
        }

        @Override
        public void onFirstVideoFrameRendered(long peerId) {
            String account = uidAccountMap.get(peerId);
            if (!TextUtils.isEmpty(account)) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onFirstVideoFrameRendered(account);
                }
            }
        }

        @Override
        public void onVideoFrameResolutionChanged(long peerId, int width, int height, int rotate) {
            String account = uidAccountMap.get(peerId);
            if (!TextUtils.isEmpty(account)) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onVideoFrameResolutionChanged(account, width, height, rotate);
                }
            }
        }

        // Capturer start and stop results are not forwarded.
        @Override
        public void onVideoCapturerStarted(boolean result) {

        }

        @Override
        public void onVideoCapturerStopped() {

        }

        @Override
        public void onAVRecordingCompletion(long uid, String filePath) {
            NimLog.info(TAG, "onAVRecordingCompletion->uid:" + uid + "#filePath:" + filePath);
            // recordingAccounts maps a uid to the account given to startAVRecording, so only
            // recordings started here get reported.
            String account = recordingAccounts.get(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.error(TAG, "onAVRecordingCompletion # account is null");
            } else {
                for (AVChatStateObserverLite observer : stateObservers) {
                    // Only observers that also implement the full AVChatStateObserver receive
                    // recording, snapshot, low-storage and audio-mixing events. Observers that
                    // implement only AVChatStateObserverLite are skipped.
                    AVChatStateObserver theObserver = observer != null && observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                    if (theObserver != null) {
                        theObserver.onAVRecordingCompletion(filePath, account);
                    }
                }
            }
        }

        @Override
        public void onAudioRecordingCompletion(String filePath) {
            NimLog.info(TAG, "onAudioRecordingCompletion->filePath:" + filePath);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver theObserver = observer != null && observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (theObserver != null) {
                    theObserver.onAudioRecordingCompletion(filePath);
                }
            }
        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {
            NimLog.info(TAG, "onLowStorageSpaceWarning->availableSize:" + availableSize);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver theObserver = observer != null && observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (theObserver != null) {
                    theObserver.onLowStorageSpaceWarning(availableSize);
                }
            }
        }

        @Override
        public void onFirstVideoFrameAvailable(long uid) {
            NimLog.info(TAG, "onFirstVideoFrameAvailable->" + uid);
            String account = uidAccountMap.get(uid);
            if (TextUtils.isEmpty(account)) {
                // A first frame from an unmapped uid is only logged, not deferred like
                // onUserJoined.
                NimLog.error(TAG, "onFirstVideoFrameAvailable # account is null");
            } else {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onFirstVideoFrameAvailable(account);
                }
            }

        }

        @Override
        public void onConnectionTypeChanged(int netType) {
            NimLog.info(TAG, "onConnectionTypeChanged->" + netType);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onConnectionTypeChanged(netType);
            }
        }

        @Override
        public void onTakeSnapshotResult(long uid, boolean success, String filePath) {
            NimLog.info(TAG, "onTakeSnapshotResult->" + uid + "#" + success);
            String account = uidAccountMap.get(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.error(TAG, "onTakeSnapshotResult # account is null");
            } else {
                for (AVChatStateObserverLite observer : stateObservers) {
                    AVChatStateObserver theObserver = observer != null && observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                    if (theObserver != null) {
                        theObserver.onTakeSnapshotResult(account, success, filePath);
                    }
                }
            }
        }

        @Override
        public boolean onVideoFrameFilter(VideoFrame frame, boolean maybeDualInput) {
            // Only the first registered state observer may filter video. With no observers every
            // frame is accepted. The engine frame is copied into the shared videoFrame, and only
            // when the observer accepts are its possibly edited fields copied back into the engine
            // frame; a rejected frame keeps the engine's values.
            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            boolean accept = true;
            if (observer != null) {
                if (videoFrame == null) {
                    videoFrame = new AVChatVideoFrame();
                }
                videoFrame.data = frame.data;
                videoFrame.dataMirror = frame.dataMirror;
                videoFrame.dataLen = frame.dataLen;
                videoFrame.format = frame.format;
                videoFrame.height = frame.height;
                videoFrame.rotation = frame.rotation;
                videoFrame.width = frame.width;
                videoFrame.dualInput = frame.dualInput;
                if (accept = observer.onVideoFrameFilter(videoFrame, maybeDualInput)) {
                    frame.data = videoFrame.data;
                    frame.dataMirror = videoFrame.dataMirror;
                    frame.dataLen = videoFrame.dataLen;
                    frame.format = videoFrame.format;
                    frame.height = videoFrame.height;
                    frame.rotation = videoFrame.rotation;
                    frame.width = videoFrame.width;
                    frame.dualInput = videoFrame.dualInput;
                }
            }
            return accept;
        }

        @Override
        public boolean onAudioFrameFilter(AudioFrame frame) {
            AVChatStateObserverLite observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            // Audio frames go to the same first observer, wrapped in a new AVChatAudioFrame each
            // call. With no observer the frame is accepted.
            return observer != null ? observer.onAudioFrameFilter(new AVChatAudioFrame(frame)) : true;
        }

        @Override
        public void onAudioDeviceChanged(int device, Set availables) {
            NimLog.info(TAG, "onAudioOutputDeviceChanged->" + device);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onAudioDeviceChanged(device);
            }
        }

        @Override
        public void onReportSpeaker(int size, long[] uidList, int[] volumeList, int totalVolume) {
            // Builds account-to-volume from the first size entries of the parallel arrays and
            // skips unmapped uids. For example, size 2, uids {7, 9} with only 7 mapped to "a", and
            // volumes {30, 50} give {a=30}. An empty map is not reported at all.
            Map<String, Integer> volumes = new HashMap<>();
            for (int i = 0; i < size; i++) {
                final long id = uidList[i];
                String account = uidAccountMap.get(id);
                if (!TextUtils.isEmpty(account)) {
                    volumes.put(account, volumeList[i]);
                }
            }
            if (!volumes.isEmpty()) {
                for (AVChatStateObserverLite observer : stateObservers) {
                    observer.onReportSpeaker(volumes, totalVolume);
                }
            }
        }

        @Override
        public void onSessionStats(SessionStats stats) {
            // Stats are converted once per report, and the same object goes to every observer.
            AVChatSessionStats chatStats = AVChatSessionStats.fork(stats);
            for (AVChatStateObserverLite observer : stateObservers) {
                observer.onSessionStats(chatStats);
            }
        }

        @Override
        public void onAudioMixingEvent(int errorCode) {
            String msg = "";
            // Only 3102 and 3104 get a log text. Observers always receive the raw errorCode.
            switch (errorCode) {
                case 3102:
                    msg = "audio mixing error";
                    break;
                case 3104:
                    msg = "audio mixing finished";
                    break;
            }
            NimLog.info(TAG, "onAudioMixingEvent->" + errorCode + "#" + msg);
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver theObserver = observer != null && observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (theObserver != null) {
                    theObserver.onAudioMixingEvent(errorCode);
                }
            }
        }

        @Override
        public void onAudioMixingProgressUpdated(long currentMs, long totalMs) {
            for (AVChatStateObserverLite observer : stateObservers) {
                AVChatStateObserver theObserver = observer != null && observer instanceof AVChatStateObserver ? (AVChatStateObserver) observer : null;
                if (theObserver != null) {
                    theObserver.onAudioMixingProgressUpdated(currentMs, totalMs);
                }
            }
        }
    };

    private AVChatManagerImpl(Context context) {
        // Only the main-thread handler is created here; the engine comes later from enableRtc.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Registers or unregisters all six remote signalling observers together. true is passed after
     * a successful call or room join and on each incoming call. false is passed when removeChat
     * empties chatInfoMap and on a forced logout.
     */
    private void registerRemoteObservers(boolean register) {
        NimLog.info(TAG, "register remote observer " + register);
        NIMClient.getService(AVChatObserver.class).observeCalleeAckNotification(calleeAckObserver, register);
        NIMClient.getService(AVChatObserver.class).observeHangUpNotification(hangUpObserver, register);
        NIMClient.getService(AVChatObserver.class).observeControlNotification(controlObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
        NIMClient.getService(AVChatObserver.class).observeUserAccountUidMappingNotification(accountMappingObserver, register);
        NIMClient.getService(AVChatObserver.class).observeOnlineAckNotification(onlineAckObserver, register);
    }


    // AVChatManager impl
    @Override
    public void call2(final String account, final AVChatType callType, AVChatNotifyOption option, final AVChatCallback<AVChatData> callback) {
        // The feature is reported through the parameter path before any check, so even a busy or
        // refused call reports it.
        if (option != null && option.forceKeepCalling) {
            reportFeatureStatistic("feature_statistics_keep_calling");
        }

        NimLog.info(TAG, "call2 " + threadInfo());
        startTimeMs = SystemClock.elapsedRealtime();
        // Fails with -10 when feature 16 is off, with 9 when a chat is current or a call or join
        // request is pending, and with an exception when enableRtc has not run.
        if (!AVChatFeatures.isEnabled(16)) {
            notifyFailed(callback, -10);
            return;
        }

        if (getCurrentChatId() != 0 || callFuture != null || joinFuture != null) {
            notifyFailed(callback, 9);
            NimLog.info(TAG, "call2 busy");
            return;
        }

        if (rtcEngine == null) {
            NimLog.error(TAG, "call2 error, rtc engine is null");
            notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
            return;
        }

        // The request is kept in callFuture so hangUp2(0) can abort it before the server answers.
        callFuture = NIMClient.getService(AVChatService.class).call(account, callType, option, AVChatRuntime.getInstance().getClientInfo());
        callFuture.setCallback(new RequestCallback<ChatDataImpl>() {
            @Override
            public void onSuccess(ChatDataImpl info) {
                NimLog.info(TAG, "call2 onSuccess");
                // A null callFuture here means hangUp2 abandoned the call while it was in flight,
                // so the response is ignored.
                if (callFuture == null) {
                    NimLog.info(TAG, "User has hangup");
                    return;
                }
                callFuture = null;
                if (info == null) {
                    NimLog.info(TAG, "call2 onSuccess，but info is null");
                    return;
                }
                // setCurrentChat stores info in chatInfoMap even when it returns false because
                // another chat became current meanwhile.
                if (!setCurrentChat(info)) {
                    notifyFailed(callback, 9);
                    NimLog.info(TAG, "call2 failed，busy");
                    return;
                }
                // Type and peer account are set on the chat before joinChannel, which reads
                // currentChat.
                info.setChatType(callType);
                info.setAccount(account);
                boolean success = joinChannel();
                NimLog.info(TAG, "joinChannel " + success);
                if (success) {
                    registerRemoteObservers(true);
                    // Keep-calling notifications start only when the chat lists members.
                    // KeepCallingCallback keeps re-arming them every 5 s while the server returns
                    // accounts.
                    if (currentChat.getMembers() != null && currentChat.getMembers().size() > 0)
                        mainHandler.postDelayed(keepCallingRunnable, KEEP_CALL_NOTIFY_INTERVAL_IN_MSEC);
                    // The outgoing call gets the same 45 s timeout as incoming ones, cancelled by
                    // a callee ack, accept or removeChat.
                    if (timeoutEnabled) {
                        TimeoutRunnable timeout = new TimeoutRunnable(info.getChatId());
                        timeoutTasks.add(timeout);
                        mainHandler.postDelayed(timeout, TIMEOUT_IN_MSEC);
                    }
                    notifySuccess(callback, info);
                    NimLog.info(TAG, "call success");
                } else {
                    // An engine join failure undoes the chat, which also leaves the channel and
                    // may unregister observers, and reports -1.
                    removeChat(info.getChatId());
                    notifyFailed(callback, -1);
                    NimLog.info(TAG, "call startEngine failed");
                }
            }

            @Override
            public void onFailed(int code) {
                callFuture = null;
                notifyFailed(callback, code);
                NimLog.info(TAG, "call failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                callFuture = null;
                notifyException(callback, exception);
                NimLog.info(TAG, "call ex " + exception.getMessage());
            }
        });
    }

    @Override
    public void accept2(final long chatId, final AVChatCallback<Void> callback) {
        NimLog.info(TAG, "accept2 " + chatId + threadInfo());
        startTimeMs = SystemClock.elapsedRealtime();
        // Only chats already in chatInfoMap, normally put there by notifyIncomingCall, can be
        // accepted. An unknown id fails with -1 before anything else.
        final ChatDataImpl chat = chatInfoMap.get(chatId);
        if (chat == null) {
            notifyFailed(callback, -1);
            NimLog.info(TAG, "accept error, chat info is null ");
            return;
        }

        // The timeout is cancelled before the remaining checks, so an accept that fails for a
        // room, busy or missing-engine reason also leaves the chat with no timeout.
        removeTimeout(chatId);

        // A chat with a session id is a room, which accept2 refuses with -2. Another current chat
        // gives 9, and a missing engine gives an exception.
        if (!TextUtils.isEmpty(chat.getSessionId())) {
            notifyFailed(callback, -2);
            NimLog.info(TAG, "accept error, chat is meeting ");
        } else if (getCurrentChatId() != 0) {
            notifyFailed(callback, 9);
            NimLog.info(TAG, "accept2 busy");
        } else if (rtcEngine == null) {
            NimLog.error(TAG, "accept2 error, rtc engine is null");
            notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
        } else {
            // If operationPending is already set, no request is sent and the callback receives
            // nothing. clearCurrentChat is what releases the flag again.
            if (operationPending.compareAndSet(false, true)) {
                NIMClient.getService(AVChatService.class).accept(chat, AVChatRuntime.getInstance().getClientInfo()).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The chat becomes current only after the server confirms. If another chat
                        // became current in the meantime, the caller gets 9.
                        if (!setCurrentChat(chat)) {
                            notifyFailed(callback, 9);
                            NimLog.error(TAG, "accept2 chat failed!");
                            return;
                        }
                        boolean success = joinChannel();
                        NimLog.info(TAG, "joinChannel " + success);
                        if (success) {
                            notifySuccess(callback, null);
                            NimLog.info(TAG, "accept success");
                        } else {
                            // removeChat clears the chat that was just made current and leaves the
                            // channel.
                            removeChat(chatId);
                            notifyFailed(callback, -1);
                            NimLog.info(TAG, "accept failed");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Any failure removes the incoming chat locally. Because no chat is
                        // current in that case, removeChat also calls clearCurrentChat, which
                        // releases operationPending.
                        removeChat(chatId);
                        notifyFailed(callback, code);
                        NimLog.info(TAG, "accept failed " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        removeChat(chatId);
                        notifyException(callback, exception);
                        NimLog.info(TAG, "accept exception " + exception.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void hangUp2(final long chatId, final AVChatCallback<Void> callback) {
        NimLog.info(TAG, "hangUp2 " + chatId + " " + threadInfo());
        // Id 0 stands for a call2 still waiting for its response. Its callback is detached and the
        // request aborted, and success is reported without contacting the server. With no pending
        // call, an exception is reported.
        if (chatId == 0) {
            if (callFuture != null) {
                NimLog.info(TAG, "hang up before call has response, now abort call and hang up automatically");
                callFuture.setCallback(null);
                callFuture.abort();
                callFuture = null;
                notifySuccess(callback, null);
            } else {
                NimLog.info(TAG, "hang up error, Can not find call with ID 0");
                notifyException(callback, new RuntimeException("Can not find call with ID 0"));
            }
        } else {
            ChatDataImpl chat = chatInfoMap.get(chatId);
            // An unknown chat id is treated as already hung up and reports success.
            if (chat == null) {
                notifySuccess(callback, null);
                NimLog.info(TAG, "hangUp2 error, chat info is null ");
            } else if (!TextUtils.isEmpty(chat.getSessionId())) {
                notifyException(callback, new RuntimeException("hangUp2 error, chat is meeting "));
                NimLog.info(TAG, "hangUp2 error, chat is meeting ");
            } else {
                // A chat flagged isAccepted gets a reject request, but only if operationPending
                // can be claimed. Otherwise, including when that flag is already set, a plain
                // hang-up for the id is sent.
                if (chat.isAccepted() && operationPending.compareAndSet(false, true)) {
                    NIMClient.getService(AVChatService.class).reject(chat, AVChatRuntime.getInstance().getClientInfo()).setCallback(new ChatCallback(callback, "reject"));
                } else {
                    NIMClient.getService(AVChatService.class).hangUp(chatId).setCallback(new ChatCallback(callback, "hang up"));
                }
                // Local teardown runs right away without waiting for the server. The server result
                // reaches the caller later through ChatCallback.
                removeChat(chatId);
            }
        }
    }

    @Override
    public void sendControlCommand(long chatId, byte control, final AVChatCallback<Void> callback) {
        NimLog.info(TAG, "sendControlCommand " + chatId + "#" + control + threadInfo());
        // Chat id 0 fails with -1 before any request or statistic is sent.
        if (chatId == 0) {
            notifyFailed(callback, -1);
            NimLog.info(TAG, "sendControlCommand request failed, chatId error");
            return;
        }

        reportFeatureStatistic("feature_statistics_call_control");
        NIMClient.getService(AVChatService.class).sendControlCommand(chatId, control).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                notifySuccess(callback, null);
                NimLog.info(TAG, "sendControlCommand request success");
            }

            @Override
            public void onFailed(int code) {
                notifyFailed(callback, code);
                NimLog.info(TAG, "sendControlCommand request failed, code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                notifyException(callback, exception);
                NimLog.info(TAG, "sendControlCommand request throws exception, e=" + exception.getMessage());
            }
        });
        // Command 9 also ends the chat locally as soon as the request is issued, whatever the
        // server answers.
        if (control == 9) {
            removeChat(chatId);
        }
    }

    @Override
    public void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        NimLog.info(TAG, "createRoom " + roomName + threadInfo());
        // Only the feature check guards room creation. It does not need an engine or check for a
        // current chat.
        if (!AVChatFeatures.isEnabled(16)) {
            notifyFailed(callback, -10);
            return;
        }
        NIMClient.getService(AVChatService.class).createChannelByName(roomName, true, extra).setCallback(new RequestCallback<ChannelInfoImpl>() {

            @Override
            public void onSuccess(ChannelInfoImpl param) {
                notifySuccess(callback, param);
            }

            @Override
            public void onFailed(int code) {
                notifyFailed(callback, code);
            }

            @Override
            public void onException(Throwable exception) {
                notifyException(callback, exception);
            }
        });
    }

    @Override
    public void joinRoom2(final String roomName, final AVChatType callType, final AVChatCallback<AVChatData> callback) {
        NimLog.info(TAG, "joinRoom2 " + roomName + threadInfo());
        startTimeMs = SystemClock.elapsedRealtime();
        if (!AVChatFeatures.isEnabled(16)) {
            notifyFailed(callback, -10);
            return;
        }
        // Same preconditions as call2: feature 16, no current chat, no pending call or join, and
        // an enabled engine.
        if (getCurrentChatId() != 0 || callFuture != null || joinFuture != null) {
            notifyFailed(callback, 9);
            NimLog.info(TAG, "joinRoom2 busy");
            return;
        }

        if (rtcEngine == null) {
            NimLog.error(TAG, "joinRoom2 error, rtc engine is null");
            notifyException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
            return;
        }

        // The request is kept in joinFuture so leaveRoom2 can abort it. sessionLiveMode is sent as
        // most recently set.
        joinFuture = NIMClient.getService(AVChatService.class).joinChannelByName(roomName, sessionLiveMode, AVChatRuntime.getInstance().getClientInfo());
        joinFuture.setCallback(new RequestCallback<ChatDataImpl>() {
            @Override
            public void onSuccess(ChatDataImpl info) {
                NimLog.info(TAG, "joinRoom2 onSuccess");
                // A null joinFuture means leaveRoom2 gave up on this join, so the response is
                // ignored.
                if (joinFuture == null) {
                    NimLog.info(TAG, "User has leave room");
                    return;
                }
                joinFuture = null;
                if (!setCurrentChat(info)) {
                    notifyFailed(callback, 9);
                    NimLog.info(TAG, "joinRoom2 failed");
                    return;
                }

                info.setChatType(callType);
                // Setting the room name as the session id marks this chat as a room. accept2 and
                // hangUp2 refuse rooms, and leaveRoom2 matches on this value.
                info.setSessionId(roomName);
                // Unlike call2, a room join arms no timeout and no keep-calling notifications.
                if (joinChannel()) {
                    registerRemoteObservers(true);
                    notifySuccess(callback, info);
                    NimLog.info(TAG, "joinRoom2 success");
                } else {
                    removeChat(info.getChatId());
                    notifyFailed(callback, -1);
                    NimLog.info(TAG, "joinRoom2 failed");
                }
            }

            @Override
            public void onFailed(int code) {
                joinFuture = null;
                notifyFailed(callback, code);
                NimLog.info(TAG, "joinRoom2 failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                joinFuture = null;
                notifyException(callback, exception);
                NimLog.error(TAG, "joinRoom2 failed " + exception.getMessage());
            }
        });
    }

    @Override
    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        NimLog.info(TAG, "leaveRoom2 " + roomName + threadInfo());
        if (TextUtils.isEmpty(roomName)) {
            notifyException(callback, new RuntimeException("leave room exception, room name is null"));
            return;
        }
        // A join still in flight is aborted first, so leaving works before the join answers.
        if (joinFuture != null) {
            joinFuture.abort();
            joinFuture.setCallback(null);
            joinFuture = null;
        }
        // Only the current chat whose session id equals roomName is removed. Any other name
        // reports an exception, even after a pending join was just aborted.
        if (currentChat != null && roomName.equals(currentChat.getSessionId())) {
            removeChat(currentChat.getChatId());
            notifySuccess(callback, null);
        } else {
            NimLog.info(TAG, "leaveRoom " + roomName + "exception:room " + roomName + " not exist.");
            notifyException(callback, new RuntimeException("room " + roomName + " not exist."));
        }
    }

    @Override
    public void setParameters(AVChatParameters parameters) throws IllegalArgumentException {
        NimLog.info(TAG, "set parameters " + threadInfo());
        // Throws NullPointerException when no engine exists. Values the manager tracks itself are
        // captured by applyParameters before the whole set goes to the engine.
        check(rtcEngine, "rtc engine is null");
        applyParameters(parameters);
        if (rtcEngine != null) {
            rtcEngine.setParameters(parameters.getRawParameters());
        }
    }

    /**
     * Wraps one key in a fresh AVChatParameters so the same capture and forwarding path applies.
     * Unlike setParameter, it does not require an engine, which lets reportFeatureStatistic run
     * before enableRtc.
     */
    private <T> void setParameterValue(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        AVChatParameters parameters = new AVChatParameters();
        parameters.set(key, value);
        applyParameters(parameters);
        if (rtcEngine != null) {
            rtcEngine.setParameters(parameters.getRawParameters());
        }
    }

    private void applyParameters(AVChatParameters parameters) {
        RtcParameters rawParameters = parameters.getRawParameters();
        // Only keys present in the set overwrite the stored recording and live-mode fields, so a
        // set that omits a key keeps the earlier value for the next join.
        if (rawParameters.containsKey("key_server_audio_record"))
            serverAudioRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD);
        if (rawParameters.containsKey("key_server_video_record"))
            serverVideoRecord = parameters.getBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD);
        if (rawParameters.containsKey("key_server_record_speaker"))
            serverRecordSpeaker = parameters.getBoolean(AVChatParameters.KEY_SERVER_RECORD_SPEAKER);
        if (rawParameters.containsKey("key_server_record_mode"))
            serverRecordMode = parameters.getInteger(AVChatParameters.KEY_SERVER_RECORD_MODE);
        if (rawParameters.containsKey("key_session_live_mode"))
            sessionLiveMode = parameters.getBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE);
    }

    @Override
    public <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException {
        NimLog.info(TAG, "set parameters " + threadInfo());
        check(rtcEngine, "rtc engine is null");
        setParameterValue(key, value);
    }

    @Override
    public AVChatParameters getParameters(AVChatParameters key) {
        NimLog.info(TAG, "get parameters " + threadInfo());
        check(rtcEngine, "rtc engine is null");

        AVChatParameters parameters = null;
        if (rtcEngine != null) {
            parameters = new AVChatParameters();
            // A null key passes null raw parameters to the engine.
            parameters.setRawParameters(rtcEngine.getParameters(key != null ? key.getRawParameters() : null));
        }
        return parameters;
    }

    @Override
    public <T> T getParameter(AVChatParameters.Key<T> key) {
        AVChatParameters keys = new AVChatParameters();
        // Builds a request holding only this key and returns its value, or null when the engine's
        // answer lacks it.
        keys.setRequestKey(key);
        AVChatParameters parameters = getParameters(keys);
        return parameters != null && parameters.containsKey(key) ? parameters.get(key) : null;
    }

    @Override
    public void setNetworkProxy(AVChatNetworkProxy proxy) {
        this.networkProxy = proxy;
    }

    @Override
    public AVChatNetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    @Override
    public boolean setExternalAudioSource(boolean enabled) {
        NimLog.info(TAG, "set external audio source " + threadInfo());
        // The engine's status code 0 is turned into true. With no engine the method returns false
        // without logging an error.
        return rtcEngine != null && rtcEngine.setExternalAudioSource(enabled) == 0;
    }

    @Override
    public int pushExternalAudioData(byte[] data, int offset, int len, int samples, int sampleSize, boolean flush) throws NullPointerException, IllegalArgumentException {
        // sampleSize is multiplied by 8 (2 becomes 16) and passed before samples, the reverse of
        // the caller's order. The method returns -1 when no engine exists.
        return rtcEngine != null ? rtcEngine.pushExternalAudioData(data, offset, len, sampleSize * 8, samples, flush) : -1;
    }

    @Override
    public boolean setExternalAudioMixingStream(boolean enabled, boolean muteLocal, boolean muteRemote) {
        NimLog.info(TAG, "set external audio mixing stream " + threadInfo());
        return rtcEngine != null && rtcEngine.setExternalAudioMixingStream(enabled, muteLocal, muteRemote) == 0;
    }

    @Override
    public int pushExternalAudioMixingStream(byte[] data, int offset, int len, int samples) {
        return rtcEngine != null ? rtcEngine.pushExternalAudioMixingStream(data, offset, len, samples) : -1;
    }

    @Override
    public boolean startAVRecording(String account) {
        NimLog.info(TAG, "start av record" + threadInfo());
        // Accounts resolve to uids only through accountUidMap, so only peers whose mapping has
        // already arrived can be recorded. An unknown account returns false.
        final Long uid = findUidByAccount(account);
        boolean callRes = false;
        if (uid == null) {
            NimLog.error(TAG, "startAVRecording # account is null");
        } else {
            callRes = rtcEngine != null && rtcEngine.startAVRecording(uid) == 0;
            if (callRes) {
                // Stored only when the engine accepted the start, so onAVRecordingCompletion can
                // report the account. stopAVRecording does not remove the entry.
                recordingAccounts.put(uid, account);
            }
        }
        return callRes;
    }

    @Override
    public boolean stopAVRecording(String account) {
        NimLog.info(TAG, "stop av record " + threadInfo());
        final Long uid = findUidByAccount(account);
        boolean callRes = false;
        if (uid == null) {
            NimLog.error(TAG, "stopAVRecording # account is null");
        } else {
            callRes = rtcEngine != null && rtcEngine.stopAVRecording(uid) == 0;
        }
        return callRes;
    }

    @Override
    public boolean startAudioRecording() {
        NimLog.info(TAG, "start audio record" + threadInfo());
        return rtcEngine != null && rtcEngine.startAudioRecording() == 0;
    }

    @Override
    public boolean stopAudioRecording() {
        NimLog.info(TAG, "stop audio record" + threadInfo());
        return rtcEngine != null && rtcEngine.stopAudioRecording() == 0;
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        NimLog.info(TAG, "mute local audio" + threadInfo());
        if (rtcEngine == null) {
            return;
        }
        // Needs both an engine and a current chat, otherwise nothing happens. The engine mutes
        // locally, and a control command tells the peer: 2 when muting, 1 when unmuting. Its
        // result is only logged.
        if (currentChat == null) {
            return;
        }
        rtcEngine.muteLocalAudioStream(mute);
        NIMClient.getService(AVChatService.class).sendControlCommand(currentChat.getChatId(), mute ? (byte) 2 : (byte) 1).setCallback(new ChatCallback(null, "mute local audio " + (mute ? "on" : "off")));
    }

    @Override
    public void muteLocalVideo(boolean mute) {
        NimLog.info(TAG, "mute local video" + threadInfo());
        if (rtcEngine == null) {
            return;
        }
        if (currentChat == null) {
            return;
        }
        rtcEngine.muteLocalVideoStream(mute);
        // Video uses command 4 when muting and 3 when unmuting, with the same engine-then-signal
        // order as audio.
        NIMClient.getService(AVChatService.class).sendControlCommand(currentChat.getChatId(), mute ? (byte) 4 : (byte) 3).setCallback(new ChatCallback(null, "mute local video " + (mute ? "on" : "off")));
    }

    @Override
    public boolean enableAudienceRole(boolean enabled) {
        NimLog.info(TAG, "enable audience role " + enabled + threadInfo());
        boolean success = rtcEngine != null;
        // Audience maps to engine role 1, otherwise 0. isAudienceRole compares the engine role
        // with 1.
        if (success) success = rtcEngine.setRole(enabled ? 1 : 0) == 0;
        return success;
    }

    @Override
    public boolean isAudienceRole() {
        NimLog.info(TAG, "is audience role" + threadInfo());
        boolean isAudience = rtcEngine != null;
        if (isAudience) isAudience = rtcEngine.getRole() == 1;
        return isAudience;
    }

    @Override
    public boolean isLocalAudioMuted() {
        NimLog.info(TAG, "is local audio muted" + threadInfo());
        return rtcEngine != null ? rtcEngine.localAudioStreamMuted() : false;
    }

    @Override
    public boolean isLocalVideoMuted() {
        NimLog.info(TAG, "is local video muted" + threadInfo());
        return rtcEngine != null ? rtcEngine.localVideoStreamMuted() : false;
    }

    @Override
    public void setSpeaker(boolean enabled) {
        NimLog.info(TAG, "set speaker " + enabled + threadInfo());
        if (rtcEngine != null) rtcEngine.setSpeakerphoneOn(enabled);
    }

    @Override
    public boolean speakerEnabled() {
        NimLog.info(TAG, "speaker enabled" + threadInfo());
        return rtcEngine != null && rtcEngine.isSpeakerphoneOn();
    }

    @Override
    public void setMicrophoneMute(boolean muted) {
        NimLog.info(TAG, "set microphone mute " + muted + threadInfo());
        if (rtcEngine != null) rtcEngine.setMicrophoneMute(muted);
    }

    @Override
    public boolean isMicrophoneMute() {
        NimLog.info(TAG, "is microphone mute" + threadInfo());
        return rtcEngine != null && rtcEngine.isMicrophoneMute();
    }

    @Override
    public void muteRemoteAudio(String account, boolean mute) {
        NimLog.info(TAG, "mute remote audio " + mute + threadInfo());
        // Unmapped accounts are only logged, and the engine is not called.
        final Long uid = findUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "muteRemoteAudio # account is null");
        } else if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, mute);
        }
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        NimLog.info(TAG, "mute all remote audio " + mute + threadInfo());
        // Passes uid -1 for all remote streams, the same value isAllRemoteAudioMuted queries.
        if (rtcEngine != null) rtcEngine.muteRemoteAudioStream(-1L, mute);
    }

    @Override
    public void muteRemoteVideo(String account, boolean mute) {
        NimLog.info(TAG, "mute remote video " + mute + threadInfo());
        final Long uid = findUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "muteRemoteVideo # account is null");
        } else if (rtcEngine != null) {
            rtcEngine.muteRemoteVideoStream(uid, mute);
        }
    }

    @Override
    public boolean isRemoteAudioMuted(String account) {
        NimLog.info(TAG, "is remote audio muted " + account + threadInfo());
        // Returns false both for an unmapped account and when no engine exists, the same as for an
        // unmuted stream.
        final Long uid = findUidByAccount(account);
        boolean muted = false;
        if (uid == null) {
            NimLog.error(TAG, "isRemoteAudioMuted # account is null");
        } else if (rtcEngine != null) {
            muted = rtcEngine.remoteAudioStreamMuted(uid);
        }
        return muted;
    }

    @Override
    public boolean isAllRemoteAudioMuted() {
        NimLog.info(TAG, "is all remote audio muted " + threadInfo());
        return rtcEngine != null ? rtcEngine.remoteAudioStreamMuted(-1L) : false;
    }

    @Override
    public boolean isRemoteVideoMuted(String account) {
        NimLog.info(TAG, "is remote video muted " + account + threadInfo());
        final Long uid = findUidByAccount(account);
        boolean muted = false;
        if (uid == null) {
            NimLog.error(TAG, "isRemoteVideoMuted # account is null");
        } else if (rtcEngine != null) {
            muted = rtcEngine.remoteVideoStreamMuted(uid);
        }
        return muted;
    }

    @Override
    public void setAsMainArea(String account, final AVChatRoomServerCallback callback) {
        NimLog.info(TAG, "setAsMainArea " + account + threadInfo());
        final Long uid = findUidByAccount(account);
        if (uid == null) {
            NimLog.error(TAG, "setAsMainArea # account is null");
        } else if (rtcEngine != null) {
            rtcEngine.setAsMainArea(uid, new IRtcRoomServerHandler() {
                @Override
                public void onResult(final int result, final String desc) {
                    // The engine result is reposted to the main thread before it reaches the
                    // caller. A null callback receives nothing.
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onResult(result, desc);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean setupLocalVideoRender(IVideoRender render, boolean zOrderOnTop, int scaleMode) {
        NimLog.info(TAG, "setup local video render" + threadInfo());
        // The engine takes scaleMode before zOrderOnTop, the reverse of this method's parameters.
        return rtcEngine != null && rtcEngine.setupLocalVideoRenderer(render, scaleMode, zOrderOnTop) == 0;
    }

    @Override
    public boolean setupRemoteVideoRender(String account, IVideoRender render, boolean zOrderOnTop, int scaleMode) {
        NimLog.info(TAG, "setup remote video render" + threadInfo());
        boolean result = true;
        // Fails without an engine or without a uid mapping. The uid is looked up again when the
        // engine is called.
        if (rtcEngine == null) {
            NimLog.error(TAG, "setupRemoteVideoRender error: engine is null");
            result = false;
        } else if (findUidByAccount(account) == null) {
            NimLog.error(TAG, "setupRemoteVideoRender error: find account is null");
            result = false;
        }

        if (result) {
            result = rtcEngine != null && rtcEngine.setupRemoteVideoRenderer(render, findUidByAccount(account), scaleMode, zOrderOnTop) == 0;
        }

        return result;
    }

    @Override
    public boolean takeSnapshot(String account) {
        NimLog.info(TAG, "take snapshot " + threadInfo());
        // The snapshot result arrives later through onTakeSnapshotResult, which again needs the
        // uid to map to an account.
        final Long uid = findUidByAccount(account);
        boolean callRes = false;
        if (uid == null) {
            NimLog.error(TAG, "takeSnapshot # account is null");
        } else {
            callRes = rtcEngine != null && rtcEngine.takeSnapshot(uid) == 0;
        }
        return callRes;
    }

    @Override
    public boolean startAudioMixing(String filePath, boolean useSoundEffectCard, boolean sendRemote, int repeatCount, float sendVolume) {
        NimLog.info(TAG, "start audio mixing " + threadInfo());
        // All mixing methods return true only when the engine exists and returns 0. Progress and
        // end events reach only full AVChatStateObserver instances.
        return rtcEngine != null && rtcEngine.startAudioMixing(filePath, useSoundEffectCard, sendRemote, repeatCount, sendVolume) == 0;
    }

    @Override
    public boolean setAudioMixingPlaybackVolume(float volume) {
        NimLog.info(TAG, "setAudioMixingPlaybackVolume： " + volume + "  " + threadInfo());
        return rtcEngine != null && rtcEngine.setAudioMixingPlaybackVolume(volume) == 0;
    }

    @Override
    public boolean setAudioMixingSendVolume(float volume) {
        NimLog.info(TAG, "setAudioMixingSendVolume： " + volume + "  " + threadInfo());
        return rtcEngine != null && rtcEngine.setAudioMixingSendVolume(volume) == 0;
    }

    @Override
    public boolean seekAudioMixing(long position) {
        NimLog.info(TAG, "seekAudioMixing： " + position + "  " + threadInfo());
        return rtcEngine != null && rtcEngine.seekAudioMixing(position) == 0;
    }


    @Override
    public boolean stopAudioMixing() {
        NimLog.info(TAG, "stop audio mixing" + threadInfo());
        return rtcEngine != null && rtcEngine.stopAudioMixing() == 0;
    }

    @Override
    public boolean resumeAudioMixing() {
        NimLog.info(TAG, "resume audio mixing" + threadInfo());
        return rtcEngine != null && rtcEngine.resumeAudioMixing() == 0;
    }

    @Override
    public boolean pauseAudioMixing() {
        NimLog.info(TAG, "pause audio mixing" + threadInfo());
        return rtcEngine != null && rtcEngine.pauseAudioMixing() == 0;
    }

    @Override
    public boolean startPlayCapturedAudio() {
        NimLog.info(TAG, "start play capture audio " + threadInfo());
        return rtcEngine != null && rtcEngine.startPlayCapturedAudio() == 0;
    }

    @Override
    public boolean stopPlayCapturedAudio() {
        NimLog.info(TAG, "stop play capture audio " + threadInfo());
        return rtcEngine != null && rtcEngine.stopPlayCapturedAudio() == 0;
    }

    @Override
    public boolean setPlayCapturedAudioVolume(float volume) {
        NimLog.info(TAG, "set play capture audio volume " + threadInfo());
        return rtcEngine != null && rtcEngine.setPlayCapturedAudioVolume(volume) == 0;
    }

    /**
     * Null-tolerant helpers. Every result of this class goes through these, so callers may pass a
     * null callback.
     */
    private static <T> void notifySuccess(AVChatCallback<T> callback, T param) {
        if (callback != null) {
            callback.onSuccess(param);
        }
    }

    private static <T> void notifyFailed(AVChatCallback<T> callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    private static <T> void notifyException(AVChatCallback<T> callback, Throwable e) {
        if (callback != null) {
            callback.onException(e);
        }
    }

    @Override
    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimLog.info(TAG, "observeIncomingCall->" + observer + "#" + register + threadInfo());
        addOrRemoveObserver(incomingCallObservers, observer, register);
    }

    @Override
    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        NimLog.info(TAG, "observeAVChatState->" + observer + "#" + register + threadInfo());
        // A null observer is ignored. Registering the same observer twice adds it twice, and it
        // then receives each event twice. Registration order decides which observer filters
        // frames.
        if (observer != null) {
            if (register) {
                stateObservers.add(observer);
            } else {
                stateObservers.remove(observer);
            }
        }
    }

    @Override
    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimLog.info(TAG, "observeCalleeAckNotification->" + observer + "#" + register + threadInfo());
        addOrRemoveObserver(calleeAckObservers, observer, register);
    }

    @Override
    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        NimLog.info(TAG, "observeOnlineAckNotification->" + observer + "#" + register + threadInfo());
        addOrRemoveObserver(onlineAckObservers, observer, register);
    }

    @Override
    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimLog.info(TAG, "observeHangUpNotification->" + observer + "#" + register + threadInfo());
        addOrRemoveObserver(hangUpObservers, observer, register);
    }

    @Override
    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        NimLog.info(TAG, "observeControlNotification->" + observer + "#" + register + threadInfo());
        addOrRemoveObserver(controlObservers, observer, register);
    }

    @Override
    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        NimLog.info(TAG, "observeTimeoutNotification->" + observer + "#" + register + threadInfo());
        addOrRemoveObserver(timeoutObservers, observer, register);
        // Registering any timeout observer enables timeouts for chats started afterwards.
        // Unregistering any one cancels all pending timeouts, even if other observers remain.
        if (register) {
            timeoutEnabled = true;
        } else {
            removeAllTimeouts();
        }
    }

    private static <T> void addOrRemoveObserver(List<Observer<T>> list, Observer<T> observer, boolean register) {
        // A null observer is ignored, and duplicates are kept, as in observeAVChatState.
        if (list == null || observer == null) {
            return;
        }
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    private static <T> void dispatchEvent(List<Observer<T>> list, T event) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Observers run synchronously on the caller's thread in registration order. An exception
        // from one stops the loop and reaches the caller.
        for (Observer<T> o : list) {
            o.onEvent(event);
        }
    }

    /**
     * Shared teardown for hang-up, reject, timeout, room leave, remote events and join failures.
     * It is safe to call for an id that is already gone.
     */
    private void removeChat(long chatId) {
        NimLog.info(TAG, "remove session " + chatId);
        removeTimeout(chatId);
        NimLog.info(TAG, "remove chat info " + chatId);
        chatInfoMap.remove(chatId);
        // A null currentChat also clears state and calls leaveChannel. So removing a pending
        // incoming chat while idle still asks the engine to leave.
        if (currentChat == null || currentChat.getChatId() == chatId) {
            clearCurrentChat();
            leaveChannel();
        }
        // When the last known chat is gone, every timeout is cancelled and the remote observers
        // are unregistered.
        if (chatInfoMap.isEmpty()) {
            NimLog.info(TAG, "pending chat info is empty!");
            removeAllTimeouts();
            registerRemoteObservers(false);
        }
    }

    public void notifyIncomingCall(ChatDataImpl info) {
        NimLog.info(TAG, "notify incoming call " + threadInfo());

        if (info == null) {
            NimLog.error(TAG, "chat is null!");
            return;
        }
        // Repeated deliveries of an id already seen are dropped before any state changes.
        if (chatIds.contains(info.getChatId())) {
            NimLog.info(TAG, "chat " + info.getChatId() + " is already notify");
            return;
        }

        chatInfoMap.put(info.getChatId(), info);
        chatIds.add(info.getChatId());

        // Remote observers are registered while the call is only pending, so a hang-up, online ack
        // or control message for it is received before accept.
        registerRemoteObservers(true);
        long chatId = info.getChatId();
        if (timeoutEnabled) {
            TimeoutRunnable timeout = new TimeoutRunnable(chatId);
            timeoutTasks.add(timeout);
            mainHandler.postDelayed(timeout, TIMEOUT_IN_MSEC);
        }
        dispatchEvent(incomingCallObservers, info);
        NimLog.info(TAG, "received incoming call, chat info = " + info.toString());
    }

    private void removeTimeout(long chatId) {
        NimLog.info(TAG, "remove timeout: " + chatId);
        TimeoutRunnable timeout = null;
        // Cancels only the first task found for this chat id. Each start path adds one task per
        // chat.
        for (TimeoutRunnable runnable : timeoutTasks) {
            if (runnable.chatId == chatId) {
                timeout = runnable;
                break;
            }
        }
        if (timeout != null) {
            timeoutTasks.remove(timeout);
            mainHandler.removeCallbacks(timeout);
        }
    }

    private void removeAllTimeouts() {
        NimLog.info(TAG, "remove all timeout");
        for (TimeoutRunnable runnable : timeoutTasks) {
            // Tasks are removed from the handler queue before the list is cleared, so none can
            // fire afterwards.
            mainHandler.removeCallbacks(runnable);
        }
        timeoutTasks.clear();
    }

    // internal method
    private boolean joinChannel() {
        boolean success = true;
        NimLog.info(TAG, "join channel " + threadInfo());
        if (rtcEngine == null) {
            NimLog.error(TAG, "join channel error, rtc engine is null");
            return false;
        }

        if (currentChat == null) {
            NimLog.error(TAG, "join channel error, chat info is null");
            return false;
        }

        // The RtcConfig is rebuilt from the chat's channel and server configs, and then identity
        // fields are overwritten.
        AVChatConfigs configs = new AVChatConfigs();
        configs.apply(currentChat.getChannelConfig());
        configs.apply(currentChat.getServerConfig());
        rtcConfig = configs.build();

        rtcConfig.userId = currentChat.getPeerUid();
        rtcConfig.channel = currentChat.getChatId();
        rtcConfig.userType = 2;
        rtcConfig.peerUserType = 2;
        // The token is the decimal text of the chat id, so id 123 gives the bytes of "123".
        rtcConfig.encryptToken = Long.toString(currentChat.getChatId()).getBytes();
        rtcConfig.encrypt_type = 0;

        // Per-join engine parameters. The isRejected flag is sent as multi mode. Each record flag
        // is true only when both the user parameter and configs.isServerRecordEnabled() are true,
        // and the record mode is sent unconditionally.
        RtcParameters parameters = new RtcParameters();
        parameters.setBoolean("key_session_multi_mode", currentChat.isRejected());

        // 音视频服务器录制
        parameters.setBoolean("key_server_audio_record", serverAudioRecord && configs.isServerRecordEnabled());
        parameters.setBoolean("key_server_video_record", serverVideoRecord && configs.isServerRecordEnabled());
        parameters.setBoolean("key_server_record_speaker", serverRecordSpeaker && configs.isServerRecordEnabled());
        parameters.setInteger("key_server_record_mode", serverRecordMode);

        // A parameter error is only logged, so the join still proceeds with the previous engine
        // parameters.
        try {
            rtcEngine.setParameters(parameters);
        } catch (Exception e) {
            NimLog.error(TAG, "join channel, set parameters exception: " + e.getMessage());
        }

        // The proxy is copied into the engine's own type, one field at a time.
        if (networkProxy != null) {
            RtcConfig.NetworkProxy proxy = new RtcConfig.NetworkProxy();
            proxy.scheme = networkProxy.scheme;
            proxy.userName = networkProxy.userName;
            proxy.userPassword = networkProxy.userPassword;
            proxy.host = networkProxy.host;
            proxy.port = networkProxy.port;
            rtcConfig.networkProxy = proxy;
        }

        try {
            // An engine return of 0 means the join started. An IllegalArgumentException from the
            // config also counts as failure instead of propagating.
            success = rtcEngine.joinChannel(rtcConfig, startTimeMs) == 0;
        } catch (IllegalArgumentException e) {
            NimLog.error(TAG, "join channel exception: " + e.getMessage());
            success = false;
        }
        if (success) {
            NimLog.info(TAG, "join  channel success, " + currentChat.toString());
        } else {
            NimLog.error(TAG, "join channel failed!!");
        }
        return success;
    }

    private void leaveChannel() {
        NimLog.info(TAG, "leave channel " + threadInfo());
        // Leaves only the engine channel. Chat state is cleared by callers such as removeChat.
        if (rtcEngine != null) {
            NimLog.info(TAG, "leave channel " + (rtcEngine.leaveChannel() == 0));
        } else {
            NimLog.warn(TAG, "leave channel error, rtc engine is null!!");
        }
    }

    @Override
    public boolean enableVideo() {
        NimLog.info(TAG, "enable video " + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            rtcEngine.enableVideo();
            // Also switches the current chat's type to VIDEO; disableVideo switches it to AUDIO.
            if (currentChat != null) currentChat.setChatType(AVChatType.VIDEO);
        } else {
            NimLog.error(TAG, "rtc engine is null");
        }
        return result;
    }

    @Override
    public boolean disableVideo() {
        NimLog.info(TAG, "disable video " + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            rtcEngine.disableVideo();
            if (currentChat != null) currentChat.setChatType(AVChatType.AUDIO);
        } else {
            NimLog.error(TAG, "rtc engine is null");
        }
        return result;
    }

    @Override
    public boolean setChannelProfile(int profile) {
        NimLog.info(TAG, "setChannelProfile " + profile + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            result = rtcEngine.setChannelProfile(profile) == 0;
        } else {
            NimLog.error(TAG, "rtc engine is null");
        }
        return result;
    }

    @Override
    public boolean setVideoQualityStrategy(int strategy) {
        NimLog.info(TAG, "setVideoQualityStrategy " + strategy + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            result = rtcEngine.setVideoQualityStrategy(strategy) == 0;
        } else {
            NimLog.error(TAG, "rtc engine is null!!");
        }
        return result;
    }

    /**
     * Throws NullPointerException with the message when param is null, otherwise returns param.
     * setParameters, setParameter and getParameters use it to require an engine.
     */
    private static <T> T check(T param, Object log) {
        if (param == null) {
            throw new NullPointerException(String.valueOf(log));
        }
        return param;
    }

    @Override
    public boolean enableRtc() {
        // The shorter overloads default to video encode strategy 1, non-advanced mode and no
        // custom server addresses.
        return enableRtc(1, false, null);
    }

    @Override
    public boolean enableRtc(int videoEncodeStrategy) {
        return enableRtc(videoEncodeStrategy, false, null);
    }

    @Override
    public boolean enableRtc(AVChatServerAddresses addresses) {
        return enableRtc(1, false, addresses);
    }

    @Override
    public boolean enableRtc(int videoEncodeStrategy, boolean advancedMode) {
        return enableRtc(videoEncodeStrategy, advancedMode, null);
    }

    @Override
    public boolean enableRtc(int videoEncodeStrategy, boolean advancedMode, AVChatServerAddresses addresses) {
        NimLog.info(TAG, "enableRtc " + threadInfo());
        // A second call keeps the existing engine, ignores the new arguments and still returns
        // true.
        if (rtcEngine != null) {
            NimLog.warn(TAG, "rtc engine is already enabled!!!");
        } else {
            Context context = NimCore.getContext();
            if (context != null) {
                try {
                    String appKey = NimCore.getAppKey();
                    IRtcEventHandler handler = rtcEventHandler;
                    String logPath = CacheManager.getInstance().getPath(CacheType.TYPE_LOG);
                    boolean useAdvancedStrategy = advancedMode;
                    NRtcServerAddresses customServer;
                    // Explicit addresses are used first. Otherwise the privatization config is
                    // read from the context. Whichever is found also supplies AVChatNetDetector
                    // with its net-detect server.
                    if (addresses != null) {
                        customServer = new NRtcServerAddresses();
                        customServer.compatServer = addresses.compatServer;
                        customServer.functionServer = addresses.functionServer;
                        customServer.netDetectServer = addresses.netDetectServer;
                        customServer.roomServer = addresses.roomServer;
                        customServer.statisticsServer = addresses.statisticsServer;
                    } else {
                        customServer = RtcPrivatizationConfig.getServerAddress(context);
                    }
                    if (customServer != null) {
                        AVChatNetDetector.setCustomNetDetectServer(customServer.netDetectServer);
                    }
                    rtcEngine = IRtcEngine.create(context, appKey, handler, useAdvancedStrategy, videoEncodeStrategy, logPath, customServer);
                } catch (Exception e) {
                    NimLog.error(TAG, "rtc engine create throw exception, e=" + e.getMessage());
                }
            } else {
                NimLog.warn(TAG, "enable rtc error: applicationContext is null!!");
            }
        }

        return rtcEngine != null;
    }

    @Override
    public boolean disableRtc() {
        NimLog.info(TAG, "disable rtc " + threadInfo());
        if (rtcEngine != null) {
            rtcEngine.dispose();
            rtcEngine = null;
        } else {
            NimLog.warn(TAG, "rtc engine is already disabled!!!");
        }
        // The recording account map is cleared whether or not an engine existed. The chat state is
        // left untouched.
        recordingAccounts.clear();
        return rtcEngine == null;
    }

    @Override
    public boolean setupVideoCapturer(AVChatVideoCapturer capturer) {
        NimLog.info(TAG, "setupVideoCapturer " + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            // The public capturer is converted with asVideoCapturer before being handed to the
            // engine.
            result = rtcEngine.setupVideoCapturer(capturer.asVideoCapturer()) == 0;
        } else {
            NimLog.error(TAG, "rtc engine is null");
        }
        return result;
    }

    @Override
    public boolean startVideoPreview() {
        NimLog.info(TAG, "start video preview " + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            result = rtcEngine.startVideoPreview() == 0;
        } else {
            NimLog.error(TAG, "rtc engine is null");
        }
        return result;
    }

    @Override
    public boolean stopVideoPreview() {
        NimLog.info(TAG, "stop video preview " + threadInfo());
        boolean result = rtcEngine != null;
        if (result) {
            result = rtcEngine.stopVideoPreview() == 0;
        } else {
            NimLog.error(TAG, "rtc engine is null");
        }
        return result;
    }

    private void clearCurrentChat() {
        NimLog.info(TAG, "remove current chat info");
        // Stops keep-calling and uid queries, forgets all account mappings and releases
        // operationPending, so the next chat starts with no stale state. The engine channel is not
        // left here.
        if (keepCallingRunnable != null) mainHandler.removeCallbacks(keepCallingRunnable);
        if (queryUidRunnable != null) mainHandler.removeCallbacks(queryUidRunnable);
        pendingUids.clear();
        accountUidMap.clear();
        uidAccountMap.clear();
        currentChat = null;
        callEstablished = false;
        operationPending.set(false);
    }

    private boolean setCurrentChat(ChatDataImpl info) {
        // The chat is stored in chatInfoMap before the busy check, so a refused chat remains known
        // until removeChat.
        chatInfoMap.put(info.getChatId(), info);
        if (currentChat != null) {
            return false;
        } else {
            // The chat's own uid mappings seed the account maps. pendingUids is emptied so that
            // uids from an earlier chat are not queried.
            currentChat = info;
            pendingUids.clear();
            cacheAccountMapping(info.getUidMappings());
            return true;
        }
    }

    /**
     * Returns whether a current chat exists; logs the given error otherwise.
     */
    boolean ensureCurrentChat(String error) {
        boolean exists = currentChat != null;
        if (!exists) {
            notifyFailed(null, -1);
            NimLog.error(TAG, error);
        }
        return exists;
    }

    @Override
    public long getCurrentChatId() {
        return currentChat == null ? 0 : currentChat.getChatId();
    }

    private Long findUidByAccount(String account) {
        // A null account returns null instead of reaching ConcurrentHashMap.get, which would throw
        // NullPointerException for a null key.
        return account == null ? null : accountUidMap.get(account);
    }

    void cacheAccountMapping(Map<String, Long> mapping) {
        // Adds to both maps without clearing them, so later mappings overwrite earlier ones. For
        // example, {a=7} followed by {b=7} makes uid 7 resolve to b, while a still resolves to 7.
        accountUidMap.putAll(mapping);
        for (String account : mapping.keySet()) {
            uidAccountMap.put(mapping.get(account), account);
        }
    }

    private static String threadInfo() {
        return " @[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // A status that will not log in again ends everything. Timeouts, remote observers and
            // the current chat are cleared, then preview, video, channel and engine are shut down,
            // and errors in those engine steps are only logged.
            if (statusCode.wontAutoLogin()) {
                NimLog.info(TAG, "received kick out");
                NimLog.error(TAG, "force interrupted!!");
                removeAllTimeouts();
                registerRemoteObservers(false);
                clearCurrentChat();
                NimLog.info(TAG, "leaveAndDestroyRtc");
                try {
                    stopVideoPreview();
                    disableVideo();
                    leaveChannel();
                    disableRtc();
                } catch (Exception e) {
                    NimLog.warn(TAG, "leaveAndDestroyRtc ex: " + e.getMessage());
                }
            }
        }
    };

    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent event) {
            boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
            if (agree) {
                NimLog.info(TAG, "callee agree");
            } else {
                NimLog.info(TAG, "callee not agree");
            }
            // Any ack cancels the call's timeout. A non-agree ack also ends the chat before
            // observers receive the event.
            removeTimeout(event.getChatId());
            if (!agree) {
                removeChat(event.getChatId());
            }
            dispatchEvent(calleeAckObservers, event);
            NimLog.info(TAG, "received callee ack " + (agree ? "agree" : "reject"));
        }
    };

    private Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent event) {
            // Any online ack ends the chat locally, agree or reject, before observers are told.
            removeChat(event.getChatId());
            dispatchEvent(onlineAckObservers, event);
            NimLog.info(TAG, "received online client " + event.getClientType() + " ack " + (event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "agree" : "reject"));
        }
    };

    private Observer<AVChatCommonEvent> hangUpObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent event) {
            // Local teardown runs before observers are called, so they already see the chat
            // removed.
            removeChat(event.getChatId());
            dispatchEvent(hangUpObservers, event);
            NimLog.info(TAG, "received hang up notification");
        }
    };

    private Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            NimLog.info(TAG, "received control notification " + event.getControlCommand());
            // Command 9 never reaches control observers. Callee-ack observers instead get a
            // CALLEE_ACK_BUSY event built from the command's chat id, account and type, and the
            // chat is removed afterwards.
            if (event.getControlCommand() == 9) {
                for (Observer<AVChatCalleeAckEvent> o : calleeAckObservers) {
                    o.onEvent(new AVChatCalleeAckEvent(
                            AVChatEventType.CALLEE_ACK_BUSY,
                            new ChatDataImpl(event.getChatId(), event.getAccount(), event.getChatType())
                    ));
                }
                removeChat(event.getChatId());
                NimLog.info(TAG, " callee busy");
            } else {
                dispatchEvent(controlObservers, event);
            }
        }
    };

    Runnable keepCallingRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes its own pending post first so at most one is queued. It sends only while the
            // current chat lists members, and KeepCallingCallback decides whether it runs again.
            mainHandler.removeCallbacks(keepCallingRunnable);
            if (currentChat != null) {
                if (currentChat.getMembers() != null && !currentChat.getMembers().isEmpty()) {
                    NIMClient.getService(AVChatService.class).sendKeepCallingNotifyToIOS(currentChat)
                            .setCallback(new KeepCallingCallback(AVChatManagerImpl.this));
                }
            }
        }
    };

    private void reportFeatureStatistic(String statistic) {
        if (!TextUtils.isEmpty(statistic)) {
            // Sends the statistic name paired with "none" under a specialized key. Without an
            // engine nothing reaches it, but the call does not throw.
            setParameterValue(
                    AVChatParameters.Key.createSpecializedKey("key_sdk_feature_statistics"),
                    Pair.<String, String>create(statistic, "none")
            );
        }
    }

    private Runnable queryUidRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the service for the accounts of every pending uid and repeats each second while
            // any remain. AccountMappingObserver removes resolved uids, and clearCurrentChat
            // cancels the loop.
            if (pendingUids.size() != 0) {
                NIMClient.getService(AVChatService.class).queryUserAccountUidMapping(currentChat.getSessionId(), pendingUids);
                mainHandler.postDelayed(this, QUERY_UID_INTERVAL_IN_MSEC);
            }
        }
    };

}
