/*
 * Runs the app's real start under Robolectric with native graphics. main runs the single test
 * through JUnitCore, prints each failure's trace, stops the publisher server and exits with 0 or
 * 1. The test calls host before the launch, so the server, the proxy properties and the billing
 * registration are ready when the first activity starts. It then finds the launcher activity
 * through the package manager and waits until a dialog shows or the activity finishes. Finally it
 * prints describe's text list and writes the PNG, which ShelfTest also does through writePng.
 */
package com.zenvalin.magazine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PlayBillingRegistry;
import stubs.PublisherServer;

/**
 * Starts the app as Android does, from the manifest's launcher activity, with the host's part
 * around it ({@link #host}), then prints
 * what the screen shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Stops the server here, since System.exit ends the process at once; the exit code is 0
        // only when every test passed.
        PublisherServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loads the launcher's class name as an Activity subclass for buildActivity; asSubclass
        // throws if it is not one.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The first screen counts as reached once a dialog exists or the activity is finishing, as
        // when one screen hands over to the next.
        AppTestBase.waitFor("the first screen", () -> ShadowDialog.getLatestDialog() != null || activity.isFinishing());
        System.out.println(describe(activity));
        writePng(activity, new File("target/start.png"));
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * The host's part: the server stand-in on loopback, which plain-HTTP requests for the code's
     * image hosts reach as their proxy (loopback itself stays direct), and Play's billing stand-in.
     */
    public static void host(Application app) {
        // The server listens on the port taken from the app's server_url, so the app's own
        // requests reach it over loopback.
        int port = Uri.parse(app.getString(R.string.server_url)).getPort();
        PublisherServer.start(port);
        // These properties hold for the whole JVM. They send plain-HTTP connections to other hosts
        // through that server as their proxy.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port));
        PlayBillingRegistry.register(app);
    }

    /** The texts on the activity's screen, then those of the latest dialog and toast. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, and each text goes on its own line indented by two spaces,
        // depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the activity's window, and a showing dialog's window over it, into a PNG. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A window not yet laid out has width 0,
        // and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog: on a 1080-wide root with a 900-wide dialog, the canvas shifts
            // right by 90 px.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // Creates the target folder if it is missing, so the stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
