/*
 * Seeds the in-process DocumentStore with three documents for erin and signs in. It then runs a
 * list, a single query, two deletes and a second list before idling the main looper once, so every
 * callback lands in heard in call order. record() stores the result on code 200 and the bare code
 * otherwise, which lets the assertions read successes and failures by index.
 */
package com.netease.nimlib.document;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMData;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DocTransState;

import imserver.DocumentStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentManagerTest {

    private final List<Object> heard = new ArrayList<>();

    private <T> RequestCallbackWrapper<T> record() {
        return new RequestCallbackWrapper<T>() {
            @Override
            public void onResult(int code, T result, Throwable exception) {
                heard.add(code == 200 ? result : code);
            }
        };
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void listOneAndDeleteFromTheServer() {
        for (String id : new String[]{"d1", "d2", "d3"}) {
            // Each entry carries an id, a name, a base URL and further fields by property key. Key
            // 10 lists transcode image info, here one entry of type 2 at width 640.
            DocumentStore.add("erin", new Property().put(1, id).put(2, id + ".pdf").put(3, "http://nos/" + id)
                    .put(6, "3").put(7, "11").put(9, "2").put(10, "[{\"type\":2,\"width\":640}]"));
        }
        NIMClient.getService(AuthService.class).login(new LoginInfo("erin", "t"));
        DocumentManager manager = DocumentManager.getInstance();

        // Listing from d1 with a limit of 5 returns the two later documents, d2 first, so the
        // anchor itself is left out.
        manager.queryDocumentDataList("d1", 5, record());
        manager.querySingleDocumentData("d3", record());
        manager.delete("d2", record());
        manager.delete("d2", record());
        manager.queryDocumentDataList(null, 5, record());
        shadowOf(Looper.getMainLooper()).idle();

        List<DMData> page = (List<DMData>) heard.get(0);
        assertEquals(2, page.size());
        assertEquals("d2.pdf", page.get(0).getDocName());
        DMData doc = (DMData) heard.get(1);
        assertEquals(DocTransState.COMPLETED, doc.getTransStat());
        assertEquals(640, doc.getTransCodedImageInfo(DMDocTransQuality.MEDIUM).getWidth());
        // The transcoded URL joins the base from key 3 with the quality's type, 2 for MEDIUM as
        // the 640 width shows, and the page, 1.
        assertEquals("http://nos/d3_2_1.png", doc.getTransCodedUrl(1, DMDocTransQuality.MEDIUM));
        // A successful delete reports null. Deleting d2 again fails with 404, and the full list
        // then holds only d1 and d3.
        assertEquals(null, heard.get(2));
        assertEquals(404, heard.get(3));
        assertEquals(2, ((List<?>) heard.get(4)).size());
    }
}
