/*
 * Tests the splash screen's three outcomes. A refused licence shows a dialog whose button closes
 * the app. Calling onLicenceValid directly goes past the check, loads the server bundle and issue
 * list, and opens the shelf. Offline, the packaged bundle applies and the failed issue list ends
 * in a dialog that closes the splash.
 */
package com.zenvalin.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SplashActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestBase {

    private AlertDialog dialog() {
        // The latest dialog shown by any activity, since the splash shows its dialogs this way.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void licensingRefusesAndTheDialogClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // In this environment the licence check refuses, so the licence dialog appears without
        // further setup.
        waitFor("the licence dialog", () -> dialog() != null);
        assertEquals(app.getString(R.string.ERROR_APPLICATION_LICENSE), shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the click", () -> true);
        assertTrue(splash.isFinishing());
        // The splash finishes without starting the shelf.
        assertEquals(null, nextStarted(splash));
    }

    @Test
    public void behindTheCheckTheServerBundleAndIssuesOpenTheShelf() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Skips the licence check so the launch goes on to the bundle and issue loading.
        splash.onLicenceValid(0);
        waitFor("the shelf", splash::isFinishing);
        assertEquals(ShelfActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        Bundle bundle = ApplicationManager.getInstance().getBundle();
        assertEquals("zenvalin-magazine-server", bundle.getApp_id());
        // The stub server lists five issues.
        assertEquals(5, ApplicationManager.getInstance().getIssueCollection().getIssues().size());
    }

    @Test
    public void offlineWithNoCacheThePackagedBundleAppliesAndTheListFailureClosesTheSplash() {
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onLicenceValid(0);
        waitFor("the no-internet dialog", () -> dialog() != null
                && shadowOf(dialog()).getMessage().toString().equals(app.getString(R.string.ERROR_NO_INTERNET)));
        // With no network and no cache, the bundle is the packaged one, whose app id differs from
        // the server bundle's.
        assertEquals("com.zenvalin.magazine", ApplicationManager.getInstance().getBundle().getApp_id());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the click", () -> true);
        assertTrue(splash.isFinishing());
        // Confirming the dialog finishes the splash and starts nothing.
        assertEquals(null, nextStarted(splash));
    }
}
