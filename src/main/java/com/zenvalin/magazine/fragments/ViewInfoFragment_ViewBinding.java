/*
 * Binds a ViewInfoFragment's info label and routes its close button to closeButtonPressed. No
 * strings are bound, so no Resources are needed. unbind reverses both steps and throws if called
 * twice.
 */
package com.zenvalin.magazine.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class ViewInfoFragment_ViewBinding<T extends ViewInfoFragment> implements Unbinder {
  protected T target;

  private View closeButton;

  public ViewInfoFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Throws if label_info is absent from the layout or is not a TextView.
    target.mInfo = finder.findRequiredViewAsType(source, R.id.label_info, "field 'mInfo'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.button_close, "method 'closeButtonPressed'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeButtonPressed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInfo = null;

    // Detaching the listener frees the anonymous class that holds the fragment.
    closeButton.setOnClickListener(null);
    closeButton = null;

    this.target = null;
  }
}
