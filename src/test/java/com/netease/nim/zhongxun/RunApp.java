/*
 * Runs everything inside a single Robolectric test so that main() and the test runner share the
 * same path. The steps are: sign in, resolve which activity to build, build it, drain the main
 * looper, then optionally hop into a chat. The screen that results is inspected twice. First the
 * recursive dump prints its visible views, and then the same decor view is drawn to a bitmap. The
 * screenshot path can be overridden with app.screenshot.
 */
package com.netease.nim.zhongxun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import com.netease.nim.zhongxun.session.SessionHelper;
import com.netease.nim.zhongxun.session.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher Activity under Robolectric, prints its view tree and writes
 * target/run/screen.png. Not a test (its name matches no surefire pattern); run it with
 *   mvn -q test -Dtest=RunApp            or
 *   mvn -q test-compile exec:java        (main() below)
 * Optional: -Dapp.activity=com.netease.nim.zhongxun.main.activity.MainActivity
 *           -Dapp.account=<account to sign in as, default "zx10001">
 *           -Dapp.session=<account to open the chat with, from the started screen>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /**
     * The exit status is 0 only when the single test passed. Each failure's stack trace goes to
     * stderr first, so a script can branch on the status and still see why it failed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // When app.account is unset, every run signs in as zx10001.
        String account = System.getProperty("app.account", "zx10001");
        AppServerHelper.signInAll(account);
        System.out.println("Signed in as " + account);
        // Restricting the Intent to this package keeps the query to the app's own activities. The
        // same Intent object is later made explicit and handed to the built activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = System.getProperty("app.activity");
        // An empty app.activity is treated the same as an unset one.
        if (name == null || name.isEmpty()) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
            // When the manifest has several launcher entries, the first one the package manager
            // returns is used.
            name = found.get(0).activityInfo.name;
        }
        // Setting the class makes the implicit Intent explicit while keeping the MAIN action and
        // LAUNCHER category the activity would see from a home screen.
        intent.setClassName(app, name);
        // setup() drives the activity through create, start and resume, and makes it visible.
        // Class.forName throws ClassNotFoundException for an unknown app.activity, and asSubclass
        // throws ClassCastException for a class that is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Runs any work posted to the main thread during startup before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        String session = System.getProperty("app.session");
        if (session != null && !session.isEmpty()) {
            SessionHelper.startP2PSession(activity, session);
            // startP2PSession only records the Intent with Robolectric. The Intent is taken back
            // here and built by hand.
            intent = shadowOf(activity).getNextStartedActivity();
            // Updates name so the printed line reports the chat screen rather than the launcher.
            name = intent.getComponent().getClassName();
            activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + name + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        dump(decor, "  ");

        // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height. The
        // decor view therefore must have been given a size by the setup and idling above.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory. getAbsoluteFile guarantees
        // getParentFile is non-null even for a bare file name.
        File out = new File(System.getProperty("app.screenshot", "target/run/screen.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out);
    }

    /** Saves the account and token as the app does and signs in to the IM server stand-in. */

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree. A visible child
        // of an invisible parent is therefore never printed.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id with no resource entry makes getResourceEntryName throw
                // Resources.NotFoundException, which is a RuntimeException. In that case the line
                // is printed without a name.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) { }
        }
        // Text is quoted so that empty or whitespace text still shows, for example TextView #title
        // "".
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level adds two spaces: the decor prints at two spaces, its children at four,
            // and so on.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
