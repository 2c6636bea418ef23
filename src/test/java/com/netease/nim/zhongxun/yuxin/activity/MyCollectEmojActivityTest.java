/*
 * Tests the collected-emoji grid and provides pickPicture, which the feedback test reuses. The
 * grid starts with only the add tile; picking a picture uploads it and adds a second tile whose
 * emojUrl lies under the server's file/ path. That tile's delete control removes it, leaving the
 * add tile, whose emojUrl is addImage.
 */
package com.netease.nim.zhongxun.yuxin.activity;

import static com.netease.nim.zhongxun.yuxin.activity.CollectActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.netease.nim.zhongxun.AppServerHelper;
import com.netease.nim.zhongxun.R;
import com.netease.nim.zhongxun.yuxin.enity.FeedBackBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyCollectEmojActivityTest {

    /** Taps the add tile and answers the picker with a small picture file, as the picker does. */
    static void pickPicture(Activity activity, GridView grid, int addTile) throws Exception {
        // The tile's image view starts the picker, and its intent is answered with the file_path
        // extra the screens read.
        grid.getChildAt(addTile).findViewById(R.id.image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        File picture = File.createTempFile("pic", ".png");
        // Only a four-byte PNG header is written, not a decodable image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
    }

    @Test
    public void anEmojiIsAddedFromThePickerListedAndDeleted() throws Exception {
        AppServerHelper.signIn("emoji-fan");
        MyCollectEmojActivity activity = Robolectric.buildActivity(MyCollectEmojActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.mygridview);
        // The first load ends with one child, the add tile.
        await(() -> grid.getChildCount() == 1);

        pickPicture(activity, grid, 0);
        await(() -> grid.getChildCount() == 2);
        assertTrue(((FeedBackBean) grid.getAdapter().getItem(1)).emojUrl.startsWith(System.getProperty("app.server") + "file/"));
        // The add tile keeps its delete control hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.detle_image).getVisibility());

        grid.getChildAt(1).findViewById(R.id.detle_image).performClick();
        await(() -> grid.getChildCount() == 1);
        assertEquals("addImage", ((FeedBackBean) grid.getAdapter().getItem(0)).emojUrl);
    }
}
