package com.zenvalin.magazine.activities;

import android.content.res.Resources;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

/**
 * Binds the splash views and dialog strings. Only activity_splash_video has the video view, so it
 * is looked up as optional and stays null after activity_splash.
 */
public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.mVideoView = finder.findOptionalViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);

    target.sTitle = res.getString(R.string.SPLASH_ALERT_TITLE);
    target.sOk = res.getString(R.string.TITLE_OK);
    target.sErrorNoInternet = res.getString(R.string.ERROR_NO_INTERNET);
    target.sErrorApplicationLicense = res.getString(R.string.ERROR_APPLICATION_LICENSE);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoView = null;

    this.target = null;
  }
}
