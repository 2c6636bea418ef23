package com.netease.nim.zhongxun.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.contact.ContactHttpClient.ContactHttpCallback;
import com.netease.nim.zhongxun.yuxin.enity.BillRecordData;
import com.netease.nim.zhongxun.yuxin.enity.BillRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedPackageData;
import com.netease.nim.zhongxun.yuxin.enity.RedPackgetEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedRecordListEnity;
import com.netease.nim.zhongxun.yuxin.enity.RedSplitDTO;
import com.netease.nim.zhongxun.yuxin.enity.SendRedForm;
import com.netease.nim.zhongxun.yuxin.enity.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.List;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ContactHttpClientTest {

    private final ContactHttpClient client = ContactHttpClient.getInstance();

    /** One request as the screens make it, with a raw callback. */
    @SuppressWarnings("rawtypes")
    private interface Request {
        void send(ContactHttpCallback callback);
    }

    /** Sends the request and waits for its answer on the main looper: the data, or the failure code. */
    @SuppressWarnings("unchecked")
    private static Object answer(Request request) throws InterruptedException {
        final Object[] result = new Object[1];
        request.send(new ContactHttpCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                result[0] = o == null ? "" : o;
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                result[0] = code;
            }
        });
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T ok(Request request) throws InterruptedException {
        Object o = answer(request);
        assertTrue("failed with code " + o, !(o instanceof Integer));
        return (T) o;
    }

    private static int failure(Request request) throws InterruptedException {
        return (Integer) answer(request);
    }

    private BigDecimal balance(String token) throws InterruptedException {
        UserData data = ok(cb -> client.getUserInfo(token, cb));
        return data.getBalance();
    }

    private static String account(String name) {
        return name + System.nanoTime();
    }

    private String signInWithMoney(String account, String amount) throws Exception {
        String token = AppServerHelper.signIn(account);
        ok(cb -> client.setPayPwd(token, "", "123456", cb));
        String order = ok(cb -> client.createOrder(token, 1, 1, amount, cb));
        String orderNo = order.replaceAll(".*out_trade_no=([^&\"]*).*", "$1");
        assertEquals("an order stays unpaid", 0, balance(token).signum());
        assertTrue(AppServer.pay(orderNo));
        assertTrue("paid once only", !AppServer.pay(orderNo));
        return token;
    }

    private SendRedForm form(String toAccount, int chatType, String money, int number, int type, String payPassword) {
        SendRedForm form = new SendRedForm();
        form.setToAccount(toAccount);
        form.setChatType(chatType);
        form.setMoney(money);
        form.setNumber(number);
        form.setType(type);
        form.setContent("恭喜发财");
        form.setPayPassword(payPassword);
        return form;
    }

    @Test
    public void payPasswordGuardsTransferAndWithdrawal() throws Exception {
        String a = account("a"), b = account("b");
        String tokenB = AppServerHelper.signIn(b);
        String tokenA = signInWithMoney(a, "100");
        assertEquals(301, failure(cb -> client.transferAccounts(tokenB, a, "1", "123456", cb)));
        assertEquals(302, failure(cb -> client.validPayPassword(tokenA, "654321", cb)));
        assertEquals(302, failure(cb -> client.setPayPwd(tokenA, "000000", "111111", cb)));
        ok(cb -> client.validPayPassword(tokenA, "123456", cb));

        assertEquals(302, failure(cb -> client.transferAccounts(tokenA, b, "30", "111111", cb)));
        assertEquals(304, failure(cb -> client.transferAccounts(tokenA, b, "100.01", "123456", cb)));
        ok(cb -> client.transferAccounts(tokenA, b, "30", "123456", cb));
        assertEquals(new BigDecimal("70.00"), balance(tokenA));
        assertEquals(new BigDecimal("30.00"), balance(tokenB));

        String rate = ok(cb -> client.getRate(tokenA, cb));
        String paid = ok(cb -> client.applyWithdrawal(tokenA, "", "6222000011112222", "A", "50.00", "123456", cb));
        BigDecimal fee = new BigDecimal("50").multiply(new BigDecimal(rate)).divide(new BigDecimal(100));
        assertEquals(0, new BigDecimal(paid).add(fee).compareTo(new BigDecimal("50")));
        assertEquals(new BigDecimal("20.00"), balance(tokenA));
        assertEquals("6222000011112222", ((UserData) ok(cb -> client.getUserInfo(tokenA, cb))).getBankCard());

        BillRecordEnity bills = ok(cb -> client.billRecord(tokenA, 1, 20, cb));
        List<BillRecordData> list = bills.getData().getList();
        assertEquals(3, list.size());
        assertEquals(new BigDecimal("-50.00"), list.get(0).getMoney());
        assertEquals(new BigDecimal("-30.00"), list.get(1).getMoney());
        assertEquals(new BigDecimal("100.00"), list.get(2).getMoney());
    }

    @Test
    public void payPasswordIsResetWithTheSmsCode() throws Exception {
        String a = account("a");
        String token = signInWithMoney(a, "1");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ok(cb -> client.getCode(a, "2", cb));
        } finally {
            System.setOut(out);
        }
        String code = printed.toString().replaceAll("(?s).*: (\\d{6}).*", "$1");
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(303, failure(cb -> client.validCode(token, a, wrong, cb)));
        ok(cb -> client.validCode(token, a, code, cb));
        ok(cb -> client.forgetPayPassword(token, a, code, "654321", cb));
        assertEquals(303, failure(cb -> client.forgetPayPassword(token, a, code, "111111", cb)));
        assertEquals(302, failure(cb -> client.validPayPassword(token, "123456", cb)));
        ok(cb -> client.validPayPassword(token, "654321", cb));
    }

    @Test
    public void redPacketsAreClaimedOnceAndLuckySharesAddUp() throws Exception {
        String a = account("a"), b = account("b"), c = account("c"), d = account("d"), e = account("e");
        String tokenB = AppServerHelper.signIn(b), tokenC = AppServerHelper.signIn(c), tokenD = AppServerHelper.signIn(d);
        String tokenE = AppServerHelper.signIn(e);
        String tokenA = signInWithMoney(a, "10");
        assertEquals(302, failure(cb -> client.sendRedPackge(tokenA, form(b, 0, "1", 1, 1, "000000"), cb)));
        assertEquals(304, failure(cb -> client.sendRedPackge(tokenA, form(b, 0, "10.01", 1, 1, "123456"), cb)));

        RedPackgetEnity p2p = ok(cb -> client.sendRedPackge(tokenA, form(b, 0, "4", 1, 1, "123456"), cb));
        String p2pId = p2p.getData().getId().toString();
        assertEquals(306, failure(cb -> client.receiveRedPackage(tokenC, p2pId, cb)));
        RedPackgetEnity claimed = ok(cb -> client.receiveRedPackage(tokenB, p2pId, cb));
        assertEquals(2, claimed.getData().getStatus());
        assertEquals(new BigDecimal("4.00"), claimed.getData().getReceiveMoney());
        assertEquals(305, failure(cb -> client.receiveRedPackage(tokenB, p2pId, cb)));

        RedPackgetEnity lucky = ok(cb -> client.sendRedPackge(tokenA, form("team", 1, "1", 3, 0, "123456"), cb));
        String luckyId = lucky.getData().getId().toString();
        assertEquals(new BigDecimal("5.00"), balance(tokenA));
        for (String token : new String[]{tokenB, tokenC, tokenD}) {
            assertEquals(1, ((RedPackgetEnity) ok(cb -> client.getRedPackage(token, luckyId, cb))).getData().getStatus());
            ok(cb -> client.receiveRedPackage(token, luckyId, cb));
        }
        assertEquals(308, failure(cb -> client.receiveRedPackage(tokenE, luckyId, cb)));
        RedPackageData seen = ((RedPackgetEnity) ok(cb -> client.getRedPackage(tokenA, luckyId, cb))).getData();
        assertEquals(4, seen.getStatus());
        assertTrue(seen.isSelfSend());
        BigDecimal sum = BigDecimal.ZERO;
        int best = 0;
        for (RedSplitDTO share : seen.getRedSplitDTOList()) {
            assertTrue(share.getMoney().signum() > 0);
            sum = sum.add(share.getMoney());
            best += share.isBest() ? 1 : 0;
        }
        assertEquals(0, sum.compareTo(BigDecimal.ONE));
        assertEquals(1, best);

        RedRecordListEnity sent = ((RedRecordEnity) ok(cb -> client.getSendRed(tokenA, 1, 20, cb))).getData();
        assertEquals(2, sent.getCount());
        assertEquals(new BigDecimal("5.00"), sent.getTotalMoney());
        RedRecordListEnity received = ((RedRecordEnity) ok(cb -> client.getReceiveRed(tokenB, 1, 20, cb))).getData();
        assertEquals(2, received.getCount());
        assertEquals(0, balance(tokenB).compareTo(received.getTotalMoney()));
    }
}
