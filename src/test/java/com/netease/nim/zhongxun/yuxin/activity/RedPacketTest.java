/*
 * End-to-end tests of red packets and transfers that run through real screens against the stub app
 * server and the NIM SDK. Helpers sign an account in with a pay password and recharged money, and
 * they move from one started activity to the next. They also wait on the main looper while server
 * calls finish on other threads, and they read texts out of dialogs, activities and rows. Each
 * money test pays from one account and checks the chat rows, balances and records. It then
 * switches the NIM login to the other account to claim or see the money, so the calls must run in
 * this order. tearDown logs out so each test starts with no session.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static com.netease.nim.zhongxun.session.MessageActivityTest.idle;
import static com.netease.nim.zhongxun.session.MessageActivityTest.open;
import static com.netease.nim.zhongxun.session.MessageActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nim.zhongxun.session.activity.MessageActivity;
import com.netease.nim.zhongxun.yuxin.enity.UserData;
import com.netease.nim.zhongxun.yuxin.rxjava.ApiUtils;
import com.netease.nim.zhongxun.yuxin.view.password.CodeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * The shared HTTP client through which the helpers set pay passwords, create recharge orders
     * and read user info.
     */
    private final ContactHttpClient client = ContactHttpClient.getInstance();

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    /** Idles the main looper until the condition holds (the app server answers on its own thread). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 5 ms, about 5 s. The failure message carries the latest toast,
        // which usually says why the screen stopped.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle();
        }
        assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /**
     * Takes the next started intent from from, checks that it targets type, and builds that
     * activity. Taking the intent uses it up, so a second call sees the activity started after it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Feeds the password into the code view one character at a time, as key presses would. Six
     * characters complete an entry and trigger the payment.
     */
    private static void payWith(PayPasswordActivity pay, String password) {
        for (char c : password.toCharArray()) {
            ((CodeView) pay.findViewById(R.id.password_view)).input(String.valueOf(c));
        }
    }

    /**
     * Accepts a Dialog, an Activity or a View such as a chat row. Any other type fails the cast to
     * View.
     */
    private static String text(Object from, int id) {
        View view = from instanceof Dialog ? ((Dialog) from).findViewById(id)
                : from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The red packet's claim dialog once it shows (after the progress dialog). */
    private static Dialog claimDialog() throws InterruptedException {
        // The latest dialog may still be the progress dialog, so the wait goes on until the shown
        // dialog contains the open button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_open) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static int listed(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A SwipeRecyclerView's getAdapter is not used, so the count comes from getOriginAdapter,
        // the adapter it was given. The value is -1 while no adapter is set, so waits for a count
        // keep polling.
        RecyclerView.Adapter adapter = list instanceof SwipeRecyclerView ? ((SwipeRecyclerView) list).getOriginAdapter() : list.getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Signs the account in everywhere with a pay password of 123456 and the money recharged. */
    private String signInWithMoney(String account, String money) throws Exception {
        String token = AppServerHelper.signInAll(account);
        String[] order = new String[1];
        // The result is not kept: callback(null) ignores success, and a failure throws an
        // AssertionError.
        client.setPayPwd(token, "", "123456", callback(null));
        client.createOrder(token, 1, 1, money, callback(order));
        waitFor(() -> order[0] != null);
        // Pulls the out_trade_no value from the order text, so "...out_trade_no=A12&x=1" gives
        // "A12". Paying it on the stub server credits the amount to the account.
        assertTrue(AppServer.pay(order[0].replaceAll(".*out_trade_no=([^&\"]*).*", "$1")));
        return token;
    }

    /**
     * Reads the account's current balance from the server's user info and blocks until the answer
     * arrives.
     */
    private BigDecimal balance(String token) throws InterruptedException {
        UserData[] data = new UserData[1];
        client.getUserInfo(token, callback(data));
        waitFor(() -> data[0] != null);
        return data[0].getBalance();
    }

    /**
     * Success stores the value in into[0] when an array is given. Failure turns the server's
     * message into an AssertionError on whichever thread reports it.
     */
    private static <T> ContactHttpClient.ContactHttpCallback<T> callback(T[] into) {
        return new ContactHttpClient.ContactHttpCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (into != null) into[0] = t;
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        };
    }

    /**
     * Logs NIM out before signing the other account in everywhere, so messages and chats are then
     * seen as that account. Returns the new app token.
     */
    private static String switchTo(String account) throws Exception {
        NIMClient.getService(AuthService.class).logout();
        return AppServerHelper.signInAll(account);
    }

    @Test
    public void redPacketIsSentFromTheChatOpenedOnceByTheOtherAndRecorded() throws Exception {
        AppServer.signIn("rp2");
        String token1 = signInWithMoney("rp1", "10");
        MessageActivity chat = open("rp2");
        chat.findViewById(R.id.action_red_packet).performClick();
        SendRedPackageActivity form = next(chat, SendRedPackageActivity.class);
        form.findViewById(R.id.tv_submit).performClick();
        // With no amount entered, submitting must not open the pay screen.
        assertNull("no amount, no payment", shadowOf(form).getNextStartedActivity());
        type(form, R.id.et_money, ".");
        form.findViewById(R.id.tv_submit).performClick();
        // A lone decimal point counts as no amount.
        assertNull("a lone point, no payment", shadowOf(form).getNextStartedActivity());
        type(form, R.id.et_money, "3");
        type(form, R.id.et_name, "开心");
        form.findViewById(R.id.tv_submit).performClick();
        PayPasswordActivity pay = next(form, PayPasswordActivity.class);
        // A wrong password only shows a toast and keeps the pay screen open, so the right one is
        // typed into the same screen.
        payWith(pay, "000000");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payWith(pay, "123456");
        // The paid packet shows up as the only row of the open chat.
        waitFor(() -> rows(chat).size() == 1);
        assertTrue(pay.isFinishing() && form.isFinishing());
        assertEquals("开心", text(rows(chat).get(0), R.id.tv_bri_mess_send));
        // 10 recharged minus the 3 sent leaves 7.00.
        assertEquals(new BigDecimal("7.00"), balance(token1));
        SendRedRecordActivity sent = Robolectric.buildActivity(SendRedRecordActivity.class).setup().get();
        waitFor(() -> listed(sent, R.id.recycle) == 1);
        assertEquals("3.00", text(sent, R.id.tv_total_money));

        String token2 = switchTo("rp2");
        MessageActivity chat2 = open("rp1");
        // Tapping the packet row as the receiver opens the claim dialog.
        rows(chat2).get(0).findViewById(R.id.message_item_content).performClick();
        Dialog dialog = claimDialog();
        assertEquals("开心", text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.tv_open).performClick();
        // The amount area becomes visible only once the claim has gone through.
        waitFor(() -> dialog.findViewById(R.id.ll_money).getVisibility() == View.VISIBLE);
        assertEquals("3.00", text(dialog, R.id.tv_take_money));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_open).getVisibility());
        // rp2 was never recharged, so its balance is exactly the 3.00 it claimed.
        assertEquals(new BigDecimal("3.00"), balance(token2));
        assertEquals("已领取", text(rows(chat2).get(0), R.id.tv_bri_target_rev));
        // The claim adds a second row to the chat, naming the claimer and the sender.
        assertEquals("rp2领取了rp1的红包", text(rows(chat2).get(1), R.id.nim_message_item_text_body));

        dialog.findViewById(R.id.ll_detail).performClick();
        // The detail screen is started from the chat that hosts the dialog, so its intent is read
        // from chat2.
        RedPackageDetailActivity detail = next(chat2, RedPackageDetailActivity.class);
        assertEquals(1, listed(detail, R.id.messageListView));
        assertTrue(text(detail, R.id.tv_money).startsWith("已领取1/1个，共3.00/3.00元"));
        ReceiveRedRecordActivity received = Robolectric.buildActivity(ReceiveRedRecordActivity.class).setup().get();
        waitFor(() -> listed(received, R.id.recycle) == 1);
        assertEquals("3.00", text(received, R.id.tv_total_money));

        switchTo("rp1");
        // The sender sees the same claim row after switching back.
        assertEquals("rp2领取了rp1的红包", text(rows(open("rp2")).get(1), R.id.nim_message_item_text_body));
    }

    /**
     * Uses a bare activity as the context for SessionHelper.startTeamSession, then builds the
     * MessageActivity that it starts.
     */
    private static MessageActivity openTeam(String tid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SessionHelper.startTeamSession(host, tid);
        return next(host, MessageActivity.class);
    }

    /**
     * The team chat last opened by tapPacket. Screens started from its claim dialog are read from
     * it.
     */
    private MessageActivity tapped;

    /** Signs the account in, opens the team chat (kept in tapped) and taps its first message, a red packet: its claim dialog. */
    private Dialog tapPacket(String account, String tid) throws Exception {
        switchTo(account);
        MessageActivity chat = tapped = openTeam(tid);
        idle();
        rows(chat).get(0).findViewById(R.id.message_item_content).performClick();
        return claimDialog();
    }

    @Test
    public void luckyPacketInATeamIsSharedOutThenTaken() throws Exception {
        AppServer.signIn("lt2");
        AppServer.signIn("lt3");
        AppServer.signIn("lt4");
        signInWithMoney("lt1", "5");
        // Creates the team directly through the API, with lt1 as owner and three members.
        String tid = ApiUtils.getApi().createTeam("Lucky", "lt1", "lt2,lt3,lt4").blockingFirst().getData().getTid();
        MessageActivity chat = openTeam(tid);
        // Team chats hide the transfer action.
        assertEquals(View.GONE, chat.findViewById(R.id.action_transfer).getVisibility());
        chat.findViewById(R.id.action_red_packet).performClick();
        SendRedPackageActivity form = next(chat, SendRedPackageActivity.class);
        // Switches the form to the packet type that also asks for a count.
        form.findViewById(R.id.tv_red_type).performClick();
        type(form, R.id.et_money, "1");
        form.findViewById(R.id.tv_submit).performClick();
        // With an amount but no count, submitting must not open the pay screen.
        assertNull("no count, no payment", shadowOf(form).getNextStartedActivity());
        type(form, R.id.et_number, "2");
        form.findViewById(R.id.tv_submit).performClick();
        payWith(next(form, PayPasswordActivity.class), "123456");
        waitFor(() -> rows(chat).size() == 1);

        BigDecimal shares = BigDecimal.ZERO;
        // Two members claim a packet of count 2. Their shares are read from the dialog and added
        // up.
        for (String account : new String[]{"lt2", "lt3"}) {
            Dialog dialog = tapPacket(account, tid);
            dialog.findViewById(R.id.tv_open).performClick();
            waitFor(() -> dialog.findViewById(R.id.ll_money).getVisibility() == View.VISIBLE);
            shares = shares.add(new BigDecimal(text(dialog, R.id.tv_take_money)));
        }
        // The two shares together must make up the full 1.00.
        assertEquals(new BigDecimal("1.00"), shares);
        Dialog late = tapPacket("lt4", tid);
        // A third member finds the packet already used up, and no open button is shown.
        assertEquals("手慢了，红包已抢完", text(late, R.id.tv_content));
        assertEquals(View.GONE, late.findViewById(R.id.tv_open).getVisibility());
        late.findViewById(R.id.ll_detail).performClick();
        // The detail screen lists both claims against the packet's total.
        RedPackageDetailActivity detail = next(tapped, RedPackageDetailActivity.class);
        assertEquals(2, listed(detail, R.id.messageListView));
        assertTrue(text(detail, R.id.tv_money).startsWith("已领取2/2个，共1.00/1.00元"));
    }

    @Test
    public void transferFromTheChatMovesTheMoneyAndShowsInIt() throws Exception {
        AppServer.signIn("tr2");
        String token1 = signInWithMoney("tr1", "10");
        MessageActivity chat = open("tr2");
        chat.findViewById(R.id.action_transfer).performClick();
        TranslateActivity transfer = next(chat, TranslateActivity.class);
        transfer.findViewById(R.id.tv_submit).performClick();
        assertNull("no amount, no payment", shadowOf(transfer).getNextStartedActivity());
        // 2.5 is entered with one decimal place.
        type(transfer, R.id.et_money, "2.5");
        transfer.findViewById(R.id.tv_submit).performClick();
        PayPasswordActivity pay = next(transfer, PayPasswordActivity.class);
        payWith(pay, "123456");
        waitFor(() -> rows(chat).size() == 1);
        assertTrue(pay.isFinishing() && transfer.isFinishing());
        // The row shows the amount as it was typed, with no padding to two decimals.
        assertEquals("¥ 2.5", text(rows(chat).get(0), R.id.tv_bri_mess_send));
        // 10 minus the 2.5 transferred leaves 7.50.
        assertEquals(new BigDecimal("7.50"), balance(token1));

        String token2 = switchTo("tr2");
        // The receiver's balance holds only the transfer, 2.50.
        assertEquals(new BigDecimal("2.50"), balance(token2));
        assertEquals("¥ 2.5", text(rows(open("tr1")).get(0), R.id.tv_bri_mess_rev));
    }
}
