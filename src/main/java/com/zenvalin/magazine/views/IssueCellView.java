/*
 * Shows one magazine issue as a RecyclerView cell, decides what its action button does from the
 * issue's unlock type, price, purchase and download state, and follows download, extraction and
 * archive progress through EventBus events. setIssue must run before any press or event, since
 * every handler reads the issue field; it registers the cell on the default bus and loads the
 * cover. Each event handler compares the event's issue with the current one by reference, so only
 * the cell showing that exact object reacts. updateView recomputes readable, the subscription and
 * opt-in flags and all labels, and actionButtonPressed reads those flags to choose between
 * subscribing, buying, unlocking, downloading or reading.
 */
package com.zenvalin.magazine.views;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.utils.events.ArchiveIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueErrorEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueProgressEvent;
import com.zenvalin.magazine.utils.events.IssueDataUpdatedEvent;
import com.zenvalin.magazine.utils.jobs.ArchiveIssueJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.adapters.IssueAdapter;

import java.util.List;

public class IssueCellView extends RecyclerView.ViewHolder {
    private static final String TAG = "IssueCellView";
    @BindView(R.id.titleLabel)
    TextView mTitleLabel;
    @BindView(R.id.actionButton)
    public Button mActionButton;
    @BindView(R.id.issueCover)
    ImageView mIssueCover;
    @BindView(R.id.archiveButton)
    Button mArchiveButton;
    @BindView(R.id.subscribeButton)
    Button mSubscribeButton;
    @BindView(R.id.loadingLabel)
    TextView mLoadingLabel;
    @BindView(R.id.fileSizeLabel)
    TextView mFileSizeLabel;
    @BindView(R.id.cirleLoadingView)
    CircleLoadingView mCirleLoadingView;
    @BindView(R.id.infoLabel)
    TextView mInfoLabel;


    @BindString(R.string.TITLE_CANCEL)
    String sNo;
    @BindString(R.string.TITLE_OK)
    String sYes;
    @BindString(R.string.ARCHIVE_ALERT_TITLE)
    String sConfirmation;
    @BindString(R.string.ARCHIVE_ALERT_MESSAGE)
    String sConfirmationDelete;
    @BindString(R.string.ACTION_DOWNLOADED_TEXT)
    String sDownloaded;
    @BindString(R.string.FREE_TEXT)
    String sGet;
    @BindString(R.string.OPENING_TEXT)
    String sOpening;
    @BindString(R.string.SUBSCRIBE_BUTTON_TEXT)
    String sSubscribe;
    @BindString(R.string.ACTION_UNLOCK_TEXT)
    String sUnlock;
    @BindString(R.string.EXTRACTING_TEXT)
    String sIssueExtracting;
    @BindString(R.string.ERROR_DOWNLOAD_TASK_IO)
    String sErrorDownload;
    @BindString(R.string.DOWNLOADING_TEXT)
    String sIssueDownloading;


    private Context context;
    private ShelfActivity shelfActivity;
    private View view;
    private int viewType;
    /**
     * Text chosen by updateView and written to mLoadingLabel as its last step; null clears the
     * label.
     */
    private String loadingLabel;


    /**
     * True only after the issue is extracted; while false, the action button downloads instead of
     * opening the reader.
     */
    private boolean readable = false;
    /**
     * These three flags are copied from the application's IssueCollection only in updateView's
     * idle branch, so actionButtonPressed sees the values from the last refresh and false before
     * any.
     */
    private boolean isSubscribed;
    private boolean isOptinRegistered;
    private boolean isOptinValidated;

    private Issue issue;
    /**
     * Read only by initialize for subscription SKUs; updateView reads the collection held by
     * ApplicationManager instead.
     */
    private final IssueCollection issueCollection;


    public IssueCellView(View view, int viewType, IssueCollection issueCollection) {
        super(view);
        // Binding must come before initialize, which reads mSubscribeButton.
        ButterKnife.bind(this, view);
        this.context = view.getContext();
        // Taken from the static ShelfActivity.instance at construction, so that activity has to
        // exist before any cell is created.
        this.shelfActivity = ShelfActivity.instance;
        this.view = view;
        this.viewType = viewType;
        this.issueCollection = issueCollection;
        this.initialize();
    }

    /**
     * Asks for confirmation first; the null negative listener only dismisses the dialog. On
     * confirm the archive job is queued and plugins notified, but the cell changes only when
     * ArchiveIssueCompleteEvent arrives.
     */
    private void archiveIssue() {

        new AlertDialog.Builder(this.context)
                .setTitle(sConfirmation)
                .setMessage(sConfirmationDelete)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(sNo, null)
                .setPositiveButton(sYes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        ArchiveIssueJob archiveIssueJob = new ArchiveIssueJob(issue);
                        ApplicationManager.getInstance().getJobManager().addJob(archiveIssueJob);
                        ApplicationManager.getInstance().getPluginManager().onIssueArchiveClicked(issue);
                    }
                }).show();
    }

    private void readIssue() {
        this.shelfActivity.readIssue(this.issue);
    }

    @OnClick(R.id.actionButton)
    public void actionButtonPressed(View view) {
        this.actionButtonPressed();
    }

    /**
     * The first matching branch wins. An issue with unlock type "subscribe" and an unpaid price
     * opens the subscribe screen while not subscribed, and falls through to the price branch once
     * subscribed. The download branch also catches an issue that is still downloading.
     */
    public void actionButtonPressed() {

        if (this.issue.getUnlockType().equals("subscribe") && !this.isSubscribed) {
            this.shelfActivity.openSubscribeActivity();

        } else if (this.issue.hasPrice() && !this.issue.isPurchased()) {
            SkuDetails sku = this.issue.getSku();
            // With no SKU the press does nothing.
            if (sku != null) {
                ShelfActivity.instance.purchase(sku.productId);
                ApplicationManager.getInstance().getPluginManager().onIssuePurchaseClicked(this.issue);
            }

        } else if (this.issue.getUnlockType().equals("optin") && !this.isOptinValidated) {

            this.shelfActivity.unlockIssue();

        } else if (!this.readable || this.issue.isDownloading()) {
            downloadIssue();
        } else {
            readIssue();
        }
    }

    @OnClick(R.id.archiveButton)
    public void archiveButtonPressed(View view) {
        this.archiveIssue();
    }

    public void downloadIssue() {
        // Offline, no job starts and the connection dialog is shown instead.
        if (ApplicationManager.getInstance().isNetworkConnected()) {
            this.issue.startDownloadIssueJob();
            ApplicationManager.getInstance().getPluginManager().onIssueDownloadClicked(this.issue);
            // Refreshing right after starting the job shows the spinner if the issue already
            // reports isDownloading.
            this.updateView();
        } else {
            this.shelfActivity.openConnectionDialog();
        }
    }

    /**
     * Called from the DownloadIssueCompleteEvent handler; when the package is not downloaded it
     * posts a DownloadIssueErrorEvent, which this same cell receives and shows as the download
     * error.
     */
    public void extractZip() {
        if (this.issue.isDownloaded()) {
            this.issue.startExtractIssueJob();
            this.updateView();
        } else {
            EventBus.getDefault().post(new DownloadIssueErrorEvent(this.issue, new Throwable("sErrorDownload")));
        }
    }

    public Issue getIssue() {
        return issue;
    }

    /**
     * Sets up the cell size and the subscribe button.
     */
    public void initialize() {

        double issueCellMargin = this.shelfActivity.getIssueCellMargin();
        String issueCellType = IssueAdapter.issueCellType;

        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Screen width in density-independent units, e.g. 1080 pixels at density 3 gives 360.
        double displayWidth = displayMetrics.widthPixels / displayMetrics.density;

        // For viewType 1 a null SKU list hides the subscribe button, while an empty list leaves it
        // as the layout set it.
        if (this.viewType == 1) {
            List<SkuDetails> skuDetails = issueCollection.getSubscriptionSkus();
            if (skuDetails == null) {
                if (this.mSubscribeButton != null) {
                    this.mSubscribeButton.setVisibility(View.GONE);
                }
            } else if (skuDetails.size() > 0) {
                if (this.mSubscribeButton != null) {
                    this.mSubscribeButton.setVisibility(View.VISIBLE);
                }
            }

        } else if (this.viewType == 2) {
            if (issueCellType.equals("simple")) {
                double height;

                if (AppConfiguration.getDeviceType().equals("phone")) {
                    // Half the width is turned back into pixels before the unscaled margins are
                    // subtracted: width 360, density 3, margin 10 gives (540 - 30) × 1.7 = 867.
                    height = (((displayWidth / 2) * displayMetrics.density) - (3 * issueCellMargin)) * 1.7;
                } else {
                    // Three columns with four margins: width 768, density 2, margin 10 gives (728
                    // / 3) × 2 × 1.7 ≈ 825.07, cast to 825.
                    height = ((displayWidth - (4 * issueCellMargin)) / 3) * displayMetrics.density * 1.7;
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The cast drops the fraction; the width stays WRAP_CONTENT.
                lp.height = (int) height;
                this.view.setLayoutParams(lp);
            }
        }

    }

    @OnClick(R.id.issueCover)
    public void issueCoverPressed(View view) {
        this.shelfActivity.openPreviewActivity(this, this.issue);
    }


    public void onEventMainThread(ArchiveIssueCompleteEvent event) {
        // Issue was archived

        if (event.getIssue() == this.issue) {
            // updateView below recomputes readable from isExtracted anyway.
            this.readable = false;
            this.updateView();
        }
    }

    public void onEventMainThread(DownloadIssueCompleteEvent event) {
        // Issue was downloaded, extract it
        if (event.getIssue() == this.issue) {
            this.extractZip();
        }
    }

    public void onEventMainThread(DownloadIssueErrorEvent event) {

        if (event.getIssue() == this.issue) {
            // The error text is set after updateView, because updateView ends by writing
            // loadingLabel into the same label.
            this.updateView();
            if (this.mLoadingLabel != null) {
                this.mLoadingLabel.setText(this.sErrorDownload);
            }
        }
    }

    public void onEventMainThread(DownloadIssueProgressEvent event) {
        if (event.getIssue() == this.issue) {
            if (this.mLoadingLabel != null) {
                this.mLoadingLabel.setText(this.sIssueDownloading);
            }
            // updateView runs before the percent is written, so its own label handling cannot wipe
            // the progress text.
            this.updateView();
            this.mCirleLoadingView.setPercent(event.getProgress());
            // Bytes are divided by 1048576 (1024 × 1024) to show mebibytes beside the percentage.
            this.mFileSizeLabel.setText(event.getProgress() + "% (" + String.valueOf(event.getBytesSoFar() / 1048576) + " MB)");
        }
    }

    public void onEventMainThread(ExtractIssueCompleteEvent event) {

        // Extraction compeleted
        if (event.getIssue() == this.issue) {

            this.readable = true;
            this.updateView();
        }
    }

    public void onEventMainThread(ExtractIssueErrorEvent event) {
        if (event.getIssue() == this.issue) {
            // Extraction failure also resets readable before the refresh.
            this.readable = false;
            Toast.makeText(this.context, "Could not extract this issue.", Toast.LENGTH_SHORT).show();
            this.updateView();
        }
    }

    /**
     * Unlike download progress, no updateView here, so the buttons keep their last state.
     */
    public void onEventMainThread(ExtractIssueProgressEvent event) {


        if (event.getIssue() == this.issue) {
            if (this.mLoadingLabel != null) {
                this.mLoadingLabel.setText(this.sIssueExtracting);
            }
            this.mCirleLoadingView.setPercent(event.getProgress());
            // A progress of 75 shows "75%".
            this.mFileSizeLabel.setText(String.valueOf(event.getProgress()) + "%");
        }
    }

    public void onEventMainThread(IssueDataUpdatedEvent event) {
        // Issue data changed, refresh the cell.

        if (event.getIssue() == this.issue) {
            this.updateView();
        }
    }

    public void setIssue(Issue issue) {

        this.issue = issue;

        // The cell hears the bus while it shows an issue; IssueAdapter takes it off when recycled,
        // unless its issue's package is still on its way.
        // Registering only when not yet registered keeps one cell from being added to the bus
        // twice, which would deliver every event to it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // setIssue does not refresh labels; updateView has to be called afterwards for the cell to
        // show this issue's state.
        Glide.with(this.context).load(issue.getCover()).asBitmap().into(new BitmapImageViewTarget(this.mIssueCover) {
            @Override
            public void onResourceReady(
                    Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                super.onResourceReady(bitmap, anim);
                // The loaded cover also goes into the loading circle, so the progress view shows
                // the same image.
                mCirleLoadingView.setImageBitmap(bitmap);
            }


        });
    }

    @OnClick(R.id.subscribeButton)
    @Optional
    public void subscribeButtonPressed(View view) {
        this.shelfActivity.openSubscribeActivity();
    }


    /**
     * Updates the appearance of buttons and labels according to the status of the issue.
     */
    public void updateView() {

        this.mTitleLabel.setText(this.issue.getTitle());

        if (this.mInfoLabel != null) {
            this.mInfoLabel.setText(this.issue.getInfo());
        }

        if (this.issue.isExtracted()) {
            // issue ready to read

            this.mActionButton.setVisibility(View.VISIBLE);
            this.mActionButton.setText(this.sDownloaded);
            this.mArchiveButton.setVisibility(View.VISIBLE);
            this.mCirleLoadingView.setVisibility(View.GONE);

            this.mFileSizeLabel.setText(null);
            this.loadingLabel = null;
            this.readable = true;

            // This reads ShelfActivity.ISSUE_CELL_TYPE, while initialize reads
            // IssueAdapter.issueCellType. For "simple" cells a readable issue keeps its action
            // button only in viewType 1.
            if (ShelfActivity.ISSUE_CELL_TYPE.equals("simple")) {
                if (this.viewType == 1) {
                    this.mActionButton.setVisibility(View.VISIBLE);
                } else {
                    this.mActionButton.setVisibility(View.GONE);
                }
            }

        } else { // Not yet readable
            this.readable = false;

            // Extracting is checked before downloading, so an issue reporting both shows the
            // extracting label.
            if (this.issue.isExtracting()) {
                // Hide action and archive buttons, show spinner
                this.mActionButton.setVisibility(View.GONE);
                this.mArchiveButton.setVisibility(View.GONE);
                this.mCirleLoadingView.setVisibility(View.VISIBLE);
                this.loadingLabel = this.sIssueExtracting;

            } else if (this.issue.isDownloading()) {
                // Hide action and archive buttons, show spinner
                this.mActionButton.setVisibility(View.GONE);
                this.mArchiveButton.setVisibility(View.GONE);
                this.mCirleLoadingView.setVisibility(View.VISIBLE);
                this.loadingLabel = this.sIssueDownloading;

            } else {

                // Hide archive button and spinner
                this.mArchiveButton.setVisibility(View.GONE);


                this.mCirleLoadingView.setVisibility(View.GONE);

                // Is subscribed?
                this.isSubscribed = ApplicationManager.getInstance().getIssueCollection().getIsSubscribed();
                this.isOptinRegistered = ApplicationManager.getInstance().getIssueCollection().getIsOptinRegistered();
                this.isOptinValidated = ApplicationManager.getInstance().getIssueCollection().getIsOptinValidated();


                // Show action button
                this.mActionButton.setVisibility(View.VISIBLE);
                this.loadingLabel = null;
                this.mFileSizeLabel.setText(null);
                // With a subscribe button in the layout it replaces the action button; without one
                // the action button shows the subscribe or free text.
                if (this.issue.getUnlockType().equals("subscribe")) {
                    if (!this.isSubscribed) {
                        this.mActionButton.setText(this.sSubscribe);
                    } else {
                        this.mActionButton.setText(this.sGet);
                    }
                    if (this.mSubscribeButton != null) {
                        this.mSubscribeButton.setVisibility(View.VISIBLE);
                        this.mActionButton.setVisibility(View.GONE);
                    } else {
                        this.mActionButton.setVisibility(View.VISIBLE);
                    }


                } else if (this.issue.hasPrice() && !this.issue.isPurchased()) {
                    // Issue has price
                    if (this.issue.hasInvalidPrice()) {
                        // price not readable
                        this.mActionButton.setText(this.sOpening);
                    } else {
                        this.mActionButton.setText(this.issue.getPrice());
                    }
                } else if (this.issue.getUnlockType().equals("optin") && !this.isOptinValidated) {
                    this.mActionButton.setText(this.sUnlock);
                } else {
                    this.mActionButton.setText(this.sGet);
                }
            }
        }

        // loadingLabel was set by every branch above, so this single write leaves the label
        // matching the state, or empty when null.
        if (this.mLoadingLabel != null) {
            this.mLoadingLabel.setText(this.loadingLabel);
        }
    }
}
