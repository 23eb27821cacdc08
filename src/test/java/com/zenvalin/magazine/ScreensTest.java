/*
 * Tests the shelf's secondary screens: about, opt-in, header banners, the preview PIN, settings,
 * contact mail, rating and deep links. Most tests act on the shelf, take the intent it started
 * with nextStarted and open it with open(), which checks the target class first. Results from
 * finished screens are handed back to the shelf with receiveResult, because Robolectric does not
 * deliver them by itself.
 */
package com.zenvalin.magazine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalin.magazine.activities.InfoActivity;
import com.zenvalin.magazine.activities.ModalActivity;
import com.zenvalin.magazine.activities.PinActivity;
import com.zenvalin.magazine.activities.SettingsActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SubscribeActivity;
import com.zenvalin.magazine.managers.ApplicationManager;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PlayBillingService;

public class ScreensTest extends AppTestBase {

    private static View header(ShelfActivity shelf) {
        // The header is the holder at layout position 0 of the shelf's list.
        return shelf.mRecyclerView.findViewHolderForLayoutPosition(0).itemView;
    }

    private static ViewPager pager(ShelfActivity shelf) {
        return (ViewPager) header(shelf).findViewById(R.id.shelf_header_viewpager);
    }

    /** A page of the header showing the banner at this index of the bundle's list. */
    private static View banner(ShelfActivity shelf, int index) {
        return pager(shelf).findViewById(index);
    }

    private static int dots(ShelfActivity shelf) {
        // The page dots are visible with several banners and INVISIBLE with one.
        return header(shelf).findViewById(R.id.shelf_header_pager).getVisibility();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent's target before building, then runs setup so the activity is created
        // and resumed.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static boolean refreshing(ShelfActivity shelf) {
        return ((SwipeRefreshLayout) shelf.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private static void select(ShelfActivity shelf, int id) {
        shelf.onNavigationItemSelected(((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock, which runs delayed work such as the banner
        // auto-scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aboutOpensTheAboutPage() {
        ShelfActivity shelf = openShelf();
        select(shelf, R.id.nav_about);
        assertEquals("file:///android_asset/info.html", loadedUrl(open(InfoActivity.class, nextStarted(shelf))));
    }

    @Test
    public void optinConfirmationUnlocksAndRefreshesTheShelfAndClosingChangesNothing() {
        ShelfActivity shelf = openShelf();
        shelf.openOptinDialog();
        Intent request = nextStarted(shelf);
        InfoActivity closed = open(InfoActivity.class, request);
        assertEquals("file:///android_asset/optin.html", loadedUrl(closed));
        // Closing the opt-in page gives a result that brings no toast and no refresh.
        closed.findViewById(R.id.button_close).performClick();
        assertTrue(closed.isFinishing());
        shadowOf(shelf).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        waitFor("the result", () -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing(shelf));

        // The same request is used to open the page again.
        InfoActivity info = open(InfoActivity.class, request);
        // Handling the reload URL finishes the page with a result. The shelf then toasts the
        // unlock message and starts a refresh at once.
        info.handleUrl(InfoActivity.RELOAD_SHELF_URL);
        assertTrue(info.isFinishing());
        shadowOf(shelf).receiveResult(request, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(app.getString(R.string.INFO_PURCHASES_UNLOCKED), ShadowToast.getTextOfLatestToast());
        assertTrue(refreshing(shelf));
        waitFor("the refresh", () -> !refreshing(shelf));
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough to show the issue that the first banner names
    public void bannersScrollShowDotsAndTapsBuyTheNamedIssueOrOpenTheLink() {
        ShelfActivity shelf = openShelf();
        assertEquals(View.VISIBLE, dots(shelf));
        int page = pager(shelf).getCurrentItem();
        // Just over three seconds of idle moves the pager on by exactly one page.
        idleFor(3100);
        assertEquals(page + 1, pager(shelf).getCurrentItem());

        banner(shelf, 0).performClick(); // issue com.zenvalin.magazine.summer_2026
        // A banner of issue type starts a buy for the issue it names.
        waitFor("the buy request", () -> PlayBillingService.buyRequests().contains("com.zenvalin.magazine.summer_2026"));

        banner(shelf, 1).performClick(); // url
        ModalActivity modal = open(ModalActivity.class, nextStarted(shelf));
        assertEquals("http://www.zenvalin.example/magazine", loadedUrl(modal));
        // The long click is not handled while preview mode is off, so it returns false and starts
        // nothing.
        assertFalse(banner(shelf, 1).performLongClick()); // preview mode off
        assertNull(nextStarted(shelf));
    }

    @Test
    public void oneBannerShowsNoDotsAndOtherTypesOpenTheAboutPage() throws Exception {
        ShelfActivity shelf = openShelf();
        // Replaces the banners with a single banner of type "news", and presentIssues rebuilds the
        // header from it.
        ApplicationManager.getInstance().getBundle().setApp_banners(new JSONArray(
                "[{\"image\":\"a.png\",\"background_color\":\"#000000\",\"action_type\":\"news\",\"action_value\":\"\"}]"));
        shelf.presentIssues();
        waitFor("the header", () -> dots(shelf) == View.INVISIBLE);
        int page = pager(shelf).getCurrentItem();
        idleFor(3100);
        // With one banner the pager does not move.
        assertEquals(page, pager(shelf).getCurrentItem());
        banner(shelf, 0).performClick();
        // A banner type other than issue or url opens the about page.
        assertEquals("file:///android_asset/info.html", loadedUrl(open(InfoActivity.class, nextStarted(shelf))));
    }

    @Test
    public void previewPinLoadsThePreviewBundleAndAWrongPinShowsTheError() {
        // Preview mode must be on before the shelf opens for a long press on a banner to open the
        // PIN screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_preview_mode", true).commit();
        ShelfActivity shelf = openShelf();
        assertTrue(banner(shelf, 0).performLongClick());
        Intent request = nextStarted(shelf);
        PinActivity closed = open(PinActivity.class, request);
        closed.findViewById(R.id.button_close).performClick();
        // Closing the PIN screen cancels.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        PinActivity pin = open(PinActivity.class, request);
        EditText field = (EditText) pin.findViewById(R.id.tHiddenField);
        TextView error = (TextView) pin.findViewById(R.id.tErrorLabel);
        field.setText("987");
        // The third digit typed appears in tPin2.
        assertEquals("7", ((TextView) pin.findViewById(R.id.tPin2)).getText().toString());
        // Five digits, 98765, is a wrong PIN: the error shows and the screen stays open.
        field.append("65");
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.screens_pin_error), error.getText().toString());
        assertFalse(pin.isFinishing());

        // The right PIN loads the preview bundle and finishes with RESULT_OK.
        field.setText("12345");
        waitFor("the preview bundle", pin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals("zenvalin-magazine-preview", ApplicationManager.getInstance().getBundle().getApp_id());
        shadowOf(shelf).receiveResult(request, Activity.RESULT_OK, null);
        // The reload applies the preview bundle, which switches the static cell type to "large".
        waitFor("the reload", () -> !refreshing(shelf) && ShelfActivity.ISSUE_CELL_TYPE.equals("large"));
        waitFor("the new header", () -> dots(shelf) == View.INVISIBLE);
        // The preview bundle has a single banner, of subscribe type.
        banner(shelf, 0).performClick(); // subscribe
        open(SubscribeActivity.class, nextStarted(shelf));
    }

    @Test
    public void settingsSwitchTurnsPreviewModeOn() {
        ShelfActivity shelf = openShelf();
        // The settings menu item is handled and opens the settings screen.
        assertTrue(shadowOf(shelf).clickMenuItem(R.id.action_settings));
        SettingsActivity settings = open(SettingsActivity.class, nextStarted(shelf));
        assertFalse(ApplicationManager.getInstance().getSettings().enablePreviewMode);
        ListView list = settings.getListView();
        waitFor("the list", () -> list.getChildCount() > 0);
        // The first row toggles preview mode, and the change shows in ApplicationManager's
        // settings.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(ApplicationManager.getInstance().getSettings().enablePreviewMode);
    }

    @Test
    public void contactOffersAMailToTheBundleAddressAndWithoutAMailAppShowsTheToast() {
        ShelfActivity shelf = openShelf();
        select(shelf, R.id.nav_contact);
        // The started intent wraps the mail intent, which is read from its EXTRA_INTENT.
        Intent mail = nextStarted(shelf).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"readers@zenvalin.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body includes the app id, version and device type, one per line.
        assertTrue(body, body.contains("App ID : zenvalin-magazine-server\nVersion : 2.2.0\nDevice : phone\n"));

        // With activity checking on, an intent that nothing resolves fails to start, so contact
        // shows the failure toast instead.
        shadowOf(app).checkActivities(true);
        select(shelf, R.id.nav_contact);
        assertEquals(app.getString(R.string.MAILTO_FAILURE_MESSAGE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateShowsTheRateDialog() {
        ShelfActivity shelf = openShelf();
        select(shelf, R.id.nav_rate);
        // The rate dialog comes from the rate library, whose title string it uses.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aSubscribeLinkOpensTheSubscribeScreenAndOtherLinksNothing() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenvalinmagazine://subscribe"));
        // The manifest routes the link scheme to ShelfActivity.
        assertEquals(ShelfActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ShelfActivity shelf = openShelf(link.setClass(app, ShelfActivity.class));
        open(SubscribeActivity.class, nextStarted(shelf));
        // Only the subscribe host opens a screen. The issues host starts nothing.
        assertNull(nextStarted(openShelf(new Intent(link).setData(Uri.parse("zenvalinmagazine://issues")))));
    }
}
