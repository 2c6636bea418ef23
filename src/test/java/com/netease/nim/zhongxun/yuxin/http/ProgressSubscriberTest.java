/*
 * Checks ProgressSubscriber, an RxJava observer that shows a progress dialog, by subclassing it so
 * that each callback appends a tagged line to results, and then driving it with Observable sources
 * under Robolectric. One test sends a success, an ApiException and an IOException, checks the text
 * each failure becomes, and checks that the dialog is gone afterwards. The other test cancels the
 * dialog of a request that is still open and checks that the upstream is disposed.
 */
package com.netease.nim.zhongxun.yuxin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class ProgressSubscriberTest {

    /**
     * Every subscriber a test makes writes here, so the order of entries is the order in which the
     * callbacks fired. JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<String> results = new ArrayList<>();

    private ProgressSubscriber<String> subscriber(Activity activity) {
        return new ProgressSubscriber<String>(activity) {
            @Override
            protected void _onNext(StatusCode<String> response) {
                results.add("data:" + response.getData());
            }

            @Override
            protected void _onError(String message) {
                results.add("error:" + message);
            }
        };
    }

    @Test
    public void replyReachesOnNextAndFailuresReachOnErrorWithTheirMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both replies go through real Gson with the full generic type, so StatusCode is filled as
        // it would be from the network. The second reply has code 5 and carries only a msg.
        StatusCode<String> ok = new Gson().fromJson("{\"code\":0,\"data\":\"tid1\"}", new TypeToken<StatusCode<String>>() { }.getType());
        StatusCode<String> refused = new Gson().fromJson("{\"code\":5,\"msg\":\"余额不足\"}", new TypeToken<StatusCode<String>>() { }.getType());

        Observable.just(ok).subscribe(subscriber(activity));
        // An ApiException that wraps the reply makes _onError receive the reply's msg. The plain
        // IOException below instead maps to the network_is_not_available string resource.
        Observable.<StatusCode<String>>error(new ApiException(refused.getCode(), refused)).subscribe(subscriber(activity));
        Observable.<StatusCode<String>>error(new IOException("timeout")).subscribe(subscriber(activity));

        assertEquals(List.of("data:tid1", "error:余额不足", "error:" + activity.getString(R.string.network_is_not_available)), results);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSubject<StatusCode<String>> reply = PublishSubject.create();
        reply.subscribe(subscriber(activity));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Dialog.cancel posts its cancel message, so the main looper has to be idled before the
        // cancel listener can dispose the subscription.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        // No observers left means the subscriber disposed itself. results stays empty because
        // cancelling calls neither _onNext nor _onError.
        assertFalse(reply.hasObservers());
        assertTrue(results.isEmpty());
    }
}
