/*
 * Wires an IssueCellView to its layout. The constructor looks up each child view by resource id,
 * casts it into the target's fields, and attaches click listeners that forward to the target's
 * handler methods. It also copies localized strings from Resources into the target. Each view that
 * receives a listener is kept in a private field so unbind() can detach it later. unbind() may run
 * only once: it nulls the target's view fields, detaches the listeners and drops the target.
 */
package com.zenvalin.magazine.views;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class IssueCellView_ViewBinding<T extends IssueCellView> implements Unbinder {
  /**
   * Stays non-null from construction until unbind(), where a null value marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the cover's click listener; the other view fields below
   * follow the same pattern for their own buttons.
   */
  private View view2131624179;

  private View view2131624190;

  private View view2131624185;

  private View view2131624186;

  public IssueCellView_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    // A required lookup: the description names both the field and the method, so a layout without
    // this id fails here with a readable message instead of a later null dereference.
    view = finder.findRequiredView(source, R.id.issueCover, "field 'mIssueCover' and method 'issueCoverPressed'");
    target.mIssueCover = finder.castView(view, R.id.issueCover, "field 'mIssueCover'", ImageView.class);
    view2131624179 = view;
    // DebouncingOnClickListener calls doClick only for clicks it does not drop as rapid repeats,
    // so issueCoverPressed is shielded from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.issueCoverPressed(p0);
      }
    });
    target.mCirleLoadingView = finder.findRequiredViewAsType(source, R.id.cirleLoadingView, "field 'mCirleLoadingView'", CircleLoadingView.class);
    target.mTitleLabel = finder.findRequiredViewAsType(source, R.id.titleLabel, "field 'mTitleLabel'", TextView.class);
    // Optional lookups may leave mInfoLabel and mLoadingLabel null when the layout lacks those
    // ids, so code on the target that uses them has to allow for null.
    target.mInfoLabel = finder.findOptionalViewAsType(source, R.id.infoLabel, "field 'mInfoLabel'", TextView.class);
    target.mLoadingLabel = finder.findOptionalViewAsType(source, R.id.loadingLabel, "field 'mLoadingLabel'", TextView.class);
    view = finder.findOptionalView(source, R.id.subscribeButton);
    target.mSubscribeButton = finder.castView(view, R.id.subscribeButton, "field 'mSubscribeButton'", Button.class);
    // The subscribe listener and its saved view exist only when the optional button is present;
    // unbind() repeats this null check before detaching.
    if (view != null) {
      view2131624190 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.subscribeButtonPressed(p0);
        }
      });
    }
    view = finder.findRequiredView(source, R.id.actionButton, "field 'mActionButton' and method 'actionButtonPressed'");
    target.mActionButton = finder.castView(view, R.id.actionButton, "field 'mActionButton'", Button.class);
    view2131624185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.archiveButton, "field 'mArchiveButton' and method 'archiveButtonPressed'");
    target.mArchiveButton = finder.castView(view, R.id.archiveButton, "field 'mArchiveButton'", Button.class);
    view2131624186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.archiveButtonPressed(p0);
      }
    });
    target.mFileSizeLabel = finder.findRequiredViewAsType(source, R.id.fileSizeLabel, "field 'mFileSizeLabel'", TextView.class);
    // Each string is read once at bind time, so a resource change after binding is not seen by the
    // target until it is bound again.
    target.sIssueExtracting = res.getString(R.string.EXTRACTING_TEXT);
    target.sIssueDownloading = res.getString(R.string.DOWNLOADING_TEXT);
    target.sConfirmation = res.getString(R.string.ARCHIVE_ALERT_TITLE);
    target.sConfirmationDelete = res.getString(R.string.ARCHIVE_ALERT_MESSAGE);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
    target.sErrorDownload = res.getString(R.string.ERROR_DOWNLOAD_TASK_IO);
    target.sDownloaded = res.getString(R.string.ACTION_DOWNLOADED_TEXT);
    target.sSubscribe = res.getString(R.string.SUBSCRIBE_BUTTON_TEXT);
    target.sOpening = res.getString(R.string.OPENING_TEXT);
    target.sUnlock = res.getString(R.string.ACTION_UNLOCK_TEXT);
    target.sGet = res.getString(R.string.FREE_TEXT);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIssueCover = null;
    target.mCirleLoadingView = null;
    target.mTitleLabel = null;
    target.mInfoLabel = null;
    target.mLoadingLabel = null;
    target.mSubscribeButton = null;
    target.mActionButton = null;
    target.mArchiveButton = null;
    target.mFileSizeLabel = null;

    // Listeners are detached because each anonymous listener captures target; clearing them stops
    // the views from keeping the cell reachable through this binding.
    view2131624179.setOnClickListener(null);
    view2131624179 = null;
    if (view2131624190 != null) {
      view2131624190.setOnClickListener(null);
      view2131624190 = null;
    }
    view2131624185.setOnClickListener(null);
    view2131624185 = null;
    view2131624186.setOnClickListener(null);
    view2131624186 = null;

    // Cleared last, after every field and listener; a later unbind() call then fails the null
    // check at the top.
    this.target = null;
  }
}
