package com.zenvalin.magazine.activities;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.managers.LicenceManagerDelegate;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.utils.events.IssueCollectionErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.RestorePurchasesErrorEvent;

/**
 * Launch screen that starts ShelfActivity only after both the optional splash video has ended and
 * the issue collection has loaded, in either order.
 */
public class SplashActivity extends Activity implements LicenceManagerDelegate, Bundle.onBundleUpdatedListener {

  private static final String TAG = "SplashActivity";

  @BindView(R.id.videoView)
  VideoView mVideoView;

  @BindString(R.string.SPLASH_ALERT_TITLE)
  String sTitle;
  @BindString(R.string.TITLE_OK)
  String sOk;
  @BindString(R.string.ERROR_NO_INTERNET)
  String sErrorNoInternet;
  @BindString(R.string.ERROR_APPLICATION_LICENSE)
  String sErrorApplicationLicense;

  private InAppManager inAppManager;

  /**
   * Both flags must be true before leaving. Each completion path sets its own flag and then
   * rechecks.
   */
  boolean videoPlaybackCompleted = false;
  boolean issueCollectionLoaded = false;

  private void playVideo() {
    try {
      int videoId = getResources().getIdentifier("raw/splash", null, getPackageName());
      Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + videoId);
      mVideoView.setVideoURI(videoUri);
      mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          videoPlaybackCompleted = true;
          checkSplashScreenState();
        }
      });
      mVideoView.start();
    } catch (Exception e) {
      videoPlaybackCompleted = true;
      checkSplashScreenState();
    }
  }

  /**
   * Called from both the video path and the loading path, so whichever finishes last moves on.
   */
  public void checkSplashScreenState() {
    if (videoPlaybackCompleted && issueCollectionLoaded) {
      startActivity(new Intent(this, ShelfActivity.class));
      finish();
    }
  }

  /**
   * Method to initialise the download of the bundle
   */
  public void loadBundle() {
    Bundle bundle = ApplicationManager.getInstance().getBundle();
    bundle.setBundleUpdatedListener(this);
    bundle.downloadBundle();
  }

  /**
   * Uses inAppManager, so it must not run before onCreate creates it.
   */
  public void loadIssueCollection() {
    IssueCollection issueCollection = ApplicationManager.getInstance().getIssueCollection();

    issueCollection.setInAppManager(inAppManager);
    issueCollection.load();
  }

  @Override
  public void onBundleDownloadFailed() {
  }

  /**
   * Method to load the IssueCollection once the bundle is received
   */
  @Override
  public void onBundleDownloaded() {
    // After bundle response is loaded, now load the actual magazine contents - i.e. issues
    loadIssueCollection();
  }

  @Override
  public void onBundlePropertiesUpdated() {
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created first because loadIssueCollection, reached through the bundle or licence callbacks,
    // hands it to the issue collection.
    inAppManager = new InAppManager(this);

    // Plays the raw/splash video when splash_video is enabled, once the video view is bound
    if (getResources().getBoolean(R.bool.splash_video)) {
      setContentView(R.layout.activity_splash_video);
      ButterKnife.bind(this);
      playVideo();
    } else {
      setContentView(R.layout.activity_splash);
      ButterKnife.bind(this);
      // With no video to wait for, only the issue collection gates the move to the shelf.
      videoPlaybackCompleted = true;
    }

    // Register for eventBus
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    // With the licence check on, loadBundle runs only from onLicenceValid. Invalid or retry
    // results end the activity instead.
    if (getResources().getBoolean(R.bool.enable_licence_check)) {
      // Bundle loading depends on the licence check
      // (implementation of LicenceManagerDelegate is below)
      ApplicationManager.getInstance().getLicenceManager().setDelegate(this);
      ApplicationManager.getInstance().getLicenceManager().checkAccess();
    } else loadBundle(); // Don't perform actual check of the licence

    // Allow plugins to execute code after onCreate
    ApplicationManager.getInstance().getPluginManager().onSplashActivityCreated(this);
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    inAppManager.release();
    super.onDestroy();
  }

  /**
   * A loading failure shows the no-internet message, and dismissing it closes the splash without
   * opening the shelf.
   */
  public void onEventMainThread(IssueCollectionErrorEvent event) {
    new AlertDialog.Builder(this).setTitle(sTitle).setMessage(sErrorNoInternet).setPositiveButton(sOk, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }
    ).show();
  }

  public void onEventMainThread(IssueCollectionLoadedEvent event) {
    EventBus.getDefault().unregister(this);
    issueCollectionLoaded = true;
    checkSplashScreenState();
  }

  /**
   * A purchase-restore error is treated like a finished load, so the app still reaches the shelf.
   */
  public void onEventMainThread(RestorePurchasesErrorEvent event) {
    EventBus.getDefault().unregister(this);
    issueCollectionLoaded = true;
    checkSplashScreenState();
  }

  /**
   * Method called by licenceManager to report an invalid licence, shows the licence error and closes the activity
   *
   * @param code Error code of the licence check
   */
  @Override
  public void onLicenceInvalid(int code) {
    new AlertDialog.Builder(this).setTitle(sTitle).setMessage(sErrorApplicationLicense).setPositiveButton(sOk, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }
    ).show();
  }

  /**
   * Method called by licenceManager when the licence check has to be retried, shows the connection error and closes the activity
   */
  @Override
  public void onLicenceRetry(int maxRetry) {
    new AlertDialog.Builder(this).setTitle(sTitle).setMessage(sErrorNoInternet).setPositiveButton(sOk, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }
    ).show();
  }

  /**
   * Method called by licenceManager to report on valid licence, now the Bundle can be loaded
   */
  @Override
  public void onLicenceValid(int maxRetry) {
    loadBundle();
  }
}
