/*
 * Drives the SDK's AVChatManager end to end against in-process servers. AppServer and
 * AppServerHelper sign accounts in, and AvChannels plays the other side of a call and logs what it
 * heard. A dynamic proxy stands in for the state observer and one callback collects results, so
 * each test reads progress from two lists in arrival order and waits on them with await. The tests
 * cover an outgoing call through recording and hang-up to its stored record and message, an
 * incoming call ended by the peer, room creation and joining, and a call placed while signed out.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import imserver.AvChannels;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AVChatManagerTest {

    private final AVChatManager manager = AVChatManager.getInstance();

    /** What the callbacks and observers heard: results, failure codes, events. */
    private final List<Object> heard = new ArrayList<>();

    /** The engine's state events: method name and first argument. */
    private final List<String> states = new ArrayList<>();

    /** The arguments of the last finished call recording: its file and account. */
    private Object[] avRecording;

    /**
     * One handler implements every AVChatStateObserver method. Each call is logged as its name
     * plus its first argument, and onAVRecordingCompletion also keeps all its arguments. Methods
     * that return boolean answer true; the rest return null.
     */
    private final AVChatStateObserverLite stateObserver = (AVChatStateObserverLite) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{AVChatStateObserver.class}, (p, m, args) -> {
                if (m.getName().equals("onAVRecordingCompletion")) {
                    avRecording = args;
                }
                states.add(m.getName() + (args == null ? "" : " " + args[0]));
                return m.getReturnType() == boolean.class ? true : null;
            });

    /**
     * Each outcome lands in heard as a result object, an Integer failure code or the exception.
     * The tests therefore index heard by the order in which calls finish.
     */
    private final AVChatCallback<Object> callback = new AVChatCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
            heard.add(result);
        }

        @Override
        public void onFailed(int code) {
            heard.add(code);
        }

        @Override
        public void onException(Throwable exception) {
            heard.add(exception);
        }
    };

    @Before
    public void setUp() {
        // the engines' statistics go nowhere
        System.setProperty("nrtc.statistics.url", "http://127.0.0.1:9/");
        // RTC must be enabled and the state observer registered before any call. tearDown undoes
        // both in reverse order and logs out.
        assertTrue(manager.enableRtc());
        manager.observeAVChatState(stateObserver, true);
    }

    @After
    public void tearDown() {
        manager.observeAVChatState(stateObserver, false);
        manager.disableRtc();
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about ten seconds in all, and idles the main looper
     * each turn so that posted callbacks can run. If the condition still fails after that, the
     * test fails here.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void callRingsIsAcceptedControlledRecordedAndHungUpWithARecord() throws Exception {
        // call2 is the peer that AvChannels plays. call1 is signed in through AppServerHelper
        // before the call is placed.
        AppServer.signIn("call2");
        AppServerHelper.signInAll("call1");
        manager.observeCalleeAckNotification(heard::add, true);
        manager.observeControlNotification(heard::add, true);
        manager.call2("call2", AVChatType.AUDIO, null, (AVChatCallback) callback);
        await(() -> states.contains("onCallEstablished"));
        // heard[0] is the AVChatData the call callback got on success. Its chat id becomes the
        // manager's current one and is the key for every later check.
        long chatId = ((AVChatData) heard.get(0)).getChatId();
        assertEquals(chatId, manager.getCurrentChatId());
        assertTrue(states.contains("onJoinedChannel 200"));
        // Before answering, the peer has heard exactly one notification: command 20 for this chat.
        assertEquals(Arrays.asList("20 " + chatId), events("call2"));

        // The peer's accept answers 200 and reaches this side as a callee-ack agree event at
        // heard[1]. Control command 3 then arrives as heard[2].
        assertEquals(200, AvChannels.accept("call2", chatId));
        await(() -> states.contains("onUserJoined call2"));
        assertEquals(AVChatEventType.CALLEE_ACK_AGREE, ((AVChatCalleeAckEvent) heard.get(1)).getEvent());
        AvChannels.control("call2", chatId, (byte) 3);
        await(() -> heard.size() == 3);
        assertEquals(3, ((AVChatControlEvent) heard.get(2)).getControlCommand());
        assertTrue(manager.startAudioRecording());
        assertTrue(manager.stopAudioRecording());
        // Audio recording reports its file path as the first argument, so the logged line with the
        // method name stripped must name an existing file.
        await(() -> states.stream().anyMatch(s -> s.startsWith("onAudioRecordingCompletion ")));
        String recording = states.stream().filter(s -> s.startsWith("onAudioRecordingCompletion ")).findFirst().get();
        assertTrue(new File(recording.substring("onAudioRecordingCompletion ".length())).isFile());
        assertTrue(manager.startAVRecording("call2"));
        assertTrue(manager.stopAVRecording("call2"));
        // AV recording for call2 reports the file and then the account, both kept in avRecording.
        await(() -> avRecording != null);
        assertTrue(new File((String) avRecording[0]).isFile());
        assertEquals("call2", avRecording[1]);
        // Keeps the call open for at least a second, which the duration check on the stored record
        // relies on.
        Thread.sleep(1000);

        manager.hangUp2(chatId, (AVChatCallback) callback);
        // Hang-up is done once the record is stored and the channel has been left. By then the
        // peer has heard commands 20, 22 and 26, and the record state is Success. The first
        // message queried for call2 also carries the chat id as its uuid and an audio attachment.
        await(() -> AVChatRecordDao.loadRecord(chatId) != null && states.contains("onLeaveChannel"));
        assertEquals(0, manager.getCurrentChatId());
        assertEquals(Arrays.asList("20 " + chatId, "22 " + chatId, "26 " + chatId), events("call2"));
        assertEquals(AVChatRecordState.Success, AVChatRecordDao.loadRecord(chatId).getState());
        IMMessage record = NIMClient.getService(MsgService.class).queryMessageListBlock("call2", SessionTypeEnum.P2P).get(0);
        assertEquals(String.valueOf(chatId), record.getUuid());
        assertEquals(AVChatType.AUDIO, ((AVChatAttachment) record.getAttachment()).getType());
        assertTrue(((AVChatAttachment) record.getAttachment()).getDuration() >= 1);
    }

    /** Each notification the played client heard: its command and chat id. */
    private static List<String> events(String account) {
        List<String> events = new ArrayList<>();
        // Packet field 0 is read as the command and field 1 as the chat id. When that id is 0, the
        // record JSON in field 15 is parsed and its channel id is used instead.
        AvChannels.heard(account).forEach(p -> events.add(p.getString(0) + " " + (p.getLong(1) != 0 ? p.getLong(1)
                : AVChatRecord.parseRecordJson(p.getString(15)).getChannelId())));
        return events;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void incomingCallIsAcceptedAndEndsWithThePeersHangUp() throws Exception {
        AppServer.signIn("in2");
        AppServerHelper.signInAll("in1");
        manager.observeIncomingCall(heard::add, true);
        manager.observeHangUpNotification(heard::add, true);
        // The peer rings this client with a video call. The incoming-call observer receives the
        // AVChatData as heard[0], and its caller and type are checked below.
        long chatId = AvChannels.call("in2", "in1", AVChatType.VIDEO.getValue());
        await(() -> heard.size() == 1);
        AVChatData incoming = (AVChatData) heard.get(0);
        assertEquals("in2", incoming.getAccount());
        assertEquals(AVChatType.VIDEO, incoming.getChatType());

        // accept2's success fills heard[1], and the peer hears command 21 first. The peer's
        // hang-up then arrives as heard[2], PEER_HANG_UP, while the state observer logs
        // onLeaveChannel.
        manager.accept2(chatId, (AVChatCallback) callback);
        await(() -> states.contains("onUserJoined in2"));
        assertEquals("21 " + chatId, events("in2").get(0));
        assertEquals("1", AvChannels.heard("in2").get(0).getString(12));

        AvChannels.hangUp("in2", chatId);
        await(() -> heard.size() == 3 && states.contains("onLeaveChannel"));
        assertEquals(AVChatEventType.PEER_HANG_UP, ((AVChatCommonEvent) heard.get(2)).getEvent());
        assertEquals(0, manager.getCurrentChatId());
        manager.observeIncomingCall(heard::add, false);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void roomIsCreatedOnceAndJoinedByName() throws Exception {
        AppServerHelper.signInAll("room1");
        // The same room name is created twice. The first call gives channel info with a positive
        // timetag; the second fails with code 417.
        manager.createRoom("fishing", null, (AVChatCallback) callback);
        manager.createRoom("fishing", null, (AVChatCallback) callback);
        await(() -> heard.size() == 2);
        assertTrue(((AVChatChannelInfo) heard.get(0)).getTimetagMs() > 0);
        assertEquals(417, heard.get(1));

        // Joining by name yields AVChatData at heard[2], whose chat id becomes current. No await
        // precedes the check after leaveRoom2, so the id is cleared before that call returns.
        manager.joinRoom2("fishing", AVChatType.AUDIO, (AVChatCallback) callback);
        await(() -> states.contains("onJoinedChannel 200"));
        assertEquals(((AVChatData) heard.get(2)).getChatId(), manager.getCurrentChatId());
        manager.leaveRoom2("fishing", (AVChatCallback) callback);
        assertEquals(0, manager.getCurrentChatId());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void callWhileSignedOutFailsWithItsCode() throws Exception {
        // With no login, the call fails through onFailed with 403, and no chat becomes current.
        manager.call2("anyone", AVChatType.AUDIO, null, (AVChatCallback) callback);
        await(() -> heard.size() == 1);
        assertEquals(403, heard.get(0));
        assertEquals(0, manager.getCurrentChatId());
    }
}
