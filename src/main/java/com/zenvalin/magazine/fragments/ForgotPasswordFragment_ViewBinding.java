/*
 * Fills the fragment's email field and routes button_send to sendButtonPressed and button_close to
 * closeButtonPressed. unbind reverses all three and throws if it runs a second time.
 */
package com.zenvalin.magazine.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class ForgotPasswordFragment_ViewBinding<T extends ForgotPasswordFragment> implements Unbinder {
  protected T target;

  private View viewSend;

  private View viewClose;

  public ForgotPasswordFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mEmail = finder.findRequiredViewAsType(source, R.id.input_forgot_email, "field 'mEmail'", EditText.class);
    // Each click listener is a debouncing one, so a second tap that arrives before the first is
    // handled does not run the handler again.
    view = finder.findRequiredView(source, R.id.button_send, "method 'sendButtonPressed'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_close, "method 'closeButtonPressed'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmail = null;

    // Removing the listeners releases the anonymous classes, which hold the fragment.
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
