/*
 * Runs the magazine shelf screen: a grid of issues, a navigation drawer with account actions and
 * categories, pull-to-refresh, and in-app purchases. A refresh downloads the shared Bundle; its
 * listener callback loads the IssueCollection, whose IssueCollectionLoadedEvent arrives on the
 * EventBus and calls presentIssues, which rebuilds the toolbar, drawer, background and grid
 * through updateView. Purchases and restores from InAppManager are collected into
 * TransactionDetails lists and sent to a verification job, whose result events trigger another
 * refresh. Reading an issue fades in an overlay, runs a job that parses the book, and opens
 * IssueActivity when the completion event arrives. onCreate must bind views and load settings and
 * the collection before initializeBundle, because updateView reads all of them.
 */
package com.zenvalin.magazine.activities;

import android.databinding.DataBindingUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.path.android.jobqueue.JobManager;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.databinding.ActivityShelfBinding;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyCompleteEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;
import com.zenvalin.magazine.utils.events.RestorePurchasesErrorEvent;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.utils.jobs.ApiPurchaseVerifierJob;
import com.zenvalin.magazine.utils.jobs.ParseBookJsonJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.ShelfHeaderNavigationView;
import com.zenvalin.magazine.views.adapters.IssueAdapter;
import com.zenvalin.magazine.views.recycler.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.AppRate;

/**
 * Acts as the callback target for the drawer menu, swipe-to-refresh, billing, Bundle download and
 * drawer header buttons, and also receives EventBus events through its onEventMainThread methods.
 */
@SuppressWarnings("ResourceType")
public class ShelfActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        InAppManager.InAppPurchaseListener, Bundle.onBundleUpdatedListener,
        ShelfHeaderNavigationView.HeaderNavigationViewListener {

    private static final String TAG = "ShelfActivity";

    /**
     * Request codes passed to startActivityForResult and told apart in onActivityResult; each must
     * differ from the others and from STANDALONE_MAGAZINE_ACTIVITY_FINISH.
     */
    static final int SHELF_CHECKOUT_REQUEST_CODE = 0xcafe;
    static final int PIN_ACTIVITY_REQUEST_CODE = 2;
    static final int INFO_ACTIVITY_REQUEST_CODE = 0xface;
    static final int PREVIEW_ACTIVITY_REQUEST_CODE = 3;
    static final int SEND_EMAIL_ACTIVITY_REQUEST_CODE = 4;

    /**
     * Set to the most recently created shelf in onCreate so code outside this class can reach the
     * running activity.
     */
    public static ShelfActivity instance;

    /**
     * Used both as the request code for IssueActivity in viewIssue and as the result code that
     * makes onActivityResult finish the shelf.
     */
    public static final int STANDALONE_MAGAZINE_ACTIVITY_FINISH = 1;

    public static final String ISSUE_CELL_TYPE_SIMPLE = "simple";
    public static final String ISSUE_CELL_TYPE_LARGE = "large";
    public static final String ISSUE_CELL_TYPE_PREVIEW = "preview";
    public static final String ISSUE_CELL_TYPE_SMALL = "small";
    /**
     * Shared mutable cell type, reassigned by initializeRecyclerView on every view update, then
     * read by gridViewGetColumns and the span lookup; it must be assigned before either of them
     * runs.
     */
    public static String ISSUE_CELL_TYPE = ISSUE_CELL_TYPE_SIMPLE;

    /**
     * Holds the cell that opened the preview so that a RESULT_OK from PreviewActivity can replay
     * that cell's action button.
     */
    public static IssueCellView selectedIssueCellView;

    /* Info Modal */
    private final String ASSETS_URL_INFO = "file:///android_asset/info.html";
    /**
     * Asset pages loaded by InfoActivity for the about screen and the opt-in dialog.
     */
    private final String ASSETS_URL_OPTIN = "file:///android_asset/optin.html";

    private Settings settings;
    private IssueCollection issueCollection;
    private Bundle bundle;

    private InAppManager inAppManager;

    JobManager jobManager;

    /**
     * Set true when the drawer's restore item is chosen and cleared when verification completes,
     * so that the success toast can say restore rather than purchase.
     */
    private boolean isRestoringIssue = false;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.shelfBackgroundView)
    RelativeLayout mShelfBackgroundView;

    @BindView(R.id.issue_background)
    TextView mIssueBackground;

    @BindView(R.id.shelfBackgroundImage)
    ImageView mShelfBackgroundImage;

    /**
     * Looked up with findViewById in setupToolbar instead of bound by ButterKnife.
     */
    private Toolbar mToolbar;

    /**
     * The window content root, faded in once in onCreate.
     */
    @BindView(android.R.id.content)
    View mContent;

    @BindView(R.id.recyler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.nav_view)
    NavigationView mNavigationView;

    /**
     * Filled by ButterKnife.bind in onCreate, so these strings are null before that call.
     */
    @BindString(R.string.ISSUE_PURCHASE_FAILED_TITLE)
    String sErrorPurchase;
    @BindString(R.string.ERROR_DOWNLOAD_TASK_IO)
    String sErrorDownload;
    @BindString(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE)
    String sPurchaseComplete;
    @BindString(R.string.INFO_PURCHASES_UNLOCKED)
    String sInfoPurchaseUnlocked;
    @BindString(R.string.RESTORE_ISSUE_SUCCESS)
    String sRestoreIssueSuccess;
    @BindString(R.string.SIDE_MENU_REDEEM)
    String sReedemCode;

    @BindString(R.string.TITLE_CLOSE)
    String sClose;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE)
    String sNoConnectionTitle;
    @BindString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE)
    String sNoConnection;
    /**
     * Used as the positive and negative buttons of the no-connection dialog.
     */
    @BindString(R.string.TITLE_OK)
    String sYes;
    @BindString(R.string.TITLE_CANCEL)
    String sNo;

    /**
     * Kept so the previous decoration can be removed before a new one is added on the next
     * rebuild.
     */
    private SpaceItemDecoration spaceItemDecoration;

    /**
     * Maps the bundle's configured cell type to one of the four known types. Examples: null gives
     * large, "small" on a phone gives large, "preview" gives preview, and an unknown value such as
     * "grid" gives simple.
     */
    private String getIssueCellType() {
        String type;

        // Needs bundle to be set, so this runs only after initializeBundle has assigned it.
        String gridParamValue = bundle.getApp_issue_cell_type();

        if (gridParamValue != null) {
            // on phones, small cells are shown as large ones
            if (AppConfiguration.getDeviceType().equals("phone") && gridParamValue.equals(ISSUE_CELL_TYPE_SMALL)) {
                gridParamValue = ISSUE_CELL_TYPE_LARGE;
            }

            // keep simple cell type as default for invalid input
            type = gridParamValue.equals(ISSUE_CELL_TYPE_PREVIEW) ? ISSUE_CELL_TYPE_PREVIEW :
                    gridParamValue.equals(ISSUE_CELL_TYPE_LARGE) ? ISSUE_CELL_TYPE_LARGE :
                            gridParamValue.equals(ISSUE_CELL_TYPE_SMALL) ? ISSUE_CELL_TYPE_SMALL :
                                    ISSUE_CELL_TYPE_SIMPLE;
        } else {
            // With no configured value the fallback is large, not the simple type used for invalid
            // input.
            type = ISSUE_CELL_TYPE_LARGE;
        }

        return type;
    }

    /**
     * Column count for the grid: simple gives 3 on tablets and 2 on phones, small gives 2, and
     * preview or large give 1.
     */
    private int gridViewGetColumns() {
        // increase columns for simple case
        int columns;

        if (ISSUE_CELL_TYPE.equals(ISSUE_CELL_TYPE_SIMPLE)) {
            // increase columns only for tablet or larger
            columns = !AppConfiguration.getDeviceType().equals("phone") ? 3 : 2;
        } else if (ISSUE_CELL_TYPE.equals(ISSUE_CELL_TYPE_SMALL)) {
            columns = 2;
        } else {
            columns = 1;
        }
        return columns;
    }

    /**
     * Takes the shared Bundle and registers this activity for its download callbacks, then builds
     * the whole view once from the current bundle data.
     */
    private void initializeBundle() {
        bundle = ApplicationManager.getInstance().getBundle();
        bundle.setBundleUpdatedListener(this);
        updateView();
    }

    /**
     * Rebuilds the grid from scratch on every view update, creating a new layout manager,
     * decoration and adapter from the current cell type and issue collection.
     */
    private void initializeRecyclerView() {
        ISSUE_CELL_TYPE = getIssueCellType();
        final int columnsCount = gridViewGetColumns();

        // The decoration adds spacing between items, so an earlier one is removed first; otherwise
        // repeated updates would stack their spacing.
        if (spaceItemDecoration == null) {
            // The margin is truncated to whole pixels by the int cast, for example 12.75 becomes
            // 12.
            spaceItemDecoration = new SpaceItemDecoration((int) getIssueCellMargin(), columnsCount);
        } else {
            mRecyclerView.removeItemDecoration(spaceItemDecoration);
            spaceItemDecoration = new SpaceItemDecoration((int) getIssueCellMargin(), columnsCount);
        }

        mRecyclerView.addItemDecoration(spaceItemDecoration);

        // Declares that content changes do not change the RecyclerView's own size, which lets it
        // skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnsCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // A fresh adapter is attached each time, so all cells are bound again from the current
        // collection and cell type.
        issueAdapter = new IssueAdapter(issueCollection, ISSUE_CELL_TYPE);
        mRecyclerView.setAdapter(issueAdapter);

        // in multi-column layouts the first two positions span the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with 3 columns in simple mode: positions 0 and 1 get span 3, so each
                // takes a full row, and position 2 onward get span 1, so three share a row. In
                // large or preview mode every item gets the full column count.
                return (ISSUE_CELL_TYPE.equals("simple") || ISSUE_CELL_TYPE.equals("small")) && position != 0 && position != 1 ? 1 : columnsCount;
            }
        });
    }

    /**
     * Applies the bundle's gradient as the shelf background, then loads an optional image over it
     * with Glide, or clears the image when none is configured.
     */
    @SuppressLint("NewApi")
    private void loadBackground() {
        // The gradient is set on every call, whether or not an image follows.
        mShelfBackgroundView.setBackground(bundle.getGradientDrawable());

        String backgroundImage = bundle.getApp_shelf_image();
        if (null != backgroundImage && backgroundImage.length() > 0) {
            String fileToLoad = "http://cdn.shelf-host.example/" + bundle.getApp_shelf_image();
            // Read before the async load so the Glide callback can choose between stretching and
            // tiling.
            final String imageRepeat = bundle.getApp_shelf_image_repeat();
            Log.i(TAG, "imageRepeat = " + imageRepeat);
            Glide.with(this)
                    .load(fileToLoad)
                    .asBitmap()
                    .into(new BitmapImageViewTarget(mShelfBackgroundImage) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The superclass sets the bitmap as loaded; only the value "repeat"
                            // replaces it with a tiled drawable.
                            super.onResourceReady(resource, glideAnimation);
                            if (imageRepeat.equals("repeat")) {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                // FIT_XY gives the drawable the whole view as the bounds it tiles over
                                mShelfBackgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                mShelfBackgroundImage.setImageDrawable(drawable);
                            }
                        }
                    });


        } else {
            // Clears any image left from an earlier bundle that did have one.
            mShelfBackgroundImage.setImageDrawable(null);
        }

    }

    /**
     * Null until the first initializeRecyclerView; presentIssues checks for that.
     */
    private IssueAdapter issueAdapter;

    /**
     * Opens an email chooser addressed to the bundle's reply-to address, with a body prefilled
     * with the user name when signed in, the app id, version and device type, ending with a
     * "Question : " prompt.
     */
    private void sendEmail() {
        final String[] addresses = {bundle.getEmail_reply_to()};
        StringBuilder subjectBuilder = new StringBuilder();

        if (Reader.isUserSession()) {
            subjectBuilder.append("Name : " + Reader.getUser().fullname + "\n");
        }
        subjectBuilder.append("App ID : " + bundle.getApp_id() + "\n");
        subjectBuilder.append("Version : " + "2.2.0" + "\n");
        subjectBuilder.append("Device : " + AppConfiguration.getDeviceType() + "\n");
        subjectBuilder.append("Question : ");

        // ACTION_SENDTO with a bare mailto: URI limits the choices to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Question from app");
        intent.putExtra(Intent.EXTRA_TEXT, subjectBuilder.toString());

        try {
            // If no activity can handle the chooser, a toast is shown instead of crashing.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.MAILTO_TITLE)), SEND_EMAIL_ACTIVITY_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ShelfActivity.this, getResources().getString(R.string.MAILTO_FAILURE_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps the drawer's first header view and registers this activity for its left, right and
     * close button presses.
     */
    private void setupHeaderNav() {
        View layout = mNavigationView.getHeaderView(0);
        shelfHeaderNavigationView = new ShelfHeaderNavigationView(mNavigationView.getContext(), layout);
        shelfHeaderNavigationView.setListener(this);
    }

    /**
     * Also unregistered from the EventBus in onDestroy.
     */
    private ShelfHeaderNavigationView shelfHeaderNavigationView;

    /**
     * Runs on every view update so the toolbar colors and title follow the latest bundle; each
     * call creates and syncs a new drawer toggle.
     */
    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(bundle.getApp_nav_background_color());
        mToolbar.setTitleTextColor(bundle.getApp_nav_title_color());
        mToolbar.setTitle(settings.appName);
        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                mToolbar,
                R.string.NAVIGATION_DRAWER_OPEN,
                R.string.NAVIGATION_DRAWER_CLOSE
        );
        mDrawerLayout.setDrawerListener(drawerToggle);
        // syncState sets the toggle's hamburger icon to match whether the drawer is open.
        drawerToggle.syncState();

        ToolbarHelper.colorizeToolbar(mToolbar, bundle.getApp_nav_button_color(), this);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Every returning activity first fades out the reading overlay. InAppManager gets the first
     * chance to handle the result, and only unhandled results are routed here by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        hideIssueBackground();
        if (!inAppManager.handleActivityResult(requestCode, resultCode, intent)) {
            // not handled by in-app billing, so handle it here
            if (requestCode == SHELF_CHECKOUT_REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK)
                    Toast.makeText(getApplicationContext(), sErrorPurchase, Toast.LENGTH_SHORT).show();

                // Refreshes after checkout whether it succeeded or not; a failure only adds the
                // toast first.
                onRefresh();

            } else if (requestCode == INFO_ACTIVITY_REQUEST_CODE) {


                if (intent != null) {

                    // Only the "reload_shelf" action from InfoActivity triggers the toast and a
                    // refresh; any other action is ignored.
                    String action = intent.getExtras().getString("action");

                    if (action != null && action.equals("reload_shelf")) {
                        Toast.makeText(getApplicationContext(), sInfoPurchaseUnlocked, Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            } else if (requestCode == PIN_ACTIVITY_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(TAG, "On Preview Mode");
                    swipeRefreshLayout.setRefreshing(true);
                    // After a successful PIN entry the listener is registered again and the
                    // existing bundle is treated as freshly downloaded, which reloads the issue
                    // collection without a network fetch.
                    bundle.setBundleUpdatedListener(this);
                    onBundleDownloaded();
                }

            } else if (requestCode == PREVIEW_ACTIVITY_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // Replays the preview cell's action, such as downloading or reading, once the
                    // preview returns RESULT_OK.
                    selectedIssueCellView.actionButtonPressed();
                }

            } else if (resultCode == STANDALONE_MAGAZINE_ACTIVITY_FINISH) {
                // A result code of 1 from any request not matched above, such as IssueActivity
                // started in viewIssue, closes the shelf.
                finish();
            } else if (resultCode == SEND_EMAIL_ACTIVITY_REQUEST_CODE) {
                Log.i(TAG, "Send email result = " + resultCode);
            }
        }
    }

    /**
     * Opens the profile for a signed-in reader, otherwise the account screen in login mode.
     */
    @Override
    public void didPressedLeftButton() {
        mDrawerLayout.closeDrawer(Gravity.START);

        if (Reader.isUserSession()) {
            openUserActivity(true);
        } else {
            openAccountActivity(false, false);
        }
    }

    /**
     * Logs out a signed-in reader, otherwise opens the account screen in sign-up mode.
     */
    @Override
    public void didPressedRightButton() {
        mDrawerLayout.closeDrawer(Gravity.START);
        if (Reader.isUserSession()) {
            Reader.logoutUser(this);
        } else {
            openAccountActivity(true, false);
        }
    }

    @Override
    public void didPressedCloseMenuButton() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    /**
     * Stops the refresh spinner; no view rebuild happens on failure.
     */
    @Override
    public void onBundleDownloadFailed() {
        Log.e(TAG, "Bundle download failed");
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Issue collection loading finishes asynchronously and reports back through
     * IssueCollectionLoadedEvent.
     */
    @Override
    public void onBundleDownloaded() {
        Log.i(TAG, "Bundle fetch finished");
        issueCollection.load();
    }

    @Override
    public void onBundlePropertiesUpdated() {
        Log.i(TAG, "Bundle update properties finished");
    }


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        // Created before the issue collection is fetched so it can be attached to it a few lines
        // later.
        inAppManager = new InAppManager(this);
        inAppManager.setInAppPurchaseListener(this);

        if (!inAppManager.isAvailable()) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // With readAgain false, defaults from the preferences XML are applied only the first time
        // and do not overwrite values the user already changed.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        //Initialize
        jobManager = ApplicationManager.getInstance().getJobManager();

        // register for events
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded so a second onCreate on the same instance does not register twice.
            EventBus.getDefault().register(this);
        }

        //binding activity
        ActivityShelfBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_shelf);
        // The data binding sets the content view, so ButterKnife.bind must come after it to find
        // the views.
        binding.setBundle(ApplicationManager.getInstance().getBundle());

        ButterKnife.bind(this);

        // Both must be set before initializeBundle, because updateView reads settings.appName and
        // the issue collection.
        settings = ApplicationManager.getInstance().getSettings();
        issueCollection = ApplicationManager.getInstance().getIssueCollection();
        issueCollection.setInAppManager(inAppManager);

        // The header is set up before initializeBundle so that the first updateNavigationView can
        // refresh it.
        setupHeaderNav();
        initializeBundle();
        setupSwipeLayout();

        mNavigationView.setNavigationItemSelectedListener(this);

        //Initialize fade-in animation.
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        slide.setDuration(2000);
        //start animation
        mContent.startAnimation(slide);

        // Posted so the scan runs after the grid has laid out its children and view holders exist.
        mRecyclerView.post(this::unzipPendingPackages);

        ApplicationManager.getInstance().getPluginManager().onShelfActivityCreated(this);

        Intent intent = getIntent();
        // Requires the flags to equal exactly FLAG_ACTIVITY_NEW_TASK; with any extra flag set, the
        // START_DOWNLOAD extra is ignored.
        if (intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
            String issue = intent.getStringExtra("START_DOWNLOAD");
            downloadIssue(issue);
        }

        // deep link to the subscribe view
        Uri data = intent.getData();
        // A launch URI whose host is "subscribe" opens the subscription screen directly.
        if (data != null && data.getHost().equals("subscribe")) {
            openSubscribeActivity();
        }

        // rate-this-app dialog bookkeeping
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shelf, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Billing resources are released before the framework tears the activity down, and the
        // shelf, its drawer header and its cells (recycled with the adapter) leave the event bus.
        inAppManager.release();
        mRecyclerView.setAdapter(null);
        EventBus.getDefault().unregister(shelfHeaderNavigationView);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Refreshes the shelf so cell states are rebuilt, and shows the error's message.
     */
    public void onEventMainThread(DownloadIssueErrorEvent event) {
        onRefresh();
        Toast.makeText(getApplicationContext(), event.getThrowable().getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(IssueCollectionLoadedEvent event) {
        presentIssues();
    }

    public void onEventMainThread(ParseBookJsonCompleteEvent event) {
        viewIssue(event.getBook());
    }

    public void onEventMainThread(ParseBookJsonErrorEvent event) {
        Toast.makeText(this, getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the restore or purchase toast, resets the restore flag, then refreshes so newly
     * unlocked issues appear; the spinner is cleared when presentIssues runs.
     */
    public void onEventMainThread(PurchaseVerifyCompleteEvent event) {
        if (isRestoringIssue) {
            Toast.makeText(this, sRestoreIssueSuccess, Toast.LENGTH_SHORT).show();
            isRestoringIssue = false;
        } else {
            Toast.makeText(getApplicationContext(), sPurchaseComplete, Toast.LENGTH_SHORT).show();
        }

        onRefresh();
    }

    /**
     * Stops the spinner and still refreshes, which starts a new bundle download when online.
     */
    public void onEventMainThread(PurchaseVerifyErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), sErrorPurchase, Toast.LENGTH_SHORT).show();
        onRefresh();
    }

    /**
     * Also reached from restorePurchases when the billing restore fails, so it stops the spinner
     * set by the drawer's restore item.
     */
    public void onEventMainThread(RestorePurchasesErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this, event.getThrowable().getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fixed ids map to their actions; any other item is treated as a category and its title
     * filters the adapter. The drawer closes in every case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        Log.i(TAG, "onNavigationItemSelected, item = " + item.getTitle());

        if (id == R.id.nav_about) {
            openInfoActivity();
        } else if (id == R.id.nav_subscribe) {
            openSubscribeActivity();
        } else if (id == R.id.nav_contact) {
            sendEmail();
        } else if (id == R.id.nav_restore) {
            // The flag is set before restoring so the later verification event shows the restore
            // message.
            isRestoringIssue = true;
            swipeRefreshLayout.setRefreshing(true);
            restorePurchases();
        } else if (id == R.id.nav_rate) {
            rateUs();
        } else if (id == R.id.nav_redeem) {
            redeemCode();
        } else {
            Log.i("Categories changed", "selected category = " + item.getTitle());
            String category = item.getTitle().toString();
            issueAdapter.setCategory(category);
        }


        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    private void rateUs() {
        AppRate.with(this).showRateDialog(this);
    }

    /**
     * A signed-in reader goes to the user screen in non-profile mode; otherwise the account screen
     * opens in redeem mode.
     */
    private void redeemCode() {
        if (Reader.isUserSession()) {
            openUserActivity(false);
        } else {
            openAccountActivity(false, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.action_settings) {// Handle item selection
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_refresh) {
            // The spinner is started here because a toolbar refresh does not come from a swipe
            // gesture.
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Verifies a single purchase by wrapping it in a one-item list. The spinner started here stops
     * when a verification event leads to presentIssues, or right away on error.
     */
    @Override
    public void onProductPurchased(String product, TransactionDetails details) {


        swipeRefreshLayout.setRefreshing(true);

        List<TransactionDetails> transactions = new ArrayList<>();
        transactions.add(details);


        purchaseVerify(transactions);
    }

    /**
     * Queues verification on the shared job manager; the result comes back as
     * PurchaseVerifyCompleteEvent or PurchaseVerifyErrorEvent.
     */
    private void purchaseVerify(List<TransactionDetails> transactions) {

        ApiPurchaseVerifierJob purchaseVerifierJob = new ApiPurchaseVerifierJob(transactions);


        ApplicationManager.getInstance().getJobManager().addJob(purchaseVerifierJob);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    /**
     * When online, the bundle download ends in onBundleDownloaded or onBundleDownloadFailed. When
     * offline, the dialog is shown and the spinner keeps running until Cancel is pressed.
     */
    @Override
    public void onRefresh() {
        if (ApplicationManager.getInstance().isNetworkConnected()) {
            bundle.downloadBundle();
        } else {
            openConnectionDialog();
        }
    }

    /**
     * Both flags are passed as extras and select the account screen's mode.
     */
    public void openAccountActivity(final boolean isSignup, final boolean isRedeemCode) {
        final Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("isSignup", isSignup);
        intent.putExtra("isRedeemCode", isRedeemCode);

        startActivity(intent);
    }

    /**
     * The positive button opens Wi-Fi settings and leaves the spinner running; the negative button
     * stops it and dismisses the dialog.
     */
    public void openConnectionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(sNoConnectionTitle)
                .setMessage(sNoConnection)
                .setPositiveButton(sYes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);

                            }
                        }).setNegativeButton(sNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Started for a result so that a "reload_shelf" action from the info page can refresh the
     * shelf.
     */
    public void openInfoActivity() {

        final Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", ASSETS_URL_INFO);
        intent.putExtra("type", "about");
        startActivityForResult(intent, INFO_ACTIVITY_REQUEST_CODE);
    }

    public void openLinkInModal(String url) {
        final Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", url);
        // Passes the shelf's current requested orientation so the modal can use the same one.
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);

    }

    /**
     * Uses the same request code as the about page, so its result goes through the same
     * "reload_shelf" handling; it returns true on every call.
     */
    public boolean openOptinDialog() {

        final Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", ASSETS_URL_OPTIN);
        intent.putExtra("type", "optin");

        startActivityForResult(intent, INFO_ACTIVITY_REQUEST_CODE);


        return true;
    }

    public void openPinActivity() {
        final Intent intent = new Intent(this, PinActivity.class);
        // A RESULT_OK from the PIN screen reloads the collection from the current bundle.
        startActivityForResult(intent, PIN_ACTIVITY_REQUEST_CODE);
    }

    public void openPreviewActivity(IssueCellView source, Issue issue) {

        // Stored statically so the cell can be reached again in onActivityResult.
        selectedIssueCellView = source;
        final Intent intent = new Intent(this, PreviewActivity.class);
        // Passes the cell's current action button text to the preview screen.
        intent.putExtra("actionButtonTitle", source.mActionButton.getText().toString());
        startActivityForResult(intent, PREVIEW_ACTIVITY_REQUEST_CODE);

    }

    public void openSubscribeActivity() {
        final Intent intent = new Intent(this, SubscribeActivity.class);
        startActivity(intent);

    }

    public void openUserActivity(final boolean isProfile) {
        final Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("isProfile", isProfile);
        startActivity(intent);
    }

    /**
     * Runs on the main thread after the collection loads: stops the spinner, rebuilds the whole
     * view, then tells the adapter to refresh its issues.
     */
    public void presentIssues() {
        swipeRefreshLayout.setRefreshing(false);
        updateView();

        if (issueAdapter != null) {
            issueAdapter.updateIssues();
        }

    }

    /**
     * This will start the purchasing process and open the intent for purchasing
     * the product in google play
     *
     * @param productId the product to purchase
     */
    public void purchase(String productId) {
        // Without initialized billing only a toast is shown; a null productId is ignored;
        // otherwise the outcome arrives through onProductPurchased.
        Log.i(TAG, "ShelfActivity purchase called");


        if (!inAppManager.isInitialized()) {
            showToast("Billing not initialized.");
        } else {
            if (productId != null) {
                inAppManager.purchase(productId);
            }
        }

    }

    /**
     * Fades in a cover over the shelf for 500 ms and starts parsing the book only when the fade
     * ends; the parsed book opens through ParseBookJsonCompleteEvent and viewIssue.
     */
    public void readIssue(final Issue issue) {


        AnimatorSet set = new AnimatorSet();
        mIssueBackground.setVisibility(View.VISIBLE);
        // Resets alpha first so the fade always starts from transparent, even if an earlier
        // overlay was left partly visible.
        mIssueBackground.setAlpha(0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mIssueBackground, "alpha", mIssueBackground.getAlpha(), 1f);
        set.setDuration(500);
        set.playTogether(fadeIn);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ParseBookJsonJob job = new ParseBookJsonJob(issue);
                ApplicationManager.getInstance().getJobManager().addJob(job);
                // Plugins are told about the read at the same moment the parse job is queued.
                ApplicationManager.getInstance().getPluginManager().onIssueReadClicked(issue);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();

    }

    /**
     * Restore purchases and send the data to our server
     *
     * @return true if the purchases could be restored
     */
    public boolean restorePurchases() {
        // On failure an error event is posted, which stops the spinner through the
        // RestorePurchasesErrorEvent handler.
        if (!inAppManager.restorePurchases()) {
            Log.i(TAG, "Restore Purchases failed");
            EventBus.getDefault().post(new RestorePurchasesErrorEvent(new Exception("Could not restore purchases")));
            return false;
        } else {
            Log.i(TAG, "Restore Purchases success");
            List<TransactionDetails> transactions = new ArrayList<>();

            // Owned one-time products are collected first, then subscriptions, into one list that
            // is verified in a single job.
            for (String productId : inAppManager.getListOwnedProducts()) {

                transactions.add(inAppManager.getPurchaseTransactionDetails(productId));
            }

            for (String productId : inAppManager.getListOwnedSubscriptions()) {

                transactions.add(inAppManager.getSubscriptionTransactionDetails(productId));
            }


            purchaseVerify(transactions);

            return true;
        }


    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void setupSwipeLayout() {
        // Swipe gestures call onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * Starts a subscription flow; plugins are notified only when SKU details for the product are
     * available.
     */
    public void subscribe(String productId) {
        if (!inAppManager.isInitialized()) {
            showToast("Billing not initialized.");
        } else {
            if (productId != null) {

                inAppManager.subscribe(productId);
                SkuDetails skuDetails = inAppManager.getSubscriptionSkuDetails(productId);
                if (skuDetails != null) {
                    ApplicationManager.getInstance().getPluginManager().onSubscribeClicked(skuDetails);
                }
            }
        }
    }

    /**
     * Handles unlocking the issue
     */
    public void unlockIssue() {
        // Does nothing for a signed-in reader; otherwise it opens the account screen in login
        // mode.
        if (!Reader.isUserSession()) {
            openAccountActivity(false, false);
        }
    }

    public void downloadIssue(String name) {

        // A missing name, as in a launch without the START_DOWNLOAD extra, or an unknown issue
        // name is ignored.
        if (name == null) {
            return;
        }

        Issue issue = issueCollection.getIssueByName(name);
        if (issue != null) {
            issue.startDownloadIssueJob();
        }
    }

    /**
     * Resumes extraction only for issues that are downloaded, not downloading, not extracted and
     * not extracting. Position 0 is the banner header, so the cells start at position 1.
     */
    private void unzipPendingPackages() {


        if (mRecyclerView != null) {

            for (int i = 1; i < mRecyclerView.getChildCount(); i++) {
                // The loop bound is the number of attached child views, so only positions
                // currently laid out are checked.
                IssueCellView c = (IssueCellView) mRecyclerView.findViewHolderForLayoutPosition(i);
                if (c.getIssue().isDownloaded() && !c.getIssue().isDownloading() && !c.getIssue().isExtracted() && !c.getIssue().isExtracting()) {
                    Log.d(getClass().toString(), "Continue extract of " + c.getIssue().getName());
                    // Restarts extraction of an archive that finished downloading but was never
                    // unpacked.
                    c.extractZip();
                }
            }
        }
    }

    /**
     * Serializes the parsed book to JSON and opens IssueActivity with it and the magazine name; a
     * serialization failure shows the opening-failed toast.
     */
    public void viewIssue(final Book book) {

        final Intent intent = new Intent(this, IssueActivity.class);

        try {

            intent.putExtra("com.zenvalin.magazine.BOOK_JSON_KEY", book.toJSON().toString());
            intent.putExtra("com.zenvalin.magazine.ISSUE_NAME", book.getMagazineName());

            // Started with code 1 so that a matching result code from the reader finishes the
            // shelf.
            startActivityForResult(intent, STANDALONE_MAGAZINE_ACTIVITY_FINISH);

        } catch (JSONException e) {
            Toast.makeText(this, getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes the drawer header, then rebuilds the menu from the resource and adds one checkable
     * item per category, showing or hiding some fixed entries according to bundle and collection
     * data.
     */
    private void updateNavigationView() {

        if (shelfHeaderNavigationView != null)
            shelfHeaderNavigationView.updateView();

        final Menu menu = mNavigationView.getMenu();
        // Clearing before inflating again keeps repeated updates from duplicating items.
        menu.clear();

        mNavigationView.inflateMenu(R.menu.menu_activity_shelf_drawer);

        // categories
        List<String> categories = issueCollection.getCategories();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                menu.add(R.id.menu_categories, 0, 0, categories.get(i));
            }

            // Exclusive checking allows only one category to be selected at a time.
            menu.setGroupCheckable(R.id.menu_categories, true, true);

            // Mark first category entry as checked.
            for (int j = 0; j < menu.size(); j++) {
                if (menu.getItem(j).getGroupId() == R.id.menu_categories) {
                    menu.getItem(j).setChecked(true);
                    break;
                }
            }
        }

        JSONArray subscriptions = bundle.getApp_subscriptions();

        // When the bundle has no subscriptions array, item 1 keeps whatever visibility it already
        // had.
        if (subscriptions != null) {
            if (subscriptions.length() > 0) {
                // Items 1, 2 and 5 are fixed positions; adding or reordering entries in the drawer
                // menu resource changes which items these lines show or hide.
                menu.getItem(1).setVisible(true);
            } else {
                menu.getItem(1).setVisible(false);
            }
        }

        if (issueCollection.isHasPriceIssues()) {
            menu.getItem(2).setVisible(true);
        } else {
            menu.getItem(2).setVisible(false);
        }

        // Item 5 is shown only when the bundle supports redeem codes.
        if (bundle.getIs_support_redeem_code()) {
            menu.getItem(5).setVisible(true);
        } else {
            menu.getItem(5).setVisible(false);
        }
    }

    /**
     * Order matters: the toolbar uses bundle colors, the drawer needs the collection's categories,
     * and the grid reads the current cell type; it runs from initializeBundle and from
     * presentIssues.
     */
    private void updateView() {
        setupToolbar();
        updateNavigationView();
        loadBackground();
        initializeRecyclerView();
    }

    /**
     * Cell spacing in pixels: 8 dp on phones and 16 dp elsewhere. With density 2.0 that is 16.0 on
     * a phone and 32.0 on a tablet.
     */
    public double getIssueCellMargin() {


        double output;

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        if (AppConfiguration.getDeviceType().equals("phone")) {
            output = 8 * displayMetrics.density;
        } else {
            output = 16 * displayMetrics.density;
        }

        return output;
    }

    /**
     * Fades the reading overlay from its current alpha to 0 over 1000 ms and then hides it; the
     * view is made visible first so the fade can be seen.
     */
    public void hideIssueBackground() {
        AnimatorSet set = new AnimatorSet();
        mIssueBackground.setVisibility(View.VISIBLE);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mIssueBackground, "alpha", mIssueBackground.getAlpha(), 0f);
        set.setDuration(1000);
        set.playTogether(fadeOut);
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Leaves the overlay fully transparent and invisible so it no longer covers the
                // shelf.
                mIssueBackground.setAlpha(0);
                mIssueBackground.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
