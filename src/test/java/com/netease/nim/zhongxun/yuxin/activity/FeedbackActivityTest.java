package com.netease.nim.zhongxun.yuxin.activity;

import static com.netease.nim.zhongxun.yuxin.activity.CollectActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.main.model.RejectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stub.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** What the app-server stand-in received as feedback and reports. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> received() throws Exception {
        Field reports = AppServer.class.getDeclaredField("reports");
        reports.setAccessible(true);
        return (List<Map<String, Object>>) reports.get(null);
    }

    /** Types the text, adds one picture and submits; answers what the stand-in received. */
    private static Map<String, Object> send(Intent intent) throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        MyCollectEmojActivityTest.pickPicture(activity, (GridView) activity.findViewById(R.id.mygridview), 0);
        assertEquals("1/4", ((TextView) activity.findViewById(R.id.imagesize)).getText().toString());
        EditText input = activity.findViewById(R.id.input_editext);
        input.setText("  ");
        activity.findViewById(R.id.uplod_btn).performClick();
        assertEquals(activity.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        int before = received().size();

        input.setText("it hangs");
        activity.findViewById(R.id.uplod_btn).performClick();
        await(activity::isFinishing);
        assertEquals(before + 1, received().size());
        Map<String, Object> report = received().get(before);
        assertEquals("it hangs", report.get("content"));
        assertEquals(1, ((List<?>) report.get("images")).size());
        return report;
    }

    @Test
    public void emptyFeedbackIsRefusedAndFeedbackWithAPictureReachesTheServer() throws Exception {
        AppServerHelper.signIn("feedbacker");
        Map<String, Object> report = send(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("teamId", "t9"));
        assertEquals("t9", report.get("gropuId"));
        assertEquals("feedbacker", report.get("account"));
    }

    @Test
    public void theReportFormSendsTheReportedMessage() throws Exception {
        AppServerHelper.signIn("reporter");
        RejectEntity reported = new Gson().fromJson("{\"chatContent\":\"spam\",\"fromAccount\":\"bob\",\"sessionType\":\"0\","
                + "\"type\":\"2\",\"sessionId\":\"bob\"}", RejectEntity.class);
        Map<String, Object> report = send(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("rejectEntity", reported));
        assertEquals("spam", report.get("chatContent"));
        assertEquals("bob", report.get("fromAccount"));
        assertEquals("2", report.get("type"));
    }
}
