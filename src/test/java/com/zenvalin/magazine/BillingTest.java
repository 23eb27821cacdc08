/*
 * Robolectric tests of buying single issues and subscriptions on the shelf and subscribe screens,
 * run against a stub Play billing service and the test server. Each test opens the shelf with
 * openShelf, clicks an action button or drawer item, then uses waitFor to wait for a toast, the
 * swipe spinner or a changed cell. PlayBillingService.markPaid makes a product paid. Called before
 * openShelf, it makes the product already owned. Called after, it makes the buy started by the
 * next click come back paid. serverUnlocked reads the server's issue list directly, so a test
 * checks what the server recorded and not only what the shelf shows.
 */
package com.zenvalin.magazine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SubscribeActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.IssueCellView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.PlayBillingService;

/** A tall phone, so that every cell of the shelf is laid out. */
@Config(qualifiers = "w360dp-h1000dp")
public class BillingTest extends AppTestBase {

    /**
     * Product ids as the stub billing service takes them in markPaid and reports them in
     * buyRequests. The summer issue is sold as "inapp", while the monthly and yearly products are
     * "subs".
     */
    private static final String SUMMER = "com.zenvalin.magazine.summer_2026";
    private static final String MONTHLY = "com.zenvalin.magazine.sub_monthly";
    private static final String YEARLY = "com.zenvalin.magazine.sub_yearly";

    /**
     * The loop starts at position 1 because position 0 is the shelf header. A cell that is not
     * laid out gives a null holder here and fails with a NullPointerException, not the
     * AssertionError below.
     */
    private static IssueCellView cell(ShelfActivity shelf, String name) {
        for (int i = 1; i < shelf.mRecyclerView.getAdapter().getItemCount(); i++) {
            IssueCellView cell = (IssueCellView) shelf.mRecyclerView.findViewHolderForLayoutPosition(i);
            if (cell.getIssue().getName().equals(name)) return cell;
        }
        throw new AssertionError("no cell for " + name);
    }

    /**
     * The action button's text is the price, FREE_TEXT or the subscribe text, depending on the
     * issue's state.
     */
    private static String action(ShelfActivity shelf, String name) {
        return cell(shelf, name).mActionButton.getText().toString();
    }

    /** Picks a drawer item by id, or a category by its title. */
    private static void drawer(ShelfActivity shelf, int id, String category) {
        // With a null category, items are matched by id. Otherwise they are matched by title, and
        // the id is ignored, which is why callers pass 0. Every matching item is selected, not
        // just the first.
        Menu menu = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (category == null ? menu.getItem(i).getItemId() == id : menu.getItem(i).getTitle().equals(category)) {
                shelf.onNavigationItemSelected(menu.getItem(i));
            }
        }
        // The condition holds at once, so this wait only gives work queued by the selection its
        // turn before the caller looks at the screen.
        waitFor("the drawer", () -> true);
    }

    private static SubscribeActivity subscribeScreen(ShelfActivity shelf) {
        // The activity is built from the very intent the shelf started, so it gets whatever extras
        // the shelf put in.
        Intent intent = nextStarted(shelf);
        assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
    }

    private static boolean refreshing(ShelfActivity shelf) {
        // The swipe spinner is the visible sign that a refresh or restore is running.
        return ((SwipeRefreshLayout) shelf.findViewById(R.id.swipeRefreshLayout)).isRefreshing();
    }

    private boolean toasted(int text) {
        return ShadowToast.showedToast(app.getString(text));
    }

    /** Whether the server's issue list for this install marks the issue bought. */
    private static boolean serverUnlocked(String name) throws Exception {
        // The issue list is fetched fresh rather than read from the app's collection, so the
        // answer reflects only what the server stored for this user id.
        URL url = new URL(AppConfiguration.getIssueCollectionUrl() + "?user_id=" + AppConfiguration.getUserId());
        // Each entry carries a name and a purchased flag. A name missing from the list fails the
        // test below instead of returning false.
        JSONArray issues = new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("issues");
        for (int i = 0; i < issues.length(); i++) {
            if (issues.getJSONObject(i).getString("name").equals(name)) return issues.getJSONObject(i).getBoolean("purchased");
        }
        throw new AssertionError("no issue " + name);
    }

    @Test
    public void aPricedIssueShowsItsPriceAndAnUnpaidBuyUnlocksNothing() throws Exception {
        ShelfActivity shelf = openShelf();
        // Unbought, the button shows the product's price from the billing stub.
        assertEquals("€3.99", action(shelf, "summer-2026"));
        cell(shelf, "summer-2026").mActionButton.performClick();
        // Nothing was marked paid, so the buy flow ends without payment. Exactly one request is
        // made, there is no success toast, the server stays locked and the price stays on the
        // button.
        waitFor("the buy flow", () -> true);
        assertEquals(asList(SUMMER), PlayBillingService.buyRequests());
        assertFalse(toasted(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE));
        assertFalse(serverUnlocked("summer-2026"));
        assertEquals("€3.99", action(shelf, "summer-2026"));
    }

    @Test
    public void aPaidPurchaseIsConfirmedByTheServerAndUnlocksTheIssue() throws Exception {
        ShelfActivity shelf = openShelf();
        // Marked paid after the shelf opened: the shelf starts with the issue unbought, and the
        // click's buy succeeds.
        PlayBillingService.markPaid(SUMMER, "inapp");
        cell(shelf, "summer-2026").mActionButton.performClick();
        waitFor("the confirmation", () -> toasted(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE));
        assertTrue(serverUnlocked("summer-2026"));
        // The confirmation sets off a shelf refresh. The cell is read only after the spinner
        // stops, when it shows FREE_TEXT for the bought issue.
        waitFor("the refresh", () -> !refreshing(shelf));
        assertEquals(app.getString(R.string.FREE_TEXT), action(shelf, "summer-2026"));
    }

    @Test
    public void theSubscribeScreenListsEachSubscriptionAndMarksTheOwnedOne() {
        // Yearly is owned before the shelf opens, so the subscribe screen already knows about it.
        PlayBillingService.markPaid(YEARLY, "subs");
        ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_subscribe, null);
        SubscribeActivity screen = subscribeScreen(shelf);
        // Waits until the header image has loaded, judged by the colour of its middle pixel.
        waitFor("the background image", () -> middlePixel(screen.findViewById(R.id.imageView)) == 0xFFFFE0B2);
        ListView list = screen.findViewById(R.id.listView);
        // Two rows, monthly at index 0 and yearly at 1. The owned row shows the subscribed text in
        // its price slot and hides its button.
        assertEquals(2, list.getAdapter().getCount());
        View monthly = list.getAdapter().getView(0, null, list);
        View yearly = list.getAdapter().getView(1, null, list);
        assertEquals("Monthly subscription|Every issue, renewed each month|€2.99", texts(monthly));
        assertEquals("Yearly subscription|Every issue, renewed each year|" + screen.getString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT), texts(yearly));
        assertEquals(View.GONE, yearly.findViewById(R.id.button_subscribe).getVisibility());
        assertEquals(View.VISIBLE, monthly.findViewById(R.id.button_subscribe).getVisibility());
        monthly.findViewById(R.id.button_subscribe).performClick();
        // Tapping the unowned row's button sends exactly one buy request, for monthly.
        assertEquals(asList(MONTHLY), PlayBillingService.buyRequests());
    }

    private static String texts(View row) {
        // Joins title, description and price with "|" so a whole row is compared in one assertion.
        return ((TextView) row.findViewById(R.id.subscribe_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.subscribe_description)).getText() + "|"
                + ((TextView) row.findViewById(R.id.subscribe_price)).getText();
    }

    @Test
    public void aBundleWithoutSubscriptionsLeavesTheSubscribeScreenEmpty() {
        ShelfActivity shelf = openShelf();
        // "12345" loads the preview bundle, which has no subscriptions. The wait ends once its app
        // id is in place.
        ApplicationManager.getInstance().getBundle().downloadBundle("12345");
        waitFor("the preview bundle", () -> ApplicationManager.getInstance().getBundle().getApp_id().equals("zenvalin-magazine-preview"));
        shelf.openSubscribeActivity(); // as the preview banner does
        // With no subscriptions the list gets no adapter at all, rather than an empty one.
        assertNull(((ListView) subscribeScreen(shelf).findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void aSubscriptionIssueOpensTheSubscribeScreenAndAnOwnedSubscriptionFreesIt() throws Exception {
        // Spring is on the device, so the cell that shows it first reads "downloaded".
        File book = new File(AppConfiguration.getMagazinesDirectory(), "spring-2026/book.json");
        book.getParentFile().mkdirs();
        // "{}" is enough content for the file to count.
        Files.write(book.toPath(), "{}".getBytes());
        ShelfActivity shelf = openShelf();
        // The Culture category holds autumn, a subscription issue whose button offers to subscribe
        // instead of a price.
        drawer(shelf, 0, "Culture");
        assertEquals(app.getString(R.string.SUBSCRIBE_BUTTON_TEXT), action(shelf, "autumn-2026"));
        cell(shelf, "autumn-2026").mActionButton.performClick();
        ListView list = subscribeScreen(shelf).findViewById(R.id.listView);

        // Marked paid only now, after the subscribe screen is open, so the buy started by the
        // click is paid.
        PlayBillingService.markPaid(MONTHLY, "subs");
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_subscribe).performClick();
        waitFor("the confirmation", () -> toasted(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE));
        waitFor("the refresh", () -> !refreshing(shelf));
        // Culture is picked again after the refresh. The autumn cell then reads FREE_TEXT, covered
        // by the monthly subscription.
        drawer(shelf, 0, "Culture");
        assertEquals(app.getString(R.string.FREE_TEXT), action(shelf, "autumn-2026"));
    }

    @Test
    public void restoreSendsEveryOwnedPurchaseAndSubscriptionToTheServer() throws Exception {
        // Both an issue and a subscription are owned before the shelf opens, and restore must send
        // both.
        PlayBillingService.markPaid(SUMMER, "inapp");
        PlayBillingService.markPaid(MONTHLY, "subs");
        ShelfActivity shelf = openShelf();
        drawer(shelf, R.id.nav_restore, null);
        // The spinner starts at once on selection, before any reply.
        assertTrue(refreshing(shelf));
        waitFor("the restore", () -> toasted(R.string.RESTORE_ISSUE_SUCCESS));
        assertTrue(serverUnlocked("summer-2026"));
        // Autumn is unlocked only through the monthly subscription, which shows that restore sent
        // subscriptions too.
        assertTrue(serverUnlocked("autumn-2026"));
        waitFor("the refresh", () -> !refreshing(shelf));
    }

    @Test
    public void aPurchaseTheServerRefusesOrBillingThatCannotRestoreStopsTheSpinnerWithAnError() {
        PlayBillingService.markPaid("com.zenvalin.magazine.spring_2026", "inapp"); // not sold by the server
        ShelfActivity shelf = openShelf();
        // The current adapter is kept so the reload after the refusal can be detected by the
        // adapter being replaced.
        Object grid = shelf.mRecyclerView.getAdapter();
        drawer(shelf, R.id.nav_restore, null);
        waitFor("the refusal", () -> toasted(R.string.ISSUE_PURCHASE_FAILED_TITLE));
        // After the refusal the spinner is already stopped, and the shelf then reloads with a new
        // adapter.
        assertFalse(refreshing(shelf));
        waitFor("the reload after it", () -> shelf.mRecyclerView.getAdapter() != grid);

        // Play's billing service goes away.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Reports a disconnect to every bound connection, as the system would if Play's
            // service ended.
            connection.onServiceDisconnected(new ComponentName("com.android.vending", PlayBillingService.class.getName()));
        }
        // Clearing toasts means the next latest toast can only come from the second restore.
        ShadowToast.reset();
        drawer(shelf, R.id.nav_restore, null);
        waitFor("the restore error", () -> ShadowToast.getLatestToast() != null);
        // This message comes as literal text, not from a string resource.
        assertEquals("Could not restore purchases", ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing(shelf));
    }
}
