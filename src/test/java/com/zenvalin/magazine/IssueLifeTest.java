/*
 * Tests an issue's life on the shelf: download with progress, extraction, reading, archiving, the
 * preview screen and downloads found or requested at start. The test registers itself on the
 * greenrobot EventBus and records what the watched cell shows at each DownloadIssueProgressEvent.
 * SlowNetwork, also registered, holds the posting thread on a semaphore until that record is made.
 * Most tests click a cell's action button and then wait for extraction, a label or a dialog.
 */
package com.zenvalin.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.activities.PreviewActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.activities.SplashActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.CircleLoadingView;
import com.zenvalin.magazine.views.IssueCellView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IssueLifeTest extends AppTestBase {

    /**
     * Must be set before this test registers on the bus, because the event handler reads it.
     */
    private IssueCellView watched;
    /**
     * Each entry holds the ring's visibility, the ring's percent, the loading label and the file
     * size label, separated by spaces.
     */
    private final List<String> progress = new ArrayList<>();
    /**
     * Starts with no permits. One permit is released for each step recorded.
     */
    private final Semaphore shown = new Semaphore(0);

    /** Heard after the cell's own handler: what the cell shows at each download step. */
    public void onEventMainThread(DownloadIssueProgressEvent event) throws Exception {
        // Visibility prints as its int, so 0 stands for View.VISIBLE. The ring's percent is a
        // private field and is read by reflection.
        View ring = view(watched, R.id.cirleLoadingView);
        Field percent = CircleLoadingView.class.getDeclaredField("percent");
        percent.setAccessible(true);
        progress.add(ring.getVisibility() + " " + percent.get(ring) + " " + text(watched, R.id.loadingLabel)
                + " " + text(watched, R.id.fileSizeLabel));
        shown.release();
    }

    /** Holds the download until the cell has shown each step, as a slower network would. */
    public class SlowNetwork {
        public void onEvent(DownloadIssueProgressEvent event) throws InterruptedException {
            // onEvent runs on the posting thread, so the download waits here for up to 10 s. The
            // tryAcquire result is ignored: a step that is never recorded only slows the download
            // down.
            shown.tryAcquire(10, TimeUnit.SECONDS);
        }
    }

    private static View view(IssueCellView c, int id) {
        return c.itemView.findViewById(id);
    }

    private static String text(IssueCellView c, int id) {
        return ((TextView) view(c, id)).getText().toString();
    }

    /** The cell of the named issue, scrolled into view. */
    private static IssueCellView cell(ShelfActivity shelf, String name) {
        // Each position is scrolled into view and laid out before it is looked up, so this works
        // on any screen height. Position 0 is the header and is skipped.
        for (int i = 1; i < shelf.mRecyclerView.getAdapter().getItemCount(); i++) {
            shelf.mRecyclerView.scrollToPosition(i);
            waitFor("the layout", () -> true);
            IssueCellView c = (IssueCellView) shelf.mRecyclerView.findViewHolderForAdapterPosition(i);
            if (c.getIssue().getName().equals(name)) return c;
        }
        throw new AssertionError("no cell for " + name);
    }

    private static IssueCellView downloaded(ShelfActivity shelf, String name) {
        IssueCellView c = cell(shelf, name);
        c.mActionButton.performClick();
        // Returns only once the package is extracted, so the next click on the action reads the
        // issue.
        waitFor("the extraction", () -> c.getIssue().isExtracted());
        return c;
    }

    private static File folder(String name) {
        return new File(AppConfiguration.getMagazinesDirectory(), name);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static boolean tall(View image) {
        // Compares the drawable's intrinsic height with its width, which tells the 60x80 cover
        // from the 80x60 screenshots.
        return ((ImageView) image).getDrawable().getIntrinsicHeight() > ((ImageView) image).getDrawable().getIntrinsicWidth();
    }

    private static String text(PreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    private static boolean extracted(String name) {
        // Asks the issue collection rather than a cell, so the answer still holds after the shelf
        // rebuilds its cells.
        return ApplicationManager.getInstance().getIssueCollection().getIssueByName(name).isExtracted();
    }

    private String get(int id) {
        return app.getString(id);
    }

    @Test
    public void theActionDownloadsAFreeIssueWithProgressThenExtractsIt() {
        ShelfActivity shelf = openShelf();
        watched = cell(shelf, "spring-2026");
        // Registered after the cell is found and before the click, so every progress event is
        // recorded.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(new SlowNetwork());
        watched.mActionButton.performClick();
        waitFor("the extraction", () -> watched.getIssue().isExtracted() && view(watched, R.id.archiveButton).isShown());
        // The stub package arrives in one step, so exactly one entry is recorded: the ring visible
        // at 100 with "100% (0 MB)".
        assertEquals("[0 100 " + get(R.string.DOWNLOADING_TEXT) + " 100% (0 MB)]", progress.toString());
        assertEquals(get(R.string.ACTION_DOWNLOADED_TEXT), watched.mActionButton.getText().toString());
        assertEquals(View.GONE, view(watched, R.id.cirleLoadingView).getVisibility());
        // Once extracted, the ring is hidden and the loading label is empty.
        assertEquals("", text(watched, R.id.loadingLabel));
    }

    @Test
    public void aPackageThatArrivesAsTheShelfRebuildsIsStillExtracted() throws Exception {
        ShelfActivity shelf = openShelf();
        IssueCellView c = cell(shelf, "spring-2026");
        c.mActionButton.performClick();
        // waits without running the main looper, so the completion event stays queued
        for (long end = System.currentTimeMillis() + 30000; !c.getIssue().isDownloaded(); Thread.sleep(20)) {
            // A 30 s limit turns a hung download into a failed assertion.
            assertTrue("timed out waiting for the package", System.currentTimeMillis() < end);
        }
        // Rebuilds the shelf while the completion event is still queued. The queued event must
        // still lead to extraction.
        shelf.presentIssues();
        waitFor("the extraction", () -> extracted("spring-2026"));
        // The cell is looked up again because the rebuild replaced the old one.
        assertEquals(get(R.string.ACTION_DOWNLOADED_TEXT), cell(shelf, "spring-2026").mActionButton.getText().toString());
    }

    @Test
    public void aMissingPackageEndsInTheErrorLabelAndOfflineTheConnectionDialogShows() {
        ShelfActivity shelf = openShelf();
        Menu menu = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Selects the Culture category, where archive-2025 is listed.
            if (menu.getItem(i).getTitle().toString().equals("Culture")) shelf.onNavigationItemSelected(menu.getItem(i));
        }
        IssueCellView archive = cell(shelf, "archive-2025");
        archive.mActionButton.performClick();
        // The package for archive-2025 is missing, so the download fails with the IO error label.
        waitFor("the error label", () -> text(archive, R.id.loadingLabel).equals(get(R.string.ERROR_DOWNLOAD_TASK_IO)));
        // The failed issue is left neither downloading nor downloaded, and its button is back to
        // FREE_TEXT so it can be tried again.
        assertFalse(archive.getIssue().isDownloading() || archive.getIssue().isDownloaded());
        assertEquals(get(R.string.FREE_TEXT), archive.mActionButton.getText().toString());

        goOffline();
        // Offline, the click shows the connection dialog and starts no download.
        archive.mActionButton.performClick();
        waitFor("the dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals(get(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE), shadowOf(dialog()).getMessage().toString());
        assertFalse(archive.getIssue().isDownloading());
    }

    @Test
    public void readFadesTheOverlayAndOpensTheFirstPageAndABrokenBookShowsAToast() throws Exception {
        ShelfActivity shelf = openShelf();
        IssueCellView c = downloaded(shelf, "spring-2026");
        View overlay = shelf.findViewById(R.id.issue_background);
        // On a downloaded issue the action reads instead of downloading.
        c.mActionButton.performClick();
        // The overlay appears at once. Idling 500 ms lets its fade finish at alpha 1.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, overlay.getAlpha(), 0f);
        waitFor("the reader", () -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent intent = nextStarted(shelf);
        assertEquals(IssueActivity.class.getName(), intent.getComponent().getClassName());
        IssueActivity reader = Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
        ViewPager pager = reader.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // The reader opens on page 0 of 3, loading page1.html from the issue's folder as a file
        // URL.
        assertEquals("file://" + new File(folder("spring-2026"), "page1.html").getPath(),
                shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl());

        // Truncated JSON, so the book can no longer be parsed.
        Files.writeString(new File(folder("spring-2026"), "book.json").toPath(), "{\"title\":");
        c.mActionButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("the toast", () -> get(R.string.ISSUE_OPENING_FAILED_MESSAGE).equals(ShadowToast.getTextOfLatestToast()));
        // A broken book gives the toast and starts no reader.
        assertEquals(null, nextStarted(shelf));
    }

    @Test
    public void archiveAsksAndOnlyYesDeletesTheIssue() {
        ShelfActivity shelf = openShelf();
        IssueCellView c = downloaded(shelf, "spring-2026");
        view(c, R.id.archiveButton).performClick();
        assertEquals(get(R.string.ARCHIVE_ALERT_MESSAGE), shadowOf(dialog()).getMessage().toString());
        // Only after the negative button is checked to leave the issue in place does the positive
        // button delete it.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the dialog to close", () -> !dialog().isShowing());
        assertTrue(c.getIssue().isExtracted());

        view(c, R.id.archiveButton).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cell", () -> c.mActionButton.getText().toString().equals(get(R.string.FREE_TEXT)));
        assertFalse(folder("spring-2026").exists());
        // Archiving removes the folder, returns the button to FREE_TEXT and hides the archive
        // button.
        assertEquals(View.GONE, view(c, R.id.archiveButton).getVisibility());
    }

    @Test
    public void previewShowsCoverThenScreenshotsAndOnlyItsActionActs() {
        ShelfActivity shelf = openShelf();
        IssueCellView c = cell(shelf, "spring-2026");
        // The loop runs twice, closing the first time and using the action the second, so the
        // folder check below is false then true.
        for (int button : new int[] {R.id.button_close, R.id.button_action}) {
            view(c, R.id.issueCover).performClick();
            Intent intent = nextStarted(shelf);
            PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
            // Title, date, description and action text are joined with spaces into one string to
            // compare.
            assertEquals("Spring 2026 2026-03-01 " + c.getIssue().getInfo() + " " + get(R.string.FREE_TEXT), text(preview, R.id.issueTitle)
                    + " " + text(preview, R.id.issueDate) + " " + text(preview, R.id.issueDescription) + " " + text(preview, R.id.button_action));
            ViewPager pager = preview.findViewById(R.id.coverViewPager);
            assertEquals(3, pager.getAdapter().getCount());
            // The cover stands (60x80) on the first page; the screenshots after it lie (80x60).
            waitFor("the cover", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
            assertTrue(tall(pager.getChildAt(0)));
            // Jumps to the last page without animation. With the pager's default offscreen limit
            // of one, its children are then only screenshot pages.
            pager.setCurrentItem(2, false);
            waitFor("the screenshots", () -> ((ImageView) pager.getChildAt(1)).getDrawable() != null);
            assertFalse(tall(pager.getChildAt(0)) || tall(pager.getChildAt(1)));
            preview.findViewById(button).performClick();
            assertTrue(preview.isFinishing());
            // Robolectric does not deliver activity results by itself, so the preview's result is
            // handed to the shelf here.
            shadowOf(shelf).receiveResult(intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            waitFor("the result", () -> true);
            assertEquals(button == R.id.button_action, folder("spring-2026").exists());
        }
        // The second pass used the action, which downloads the issue. Waiting for extraction lets
        // it finish before the test ends.
        waitFor("the extraction", () -> extracted("spring-2026"));
    }

    @Test
    public void aShelfForANewTaskDownloadsTheNamedIssueOnly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onLicenceValid(0);
        waitFor("the splash to open the shelf", splash::isFinishing);
        // The shelf intent that the splash started gets the new-task flag, the case in which the
        // shelf reads START_DOWNLOAD.
        Intent intent = nextStarted(splash).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openShelf(new Intent(intent).putExtra("START_DOWNLOAD", "no-such-issue"));
        // An unknown name downloads nothing, so the magazines directory stays empty.
        assertEquals(0, new File(AppConfiguration.getMagazinesDirectory()).list().length);

        openShelf(new Intent(intent).putExtra("START_DOWNLOAD", "spring-2026"));
        waitFor("the extraction", () -> extracted("spring-2026"));
        // Only the named issue's folder is created.
        assertEquals(1, new File(AppConfiguration.getMagazinesDirectory()).list().length);
    }

    @Test
    public void aDownloadedPackageFoundAtStartIsExtracted() throws Exception {
        folder("spring-2026").mkdirs();
        // A package left in the issue's folder before start counts as downloaded, and opening the
        // shelf extracts it.
        Files.copy(Paths.get("stubs/data/packages/spring-2026.zip"), new File(folder("spring-2026"), "spring-2026.zip").toPath());
        ShelfActivity shelf = openShelf();
        waitFor("the extraction", () -> extracted("spring-2026"));
        assertEquals(get(R.string.ACTION_DOWNLOADED_TEXT), cell(shelf, "spring-2026").mActionButton.getText().toString());
    }
}
