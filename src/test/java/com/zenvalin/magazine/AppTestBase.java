package com.zenvalin.magazine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SplashActivity;
import com.zenvalin.magazine.managers.ApplicationManager;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.PlayBillingService;
import stubs.PublisherServer;

/**
 * Runs the app as its host would ({@link Start#host}), with a fresh event bus and image loader
 * for each test (both are static, so the activities of earlier tests would otherwise still hear
 * every event). All tests share one graphics mode, so one sandbox, and so one copy of the server
 * stand-in on its port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected Application app;
    /** The latest shelf that {@link #openShelf} opened, to be closed as Android would. */
    protected ActivityController<ShelfActivity> shelfScreen;

    @Before
    public void startHost() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(Glide.class, "glide");
        // The application, created before this runs, registered its bundle on the old bus.
        EventBus.getDefault().register(ApplicationManager.getInstance().getBundle());
        app = RuntimeEnvironment.getApplication();
        Start.host(app);
        PublisherServer.reset();
        PlayBillingService.reset();
    }

    /** Each test is a new start of the app: libraries keep no instance from an earlier one. */
    private static void clear(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Lets the main looper and the app's background jobs run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The colour that the view draws at its middle, once running animations have ended. */
    protected static int middlePixel(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** No network: the system says so, and the server can't be reached. */
    protected void goOffline() {
        PublisherServer.stop();
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the launcher, passes the licence check as a test may, and opens the shelf it starts. */
    protected ShelfActivity openShelf() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onLicenceValid(0);
        waitFor("the splash to open the shelf", splash::isFinishing);
        return openShelf(shadowOf(splash).getNextStartedActivity());
    }

    protected ShelfActivity openShelf(Intent intent) {
        shelfScreen = Robolectric.buildActivity(ShelfActivity.class, intent).setup();
        ShelfActivity shelf = shelfScreen.get();
        waitFor("billing", () -> ApplicationManager.getInstance().getIssueCollection().getInAppManager().isInitialized());
        return shelf;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
