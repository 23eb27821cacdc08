/*
 * Exercises the shelf activity under Robolectric. Each test opens it through the base class's
 * openShelf, acts on it through views, menus, the drawer or the shared bundle, and reads the
 * result back from the grid's view holders. The small helpers turn the grid into lists of strings,
 * one per issue cell, so a whole shelf compares in one assertion. Tests that change the bundle
 * open a fresh activity with an explicit intent, so the new values are read when it is created.
 * Work that ends later, such as covers, reloads and drawer slides, is awaited with waitFor rather
 * than asserted at once.
 */
package com.zenvalin.magazine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.ShelfHeaderView;
import com.zenvalin.magazine.views.adapters.IssueAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A tall phone, so that every cell of the shelf is laid out; one sandbox for all, as the server is static. */
@Config(qualifiers = "w360dp-h1000dp")
public class ShelfTest extends AppTestBase {

    /**
     * Maps each issue cell in layout order through what. Starting at 1 skips the header at
     * position 0, so an adapter of 6 items yields 5 strings. A cell that is not laid out has no
     * view holder and would reach what as null, which is why the class asks for a tall screen.
     */
    private static List<String> cells(ShelfActivity shelf, Function<IssueCellView, String> what) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < shelf.mRecyclerView.getAdapter().getItemCount(); i++) {
            out.add(what.apply((IssueCellView) shelf.mRecyclerView.findViewHolderForLayoutPosition(i)));
        }
        return out;
    }

    private static List<String> titles(ShelfActivity shelf) {
        // The text of each cell's title label, in shelf order.
        return cells(shelf, c -> text(c.itemView, R.id.titleLabel));
    }

    private static List<String> labels(ShelfActivity shelf) {
        // The label of each cell's action button, which the state test compares.
        return cells(shelf, c -> c.mActionButton.getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The header's account name and its two buttons' labels, in that order, so that each sign-in
     * state compares as one list.
     */
    private static List<String> account(View header) {
        return asList(text(header, R.id.account_name), text(header, R.id.button_left), text(header, R.id.button_right));
    }

    /** Lets the drawer's slide run its course. */
    private static boolean closed(DrawerLayout drawer) {
        // Advances the main looper's clock by 100 ms so that posted animation steps run, then
        // computeScroll moves the drawer a step; waitFor repeats this until the drawer is no
        // longer open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drawer.computeScroll();
        return !drawer.isDrawerOpen(Gravity.START);
    }

    /**
     * Every issue title in the order the shelf shows them; the category test expects only the last
     * three (indexes 2 to 4).
     */
    private static final List<String> ALL = asList("Spring 2026", "Summer 2026", "Autumn 2026", "Winter 2026", "Archive 2025");

    @Test
    public void theShelfShowsTheBundlesLookAndEveryIssueUnderTheBanner() throws Exception {
        ShelfActivity shelf = openShelf();
        Toolbar toolbar = shelf.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.app_name), toolbar.getTitle().toString());
        assertEquals(0xFF0D47A1, ((ColorDrawable) toolbar.getBackground()).getColor());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                assertEquals(0xFFFFFFFF, ((TextView) toolbar.getChildAt(i)).getCurrentTextColor());
            }
        }
        GradientDrawable background = (GradientDrawable) shelf.findViewById(R.id.shelfBackgroundView).getBackground();
        assertArrayEquals(new int[] {0xFFFFFFFF, 0xFFE3F2FD}, background.getColors());
        assertEquals("simple", IssueAdapter.issueCellType);
        assertEquals(2, ((GridLayoutManager) shelf.mRecyclerView.getLayoutManager()).getSpanCount());
        assertTrue(shelf.mRecyclerView.findViewHolderForLayoutPosition(0) instanceof ShelfHeaderView);
        assertEquals(ALL, titles(shelf));
        // Turns each cell's cover drawable into a string, so the wait ends once no cover is still
        // "null".
        waitFor("the covers", () -> !cells(shelf, c -> "" + ((ImageView) c.itemView.findViewById(R.id.issueCover)).getDrawable()).contains("null"));
        // Takes the view with id 0 inside the header's pager as the first banner.
        View firstBanner = shelf.mRecyclerView.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.shelf_header_viewpager).findViewById(0);
        // The middle pixel takes this colour only once the banner's image is drawn over its
        // background colour.
        waitFor("the first banner's image over its colour", () -> middlePixel(firstBanner) == 0xFF1A237E);
        waitFor("the shelf's background image", () -> middlePixel(shelf.findViewById(R.id.shelfBackgroundImage)) == 0xFF90CAF9);
        ShadowDialog.getLatestDialog().dismiss(); // the splash's licence refusal
        // Once the dialog is dismissed, writePng draws the shelf window alone into
        // target/shelf.png.
        Start.writePng(shelf, new File("target/shelf.png"));
    }

    @Test
    public void eachCellsActionFollowsItsIssuesState() throws Exception {
        // An existing book.json in the first issue's folder under the magazines directory makes
        // that issue show the downloaded label. The other four cells get price, subscribe, unlock
        // and free labels from their own states.
        File book = new File(AppConfiguration.getMagazinesDirectory(), "spring-2026/book.json");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "{}".getBytes());
        ShelfActivity shelf = openShelf();
        assertEquals(asList(app.getString(R.string.ACTION_DOWNLOADED_TEXT), "€3.99", app.getString(R.string.SUBSCRIBE_BUTTON_TEXT),
                app.getString(R.string.ACTION_UNLOCK_TEXT), app.getString(R.string.FREE_TEXT)),
                labels(shelf));
    }

    @Test
    public void pullToRefreshAndTheMenuReloadTheBundleAndTheIssues() throws Exception {
        ShelfActivity shelf = openShelf();
        Bundle bundle = ApplicationManager.getInstance().getBundle();
        SwipeRefreshLayout swipe = shelf.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is reached by reflection because setRefreshing only shows the
        // spinner and never calls it; calling onRefresh directly is what a finished pull gesture
        // does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The reader redeems a code elsewhere: the server now lists summer as bought.
        HttpURLConnection redeem = (HttpURLConnection) new URL(AppConfiguration.getReaderRedeemCodeUrl()).openConnection();
        redeem.setDoOutput(true);
        // Posts a redeem code with the current user id. The 200 reply means the next reload lists
        // the second issue as owned.
        redeem.getOutputStream().write(("{\"code\":\"REDEEM2026\",\"user_id\":\"" + AppConfiguration.getUserId() + "\"}").getBytes());
        assertEquals(200, redeem.getResponseCode());
        // Overwriting the colour locally lets the reload prove itself by bringing back the
        // server's value.
        bundle.setApp_nav_background_color("#000000");
        // Keeps a view holder from before the reload, to check that it leaves the bus once the
        // grid is rebuilt.
        Object cell = shelf.mRecyclerView.findViewHolderForLayoutPosition(1);

        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("the reload", () -> !swipe.isRefreshing());
        assertEquals(0xFF0D47A1, bundle.getApp_nav_background_color());
        // Index 1 is the second issue cell, now free after the redeem.
        assertEquals(app.getString(R.string.FREE_TEXT), labels(shelf).get(1));
        // the rebuilt grid's cells hear the bus, the cells it replaced no longer do
        assertTrue(EventBus.getDefault().isRegistered(shelf.mRecyclerView.findViewHolderForLayoutPosition(1)));
        assertFalse(EventBus.getDefault().isRegistered(cell));

        bundle.setApp_nav_background_color("#000000");
        // Unlike the pull, which set the spinner before calling the listener, the menu action
        // turns the spinner on itself.
        shadowOf(shelf).clickMenuItem(R.id.action_refresh);
        assertTrue(swipe.isRefreshing());
        waitFor("the reload", () -> !swipe.isRefreshing());
        assertEquals(0xFF0D47A1, bundle.getApp_nav_background_color());
        assertEquals(ALL, titles(shelf));
    }

    @Test
    public void offlineTheRefreshShowsTheNoConnectionDialogAndNoStopsTheSpinner() {
        ShelfActivity shelf = openShelf();
        SwipeRefreshLayout swipe = shelf.findViewById(R.id.swipeRefreshLayout);
        // With no connection the refresh stops at a dialog, and the reload never runs.
        goOffline();
        shadowOf(shelf).clickMenuItem(R.id.action_refresh);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE), shadowOf(dialog).getTitle().toString());
        // The spinner keeps turning while the dialog shows; only the dialog's negative button
        // stops it and closes the dialog.
        assertTrue(swipe.isRefreshing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the click", () -> true);
        assertFalse(swipe.isRefreshing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theClosedShelfItsDrawerHeaderAndItsCellsLeaveTheBus() {
        openShelf();
        // Takes the activity through pause, stop and destroy. After that, none of the shelf's
        // three event types should have a subscriber left, whether from the activity, the drawer
        // header or any cell.
        shelfScreen.pause().stop().destroy();
        EventBus bus = EventBus.getDefault();
        assertEquals(asList(false, false, false), asList(bus.hasSubscriberForEvent(IssueCollectionLoadedEvent.class),
                bus.hasSubscriberForEvent(UserSessionChangedEvent.class), bus.hasSubscriberForEvent(DownloadIssueProgressEvent.class)));
    }

    @Test
    public void aCategoryChosenInTheDrawerShowsOnlyItsIssues() {
        ShelfActivity shelf = openShelf();
        Menu menu = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        // The two categories are the menu's last two items, and the first of them starts out
        // checked.
        MenuItem news = menu.getItem(menu.size() - 2), culture = menu.getItem(menu.size() - 1);
        assertEquals(asList("News", true, "Culture", false), asList(news.getTitle(), news.isChecked(), culture.getTitle(), culture.isChecked()));
        DrawerLayout drawer = shelf.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(Gravity.START, false);

        // Calls the handler that a tap on the item would call. The drawer then closes with its
        // slide, which closed lets run.
        shelf.onNavigationItemSelected(culture);
        waitFor("the drawer to close", () -> closed(drawer));
        // Only that category's issues remain, which are ALL's items 2 to 4.
        assertEquals(ALL.subList(2, 5), titles(shelf));
    }

    @Test
    public void theDrawerHeaderShowsTheReaderAndClosesTheDrawer() throws Exception {
        // A reader saved with a name, email and token makes the shelf open signed in.
        Reader.saveToLocal(new JSONObject().put("fullname", "Ada Reader").put("email", "ada@example.com").put("token", "t0k"));
        ShelfActivity shelf = openShelf();
        View header = ((NavigationView) shelf.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(asList("Ada Reader", app.getString(R.string.SIDE_MENU_ACCOUNT), app.getString(R.string.SIDE_MENU_SIGN_OUT)), account(header));
        DrawerLayout drawer = shelf.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);

        // While the reader is signed in, the right button signs out. Afterwards the header shows
        // the signed-out title with sign-in and sign-up labels, and the button row stays visible.
        header.findViewById(R.id.button_right).performClick();
        waitFor("the drawer to close", () -> closed(drawer));
        assertEquals(asList(app.getString(R.string.SIDE_MENU_YOUR_ACCOUNT), app.getString(R.string.SIDE_MENU_SIGN_IN),
                app.getString(R.string.SIDE_MENU_SIGN_UP)), account(header));
        assertEquals(View.VISIBLE, header.findViewById(R.id.layout_button).getVisibility());

        // The header's close button also closes the drawer.
        drawer.openDrawer(Gravity.START, false);
        header.findViewById(R.id.nav_close).performClick();
        waitFor("the drawer to close", () -> closed(drawer));
    }

    @Test
    public void theBundlesSwitchesHideTheAccountHeaderAndTheirDrawerItemsAndTileTheShelfImage() throws Exception {
        openShelf();
        Bundle bundle = ApplicationManager.getInstance().getBundle();
        // These bundle switches take effect only in a new activity, hence the second openShelf
        // with an explicit intent.
        bundle.setIs_show_account(false);
        bundle.setIs_support_redeem_code(false);
        // An empty subscription list hides the subscribe item, while restore stays visible.
        bundle.setApp_subscriptions(new JSONArray());
        bundle.setApp_shelf_image_repeat("repeat");
        ShelfActivity shelf = openShelf(new Intent(app, ShelfActivity.class));
        ImageView background = shelf.findViewById(R.id.shelfBackgroundImage);
        waitFor("the tiled shelf image", () -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getTileModeX() == Shader.TileMode.REPEAT);
        // Once the image is tiled, the drawable's bounds span the image view's full width.
        assertEquals(background.getWidth(), background.getDrawable().getBounds().width());
        NavigationView nav = shelf.findViewById(R.id.nav_view);
        // With the account switch off, both the profile block and the button row are gone.
        assertEquals(View.GONE, nav.getHeaderView(0).findViewById(R.id.layout_profile_info).getVisibility());
        assertEquals(View.GONE, nav.getHeaderView(0).findViewById(R.id.layout_button).getVisibility());
        Menu menu = nav.getMenu();
        assertEquals(asList(false, true, false), asList(menu.findItem(R.id.nav_subscribe).isVisible(),
                menu.findItem(R.id.nav_restore).isVisible(), menu.findItem(R.id.nav_redeem).isVisible()));
    }

    @Test
    public void theCellTypeAndColumnsFollowTheBundleAndTheDevice() {
        openShelf();
        Bundle bundle = ApplicationManager.getInstance().getBundle();
        // Pairs of a cell type to set and the expected type/columns/info marker. On the phone,
        // large, small and preview give one column with the info label, and an unknown type falls
        // back to simple with two. An entry starting with + instead switches to a 600dp-wide
        // screen for every later pair; there an empty type gives simple with three columns and
        // small gives two.
        String[] cases = {"large", "large/1/info", "small", "large/1/info", "preview", "preview/1/info", "odd", "simple/2/-",
                "+sw600dp", "", "simple", "simple/3/-", "small", "small/2/info"};
        for (int i = 0; i < cases.length; i += 2) {
            if (cases[i].startsWith("+")) {
                // The qualifier entry's partner is the empty string. Stepping i by 2 skips it
                // together with the qualifier.
                RuntimeEnvironment.setQualifiers(cases[i]);
                continue;
            }
            bundle.setApp_issue_cell_type(cases[i]);
            // A new activity per case, so the type is read again and the grid is rebuilt.
            ShelfActivity shelf = openShelf(new Intent(app, ShelfActivity.class));
            View first = shelf.mRecyclerView.findViewHolderForLayoutPosition(1).itemView;
            assertEquals("Spring 2026", text(first, R.id.titleLabel));
            // cases[i] becomes the assertion message, naming the case that failed.
            assertEquals(cases[i], cases[i + 1], IssueAdapter.issueCellType + "/"
                    + ((GridLayoutManager) shelf.mRecyclerView.getLayoutManager()).getSpanCount()
                    + (first.findViewById(R.id.infoLabel) != null ? "/info" : "/-"));
        }
    }
}
