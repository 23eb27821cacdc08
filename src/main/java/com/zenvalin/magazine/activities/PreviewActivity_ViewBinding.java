/*
 * Connects a PreviewActivity's layout views to its fields and routes taps on the action and close
 * buttons to actionButtonPressed and closeButtonPressed. The constructor must run after the
 * activity's content view is set, since each lookup in source fails when the id is missing or the
 * view has another type. Both buttons are also kept in private fields so unbind can detach their
 * listeners after clearing the target's references. unbind then clears target, so a second call
 * throws.
 */
package com.zenvalin.magazine.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.views.CirclePageIndicator;

public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept for unbind, which clears target.mButtonAction before it detaches this button's listener.
   */
  private View actionButtonView;
  private View closeButtonView;

  public PreviewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mLayoutContainer = finder.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mCoverViewPager = finder.findRequiredViewAsType(source, R.id.coverViewPager, "field 'mCoverViewPager'", ViewPager.class);
    target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mLayoutIssueInfo = finder.findRequiredViewAsType(source, R.id.layoutIssueInfo, "field 'mLayoutIssueInfo'", LinearLayout.class);
    target.mIssueTitle = finder.findRequiredViewAsType(source, R.id.issueTitle, "field 'mIssueTitle'", TextView.class);
    target.mIssueDate = finder.findRequiredViewAsType(source, R.id.issueDate, "field 'mIssueDate'", TextView.class);
    target.mIssueDescription = finder.findRequiredViewAsType(source, R.id.issueDescription, "field 'mIssueDescription'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports every
    // binding that needs this button.
    View view = finder.findRequiredView(source, R.id.button_action, "field 'mButtonAction' and method 'actionButtonPressed'");
    target.mButtonAction = finder.castView(view, R.id.button_action, "field 'mButtonAction'", Button.class);
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.actionButtonPressed(clickedView);
      }
    });
    // The same local is reused for the close button; actionButtonView already holds the first
    // button, so no reference is lost.
    view = finder.findRequiredView(source, R.id.button_close, "field 'mButtonClose' and method 'closeButtonPressed'");
    target.mButtonClose = finder.castView(view, R.id.button_close, "field 'mButtonClose'", Button.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.closeButtonPressed(clickedView);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutContainer = null;
    target.mCoverViewPager = null;
    target.mIndicator = null;
    target.mLayoutIssueInfo = null;
    target.mIssueTitle = null;
    target.mIssueDate = null;
    target.mIssueDescription = null;
    target.mButtonAction = null;
    target.mButtonClose = null;

    // Listeners are cleared after the fields so neither button keeps the activity reachable
    // through its anonymous listener.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    this.target = null;
  }
}
