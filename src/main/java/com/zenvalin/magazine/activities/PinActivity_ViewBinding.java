/*
 * Wires a PinActivity's views to its fields and its close button to closeButtonPressed, then
 * undoes that wiring on unbind. The constructor looks up each id in source through the Finder,
 * which fails when a view is absent or has another type. It also keeps the close button in its own
 * field so unbind can still reach it after the target's fields are cleared. unbind can run only
 * once per instance, after the constructor.
 */
package com.zenvalin.magazine.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class PinActivity_ViewBinding<T extends PinActivity> implements Unbinder {
  protected T target;

  /**
   * Held apart from target.mButtonClose because unbind nulls that field before it detaches this
   * button's listener.
   */
  private View closeButtonView;

  public PinActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mLayoutContainer = finder.findRequiredViewAsType(source, R.id.layoutContainer, "field 'mLayoutContainer'", RelativeLayout.class);
    View view = finder.findRequiredView(source, R.id.button_close, "field 'mButtonClose' and method 'closeButtonPressed'");
    target.mButtonClose = finder.castView(view, R.id.button_close, "field 'mButtonClose'", Button.class);
    closeButtonView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, which keeps
    // rapid taps from calling closeButtonPressed more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.closeButtonPressed(clickedView);
      }
    });
    target.mPin0 = finder.findRequiredViewAsType(source, R.id.tPin0, "field 'mPin0'", TextView.class);
    target.mPin1 = finder.findRequiredViewAsType(source, R.id.tPin1, "field 'mPin1'", TextView.class);
    target.mPin2 = finder.findRequiredViewAsType(source, R.id.tPin2, "field 'mPin2'", TextView.class);
    target.mPin3 = finder.findRequiredViewAsType(source, R.id.tPin3, "field 'mPin3'", TextView.class);
    target.mPin4 = finder.findRequiredViewAsType(source, R.id.tPin4, "field 'mPin4'", TextView.class);
    target.mErrorLabel = finder.findRequiredViewAsType(source, R.id.tErrorLabel, "field 'mErrorLabel'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mHiddenField = finder.findRequiredViewAsType(source, R.id.tHiddenField, "field 'mHiddenField'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind lands here, since the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLayoutContainer = null;
    target.mButtonClose = null;
    target.mPin0 = null;
    target.mPin1 = null;
    target.mPin2 = null;
    target.mPin3 = null;
    target.mPin4 = null;
    target.mErrorLabel = null;
    target.mProgressBar = null;
    target.mHiddenField = null;

    // Removing the listener drops the anonymous class's reference to target, so the button no
    // longer keeps the activity reachable.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    this.target = null;
  }
}
