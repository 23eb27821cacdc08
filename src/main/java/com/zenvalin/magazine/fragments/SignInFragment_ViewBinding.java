/*
 * Connects a SignInFragment to its inflated layout. The constructor looks up the two inputs and
 * the progress bar by ID and writes them into the fragment's package-visible fields. It routes the
 * close, login and forgot buttons to the matching handler methods and reads four dialog strings
 * from Resources. unbind undoes all of this and may run only once.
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

public class SignInFragment_ViewBinding<T extends SignInFragment> implements Unbinder {
  protected T target;

  /**
   * The button views are kept so unbind can detach their listeners later.
   */
  private View closeButton;

  private View loginButton;

  private View forgotButton;

  public SignInFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.mEmail = finder.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = finder.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    View view;
    view = finder.findRequiredView(source, R.id.button_close, "method 'closeButtonPressed'");
    closeButton = view;
    // DebouncingOnClickListener ignores further clicks, on this or any other debounced view, until
    // the main thread runs the re-enable it posts after the current click.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.closeButtonPressed(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.button_login, "method 'loginButtonPressed'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.loginButtonPressed(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.button_forgot, "method 'forgotButtonPressed'");
    forgotButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.forgotButtonPressed(clicked);
      }
    });
    // The strings are read once at binding, so they follow the configuration in effect at that
    // moment.
    target.sNoConnectionTitle = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE);
    target.sNoConnection = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reading target first lets a second unbind fail fast instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmail = null;
    target.mPassword = null;
    target.mProgressBar = null;

    // Detaching the listeners means the views no longer hold the anonymous classes, which
    // reference the fragment.
    closeButton.setOnClickListener(null);
    closeButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    forgotButton.setOnClickListener(null);
    forgotButton = null;

    this.target = null;
  }
}
