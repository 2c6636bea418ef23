/*
 * End-to-end wallet tests that drive the wallet, withdrawal, recharge, bill and pay-password
 * screens against the stub app server. await idles the main looper until a condition holds, and
 * answer makes a client call and waits for it. type clicks digits on the pay screen's own
 * keyboard. Accounts get money through a paid recharge order. The tests cover a withdrawal with a
 * wrong then a right password and the bill it leaves, a cancelled recharge, and refused empty
 * input. They also set, change and reset the pay password through a code read from printed output.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.zhongxun.contact.ContactHttpClient;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void closeProgressDialog() {
        // Dismisses any progress dialog left showing by a screen, so none carries into the next
        // test.
        DialogMaker.dismissProgressDialog();
    }

    /** Runs the main looper until the condition holds (the app server answers on other threads). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round idles first and then checks, so work that is already queued counts before any
        // sleep. Up to 1000 rounds of 5 ms, about 5 s.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(5);
        }
        throw new AssertionError("timed out");
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started last, created and resumed. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the digits on the pay-password screen's keyboard (after forgetting earlier toasts). */
    private static void type(Activity activity, String digits) {
        // Without the reset, a toast text shown twice in one test, such as the set-password
        // success below, would match the earlier toast at once.
        ShadowToast.reset();
        // The keyboard is a group of rows of Buttons. Each digit clicks every button whose label
        // equals it.
        ViewGroup keyboard = activity.findViewById(R.id.password_input);
        for (char digit : digits.toCharArray()) {
            for (int row = 0; row < keyboard.getChildCount(); row++) {
                ViewGroup line = (ViewGroup) keyboard.getChildAt(row);
                for (int k = 0; k < line.getChildCount(); k++) {
                    Button key = (Button) line.getChildAt(k);
                    if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
                }
            }
        }
    }

    /** Sends a request to the app server as the screens do and answers its data (as text). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String answer(java.util.function.Consumer<ContactHttpClient.ContactHttpCallback> request) throws Exception {
        String[] result = new String[1];
        request.accept(new ContactHttpClient.ContactHttpCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Keeps the answer as text so that callers can parse it; this works for any data
                // type.
                result[0] = String.valueOf(o);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Signs a new account in with a pay password and the amount paid in through a recharge order. */
    private static void signInWithMoney(String account, String amount) throws Exception {
        // Unlike signInAll, only AppServerHelper.signIn is used here.
        String token = AppServerHelper.signIn(account);
        answer(cb -> ContactHttpClient.getInstance().setPayPwd(token, "", "123456", cb));
        String order = answer(cb -> ContactHttpClient.getInstance().createOrder(token, 1, 1, amount, cb));
        // Pulls the out_trade_no value from the order text, so "...out_trade_no=A12&x=1" gives
        // "A12". Paying it on the stub server credits the account.
        assertTrue(AppServer.pay(order.replaceAll(".*out_trade_no=([^&\"]*).*", "$1")));
    }

    @Test
    public void walletShowsBalanceAndWithdrawalLowersItWithTheRightPayPassword() throws Exception {
        signInWithMoney("walletuser", "100");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        await(() -> text(wallet, R.id.money_tv).equals("100.00"));

        wallet.findViewById(R.id.btn_withdrawal).performClick();
        WithdrawalActivity withdrawal = next(wallet, WithdrawalActivity.class);
        // The form's fee rate has loaded once its label ends with 0.6%.
        await(() -> text(withdrawal, R.id.tv_rate).endsWith("0.6%"));
        setText(withdrawal, R.id.et_money, "30");
        setText(withdrawal, R.id.et_bank_card, "6222000011112222");
        setText(withdrawal, R.id.et_bank_user, "张三");
        withdrawal.findViewById(R.id.tv_submit).performClick();
        // Peeks so the intent stays available: next consumes it for the wrong-password screen, and
        // the peeked copy builds a fresh screen for the right password.
        Intent payIntent = shadowOf(withdrawal).peekNextStartedActivity();
        PayPasswordActivity wrong = next(withdrawal, PayPasswordActivity.class);
        type(wrong, "000000");
        awaitToast("支付密码错误");

        PayPasswordActivity right = Robolectric.buildActivity(PayPasswordActivity.class, payIntent).setup().get();
        type(right, "123456");
        awaitToast("申请成功,请等待后台审核");
        assertTrue(right.isFinishing());
        // the PaySuccessEvent reaches the wallet, which reloads the balance
        await(() -> text(wallet, R.id.money_tv).equals("70.00"));

        wallet.findViewById(R.id.ll_right).performClick();
        BillRecordActivity bills = next(wallet, BillRecordActivity.class);
        SwipeRecyclerView list = bills.findViewById(R.id.recycle);
        // Two entries are expected once the recharge and withdrawal are done.
        await(() -> list.getOriginAdapter().getItemCount() == 2);
        // Robolectric gives the list no size until it is measured and laid out, and without that
        // findViewByPosition finds no row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.getLayoutManager().findViewByPosition(0);
        // The newest entry comes first: the withdrawal with the balance left after it.
        assertEquals("-30.00", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("余额 70.00", ((TextView) first.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void rechargeEndsUnpaid() throws Exception {
        signInWithMoney("rechargeuser", "1");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        setText(recharge, R.id.et_money, "50");
        recharge.findViewById(R.id.tv_submit).performClick();
        ArrayList<View> methods = new ArrayList<>();
        // The payment options are found by their text anywhere in the dialog's window.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(methods, "支付宝支付", View.FIND_VIEWS_WITH_TEXT);
        methods.get(0).performClick();
        awaitToast("取消支付");
        assertTrue(!recharge.isFinishing());
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // A cancelled payment leaves the earlier 1.00 unchanged.
        await(() -> text(wallet, R.id.money_tv).equals("1.00"));
    }

    @Test
    public void emptyAmountOrCardIsRefused() throws Exception {
        signInWithMoney("emptyuser", "10");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        setText(recharge, R.id.et_money, ".");
        recharge.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        // Waits until the rate has loaded before submitting.
        await(() -> text(withdrawal, R.id.tv_rate).endsWith("%"));
        withdrawal.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        setText(withdrawal, R.id.et_money, "5");
        withdrawal.findViewById(R.id.tv_submit).performClick();
        // An amount with no card asks for the account.
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        setText(withdrawal, R.id.et_bank_card, "6222000011112222");
        setText(withdrawal, R.id.et_bank_user, "张三");
        // A lone point is refused as though no amount had been entered.
        setText(withdrawal, R.id.et_money, ".");
        withdrawal.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // None of the refused submits opens the pay screen.
        assertEquals(null, shadowOf(withdrawal).getNextStartedActivity());
    }

    @Test
    public void payPasswordCanBeSetChangedAndReset() throws Exception {
        String account = "pwduser";
        AppServerHelper.signIn(account);
        // isPay false opens the screen for setting or changing the password. With no password
        // stored yet, it asks for a new one.
        PayPasswordActivity set = Robolectric.buildActivity(PayPasswordActivity.class,
                new Intent().putExtra("isPay", false)).setup().get();
        await(() -> text(set, R.id.top_tv).equals("设置支付密码"));
        type(set, "123456");
        awaitToast("密码设置成功");

        PayPasswordActivity change = Robolectric.buildActivity(PayPasswordActivity.class,
                new Intent().putExtra("isPay", false)).setup().get();
        // With a password now stored, the same screen asks for the old one first.
        await(() -> text(change, R.id.top_tv).equals("修改支付密码"));
        type(change, "123456");
        await(() -> text(change, R.id.hint_tv).equals("请输入新的支付密码"));
        type(change, "654321");
        awaitToast("密码设置成功");
        assertTrue(change.isFinishing());

        // the code is asked for here, not with the screen's button, whose 30 s countdown thread
        // would outlive the test
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures everything printed during the code request and restores the real stream even if
        // the request fails.
        System.setOut(new PrintStream(printed, true));
        try {
            answer(cb -> ContactHttpClient.getInstance().getCode(account, "2", cb));
        } finally {
            System.setOut(out);
        }
        ForgetPayPasswordActivity forget = Robolectric.buildActivity(ForgetPayPasswordActivity.class).setup().get();
        setText(forget, R.id.edit_register_account, account);
        // Takes the six digits that follow ": " in the printed text, so "...code: 123456..." gives
        // "123456".
        setText(forget, R.id.edit_code, printed.toString().replaceAll("(?s).*: (\\d{6}).*", "$1"));
        forget.findViewById(R.id.finish_tv).performClick();
        // The forget screen finishes once the code is accepted and starts the screen that sets the
        // new password.
        await(() -> forget.isFinishing());
        PayPasswordActivity reset = next(forget, PayPasswordActivity.class);
        assertEquals("设置支付密码", text(reset, R.id.top_tv));
        type(reset, "111111");
        awaitToast("支付密码修改成功");

        // a withdrawal gets past the new password (and stops at the empty balance)
        PayPasswordActivity pay = Robolectric.buildActivity(PayPasswordActivity.class, new Intent().putExtra("isPay", true)
                .putExtra("money", "1.00").putExtra("bankCard", "1").putExtra("bankUserName", "x")).setup().get();
        type(pay, "111111");
        // An empty-balance toast means the new password 111111 was accepted.
        awaitToast("余额不足");
    }
}
