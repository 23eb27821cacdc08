/*
 * Runs the account flows end to end under Robolectric. Each test opens the shelf from the
 * launcher, then works the drawer header, account, profile and shelf screens through typed text
 * and clicks, and checks the results against what PublisherServer answers. click idles the main
 * looper, so local results show at once, but server answers arrive later and are awaited with
 * waitFor. screen and started assert which activity the previous step launched and then build it,
 * which is how a test follows the app from one screen to the next. Besides the visible outcome,
 * the tests check that no password is kept in the default preferences and that closed screens
 * leave the event bus.
 */
package com.zenvalin.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvalin.magazine.activities.AccountActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.UserActivity;
import com.zenvalin.magazine.managers.MessageManager;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.network.NetworkManager;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.IssueCellView;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PublisherServer;

public class AccountsTest extends AppTestBase {

    /**
     * newAccount registers PASSWORD and signIn types both values, so sign-in only succeeds because
     * the two use the same pair.
     */
    private static final String ANN = "ann@example.com", PASSWORD = "secret1";

    /** An account made on the server directly (not through the app), confirmed or not. */
    private static void newAccount(String email, boolean confirmed) {
        // Goes to the same sign-up and confirmation URLs the app reads from AppConfiguration.
        // Confirming sends the code PublisherServer expects for this email, so an unconfirmed
        // account is simply one whose second request is skipped.
        new NetworkManager(AppConfiguration.getReaderSignUpUrl())
                .post(Map.of("name", "Ann", "email", email, "password", PASSWORD, "newsletter", true));
        if (confirmed) new NetworkManager(AppConfiguration.getReaderConfirmationUrl())
                .post(Map.of("email", email, "code", PublisherServer.confirmationCodeFor(email)));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(View view) {
        view.performClick();
        // Runs whatever the click posted to the main looper, so callers see its local effects as
        // soon as click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static String text(View view) {
        // A missing view yields null rather than an exception, so an assertion on it fails on the
        // value.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static View header(ShelfActivity shelf, int id) {
        // The drawer buttons and labels live in the NavigationView's first header view, not in the
        // activity layout.
        return ((NavigationView) shelf.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    /** Clicks a drawer header button and opens the account screen it starts. */
    private static AccountActivity account(ShelfActivity shelf, int button) {
        click(header(shelf, button));
        return started(shelf, AccountActivity.class);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        return screen(from, type).get();
    }

    /**
     * Takes the next intent the activity started and checks that it names the expected class. The
     * activity is then built from that same intent, so any extras the app passed reach it. The
     * controller is returned so callers can close the screen later.
     */
    private static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Closes screens as Android does once they have finished: nothing on them hears the server's answers any more. */
    private static void closeAndAssertOffTheBus(ActivityController<?>... screens) {
        // Each screen goes through pause, stop and destroy in that order. The assertion then
        // covers the whole bus, so the shelf and any other live screen must also have no
        // ApiRequestCompleteEvent subscriber.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ApiRequestCompleteEvent.class));
    }

    /** The password is kept in no preference. */
    private void assertNotKept(String password) {
        // Scans every value in the default preferences, so the check passes only if no key at all
        // holds the password.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue(password));
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left over from an
        // earlier step would end the wait at once.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in on an open account screen and waits for it to close. */
    private static void signIn(AccountActivity account) {
        type(account, R.id.input_email, ANN);
        type(account, R.id.input_password, PASSWORD);
        click(account, R.id.button_login);
        // The login answer comes back asynchronously, so the helper waits until the screen calls
        // finish.
        waitFor("the account screen to close", account::isFinishing);
    }

    private static void selectCategory(ShelfActivity shelf, String title) {
        Menu menu = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        // The activity's handler is called directly for every item whose title matches; a title
        // that matches nothing selects nothing and raises no error.
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) shelf.onNavigationItemSelected(menu.getItem(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The issue's cell action, scrolling the shelf to it as a reader would. */
    private static Button action(ShelfActivity shelf, String issue) {
        RecyclerView list = shelf.mRecyclerView;
        // RecyclerView keeps holders only for positions on screen, so each position is scrolled
        // into view before its holder is looked up. If no cell carries that issue name the method
        // returns null, which text turns into null.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            Object cell = list.findViewHolderForAdapterPosition(position);
            if (cell instanceof IssueCellView && ((IssueCellView) cell).getIssue().getName().equals(issue)) {
                return ((IssueCellView) cell).mActionButton;
            }
        }
        return null;
    }

    /**
     * Signed out means no session and all three header labels back to their signed-out strings.
     */
    private void assertSignedOut(ShelfActivity shelf) {
        assertFalse(Reader.isUserSession());
        assertEquals(app.getString(R.string.SIDE_MENU_YOUR_ACCOUNT), text(header(shelf, R.id.account_name)));
        assertEquals(app.getString(R.string.SIDE_MENU_SIGN_IN), text(header(shelf, R.id.button_left)));
        assertEquals(app.getString(R.string.SIDE_MENU_SIGN_UP), text(header(shelf, R.id.button_right)));
    }

    @Test
    public void signUpShowsTheConfirmationAndTheRightCodeConfirms() {
        ShelfActivity shelf = openShelf();
        AccountActivity account = account(shelf, R.id.button_right);
        type(account, R.id.input_fullname, "Bea");
        type(account, R.id.input_email, "bea@example.com");
        type(account, R.id.input_password, PASSWORD);
        click(account, R.id.button_signup);
        // The confirmation form replaces the sign-up form, so input_code exists only after the
        // server has answered the sign-up.
        waitFor("the confirmation", () -> account.findViewById(R.id.input_code) != null);
        assertNotKept(PASSWORD);

        // A wrong code must show the server's refusal and leave no session; the right code then
        // comes from PublisherServer for the same email.
        type(account, R.id.input_code, "wrong");
        click(account, R.id.button_confirm);
        waitForToast("Invalid confirmation code");
        assertFalse(Reader.isUserSession());

        type(account, R.id.input_code, PublisherServer.confirmationCodeFor("bea@example.com"));
        click(account, R.id.button_confirm);
        waitFor("the account screen to close", account::isFinishing);
        assertTrue(Reader.isUserSession());
        // The drawer header shows the full name typed at sign-up.
        assertEquals("Bea", text(header(shelf, R.id.account_name)));
    }

    @Test
    public void signInSavesTheSessionButNotThePasswordAndOpensTheProfile() {
        newAccount(ANN, true);
        ShelfActivity shelf = openShelf();
        click(header(shelf, R.id.button_left));
        // screen is used instead of started so that the controller can be closed at the end.
        ActivityController<AccountActivity> account = screen(shelf, AccountActivity.class);
        // the sign-in form, shown again after the sign-up form, still hears its answer
        click(account.get(), R.id.button_switch);
        click(account.get(), R.id.button_switch);
        signIn(account.get());
        assertTrue(Reader.isUserSession());
        assertNotKept(PASSWORD);
        // The shelf is still open, so this also requires the shelf to hold no
        // ApiRequestCompleteEvent subscription at this point.
        closeAndAssertOffTheBus(account);
        assertEquals("Ann", text(header(shelf, R.id.account_name)));
        // After a successful sign-in the shelf starts the profile on its own, with no further
        // click.
        UserActivity user = started(shelf, UserActivity.class);
        assertTrue(user.findViewById(R.id.button_signout) != null);
    }

    @Test
    public void signInRefusesBadFieldsWrongPasswordsAndUnconfirmedAccounts() {
        newAccount(ANN, false);
        ShelfActivity shelf = openShelf();
        AccountActivity account = account(shelf, R.id.button_left);
        // The progress bar is looked up before any click so its state can be checked after the
        // local refusals.
        View progress = account.findViewById(R.id.progress_bar);

        // A malformed email and then a too-short password are refused on the device: each toast is
        // there right after the click, and the progress bar stays invisible.
        type(account, R.id.input_email, "ann.example.com");
        type(account, R.id.input_password, PASSWORD);
        click(account, R.id.button_login);
        assertEquals(MessageManager.messageCheckField("Email"), ShadowToast.getTextOfLatestToast());
        type(account, R.id.input_email, ANN);
        type(account, R.id.input_password, "short");
        click(account, R.id.button_login);
        assertEquals(MessageManager.messageCheckField("Password"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // A wrong password does reach the server, so its answer is awaited.
        type(account, R.id.input_password, "wrong-password");
        click(account, R.id.button_login);
        waitForToast("Wrong email or password");

        // The right password for the unconfirmed account produces an info label instead of a
        // session, and the screen stays open.
        type(account, R.id.input_password, PASSWORD);
        click(account, R.id.button_login);
        waitFor("the not-confirmed info", () -> account.findViewById(R.id.label_info) != null);
        assertEquals(app.getString(R.string.account_info_confirm_first), text(account.findViewById(R.id.label_info)));
        assertFalse(Reader.isUserSession());
        assertFalse(account.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersForKnownEmailsAndRefusesUnknownOnes() {
        newAccount(ANN, true);
        ShelfActivity shelf = openShelf();
        AccountActivity account = account(shelf, R.id.button_left);
        click(account, R.id.button_forgot);
        type(account, R.id.input_forgot_email, ANN);
        click(account, R.id.button_send);
        // A known email gets a toast that names it back, and an unknown one gets the server's
        // refusal.
        waitForToast("A link to reset your password was sent to " + ANN);
        type(account, R.id.input_forgot_email, "nobody@example.com");
        click(account, R.id.button_send);
        waitForToast("No reader with this email");
    }

    @Test
    public void profileEditsAndSavesTheReaderAndKeepsNoPassword() {
        newAccount(ANN, true);
        ShelfActivity shelf = openShelf();
        click(header(shelf, R.id.button_left));
        ActivityController<AccountActivity> account = screen(shelf, AccountActivity.class);
        signIn(account.get());
        ActivityController<UserActivity> profile = screen(shelf, UserActivity.class);
        UserActivity user = profile.get();
        // The profile shows an empty password field, not the stored one.
        assertEquals("", text(user.findViewById(R.id.input_password)));
        View name = user.findViewById(R.id.input_fullname), save = user.findViewById(R.id.button_save);
        Button newsletter = user.findViewById(R.id.button_newsletter);
        // The fields start read-only and save stays hidden; pressing the edit button enables the
        // name, and typing a new name reveals save.
        assertFalse(name.isEnabled());
        assertFalse(newsletter.isEnabled());
        assertEquals(View.GONE, save.getVisibility());

        click(user, R.id.button_edit_fullname);
        assertTrue(name.isEnabled());
        type(user, R.id.input_fullname, "Ann Lee");
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals("SUBSCRIBE", text(newsletter));
        click(newsletter);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("NOT SUBSCRIBE", text(newsletter));

        // Once the profile closes, the stored reader and the drawer header must both carry the new
        // name, and the newsletter must be off.
        click(save);
        waitFor("the profile to close", user::isFinishing);
        assertEquals("Ann Lee", Reader.getUser().fullname);
        assertFalse(Reader.getUser().isSubscribeNewsletter);
        assertEquals("Ann Lee", text(header(shelf, R.id.account_name)));
        closeAndAssertOffTheBus(account, profile);

        // With a reader signed in, the left header button opens the profile; this second visit
        // changes only the password and checks that it is not kept.
        click(header(shelf, R.id.button_left));
        user = started(shelf, UserActivity.class);
        type(user, R.id.input_password, "secret2");
        click(user, R.id.button_save);
        waitFor("the profile to close", user::isFinishing);
        assertNotKept("secret2");
    }

    @Test
    public void redeemFromTheDrawerSignsInThenUnlocksTheIssue() {
        newAccount(ANN, true);
        ShelfActivity shelf = openShelf();
        String download = app.getString(R.string.FREE_TEXT);
        // The issue starts locked: its action shows something other than the free label.
        assertNotEquals(download, text(action(shelf, "summer-2026")));
        Menu menu = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        // Redeeming from the drawer needs a session, so the account screen opens first and the
        // profile follows the sign-in.
        shelf.onNavigationItemSelected(menu.findItem(R.id.nav_redeem));
        signIn(started(shelf, AccountActivity.class));
        UserActivity user = started(shelf, UserActivity.class);

        // A three-letter code fails the local field check at once, an unknown code gets the
        // server's refusal, and the known code closes the profile and turns the issue's action
        // into the free label.
        type(user, R.id.input_redeem_code, "ABC");
        click(user, R.id.button_redeem_code);
        assertEquals(MessageManager.messageCheckField("Redeem Code"), ShadowToast.getTextOfLatestToast());
        type(user, R.id.input_redeem_code, "NOCODE1");
        click(user, R.id.button_redeem_code);
        waitForToast("Invalid code");
        type(user, R.id.input_redeem_code, "REDEEM2026");
        click(user, R.id.button_redeem_code);
        waitFor("the shelf to unlock summer-2026", () -> user.isFinishing() && download.equals(text(action(shelf, "summer-2026"))));
    }

    @Test
    public void signOutFromTheProfileOrTheDrawerEndsTheSession() {
        newAccount(ANN, true);
        ShelfActivity shelf = openShelf();
        signIn(account(shelf, R.id.button_left));
        UserActivity user = started(shelf, UserActivity.class);
        // Signing out on the profile finishes it straight away, and the drawer shows the
        // signed-out labels with no wait.
        click(user, R.id.button_signout);
        assertTrue(user.isFinishing());
        assertSignedOut(shelf);

        signIn(account(shelf, R.id.button_left));
        assertTrue(Reader.isUserSession());
        // While a reader is signed in, the right header button signs out instead of opening
        // sign-up.
        click(header(shelf, R.id.button_right));
        assertSignedOut(shelf);
    }

    @Test
    public void optinIssueAsksForAnAccountAndUnlocksForASignedInReader() {
        newAccount(ANN, true);
        ShelfActivity shelf = openShelf();
        // The issue is listed under this category, so the shelf must be filtered to it before
        // action can find the cell.
        selectCategory(shelf, "Culture");
        assertEquals(app.getString(R.string.ACTION_UNLOCK_TEXT), text(action(shelf, "winter-2026")));
        // For a reader who is signed out, tapping unlock opens the account screen.
        click(action(shelf, "winter-2026"));
        signIn(started(shelf, AccountActivity.class));

        // Refresh reloads the shelf, so every poll selects the category again before it reads the
        // issue's label.
        shadowOf(shelf).clickMenuItem(R.id.action_refresh);
        waitFor("the shelf to reload", () -> {
            selectCategory(shelf, "Culture");
            return app.getString(R.string.FREE_TEXT).equals(text(action(shelf, "winter-2026")));
        });
    }
}
