/*
 * Binds a SignUpFragment to its layout. The full name, email and password inputs and the progress
 * bar are found by ID and stored in the fragment's fields. The close and sign-up buttons call the
 * matching handlers, and four dialog strings are read from Resources. unbind clears all of this
 * and may run only once.
 */
package com.zenvalin.magazine.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class SignUpFragment_ViewBinding<T extends SignUpFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so unbind can remove their listeners.
   */
  private View closeButton;

  private View signupButton;

  public SignUpFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view is not of the requested type; the quoted
    // text names the field in that message.
    target.mFullname = finder.findRequiredViewAsType(source, R.id.input_fullname, "field 'mFullname'", EditText.class);
    target.mEmail = finder.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = finder.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    View view;
    view = finder.findRequiredView(source, R.id.button_close, "method 'closeButtonPressed'");
    closeButton = view;
    // Debounced: after a click, further clicks on any debounced view are ignored until the main
    // thread runs the posted re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked)
      {
        target.closeButtonPressed(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.button_signup, "method 'signupButtonPressed'");
    signupButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked)
      {
        target.signupButtonPressed(clicked);
      }
    });
    target.sNoConnectionTitle = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE);
    target.sNoConnection = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFullname = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mProgressBar = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    closeButton.setOnClickListener(null);
    closeButton = null;
    signupButton.setOnClickListener(null);
    signupButton = null;

    this.target = null;
  }
}
