/*
 * Fills a ShelfActivity's view fields and a set of localized message strings when it is bound.
 * Views come from source through the Finder and must exist with the stated types. The strings are
 * read from the Resources passed in, so they follow the configuration in effect at bind time. No
 * click handlers are attached here, so unbind only clears the view fields and the target, and the
 * string fields keep their values.
 */
package com.zenvalin.magazine.activities;

import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class ShelfActivity_ViewBinding<T extends ShelfActivity> implements Unbinder {
  protected T target;

  /**
   * Takes Resources in addition to the Finder because the target has string fields as well as
   * views.
   */
  public ShelfActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.mNavigationView = finder.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // android.R.id.content is the framework's root content container; the plain findRequiredView
    // keeps it as a View without a cast.
    target.mContent = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mShelfBackgroundImage = finder.findRequiredViewAsType(source, R.id.shelfBackgroundImage, "field 'mShelfBackgroundImage'", ImageView.class);
    target.mDrawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mIssueBackground = finder.findRequiredViewAsType(source, R.id.issue_background, "field 'mIssueBackground'", TextView.class);
    target.mShelfBackgroundView = finder.findRequiredViewAsType(source, R.id.shelfBackgroundView, "field 'mShelfBackgroundView'", RelativeLayout.class);

    // Each string is read once here, so a later configuration change does not refresh it unless
    // the activity is bound again.
    target.sNoConnectionTitle = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE);
    target.sNoConnection = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
    target.sClose = res.getString(R.string.TITLE_CLOSE);
    target.sPurchaseComplete = res.getString(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE);
    target.sErrorPurchase = res.getString(R.string.ISSUE_PURCHASE_FAILED_TITLE);
    target.sInfoPurchaseUnlocked = res.getString(R.string.INFO_PURCHASES_UNLOCKED);
    target.sErrorDownload = res.getString(R.string.ERROR_DOWNLOAD_TASK_IO);
    target.sRestoreIssueSuccess = res.getString(R.string.RESTORE_ISSUE_SUCCESS);
    target.sReedemCode = res.getString(R.string.SIDE_MENU_REDEEM);
  }

  @Override public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNavigationView = null;
    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.mContent = null;
    target.mShelfBackgroundImage = null;
    target.mDrawerLayout = null;
    target.mIssueBackground = null;
    target.mShelfBackgroundView = null;

    this.target = null;
  }
}
