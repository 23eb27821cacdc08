/*
 * Connects ProfileFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's package-visible fields, wires the click handlers and copies four
 * strings from Resources. unbind reverses this by nulling the fragment's view fields and detaching
 * every listener, and it can run only once. Each click listener is a DebouncingOnClickListener, so
 * a rapid repeat tap is dropped.
 */
package com.zenvalin.magazine.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder
{
  /**
   * Set to null by unbind; the check at the start of unbind uses that to refuse a second call.
   */
  protected T target;

  /**
   * This field and the other View fields below are kept only so unbind can remove each listener
   * that was set.
   */
  private View viewNewsletter;

  private View viewSave;

  private View viewEditFullname;

  private View viewEditEmail;

  private View viewEditPassword;

  private View viewEditNewsletter;

  private View viewClose;

  private View viewSignout;

  /**
   * The required lookups fail at once if the layout lacks an id or the view has the wrong type, so
   * a layout change surfaces here rather than later as a null field.
   */
  public ProfileFragment_ViewBinding(final T target, final Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    target.mFullname = finder.findRequiredViewAsType(source, R.id.input_fullname, "field 'mFullname'", EditText.class);
    target.mEmail = finder.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = finder.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    // button_newsletter is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and given a listener.
    view = finder.findRequiredView(source, R.id.button_newsletter, "field 'mNewslatter' and method 'subscribeButtonPressed'");
    target.mNewslatter = finder.castView(view, R.id.button_newsletter, "field 'mNewslatter'", Button.class);
    viewNewsletter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribeButtonPressed(p0);
      }
    });
    // The save button follows the same pattern, with clicks going to saveButtonPressed.
    view = finder.findRequiredView(source, R.id.button_save, "field 'bSave' and method 'saveButtonPressed'");
    target.bSave = finder.castView(view, R.id.button_save, "field 'bSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveButtonPressed(p0);
      }
    });
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The four edit buttons share enableButton. castParam turns the clicked View into the Button
    // that method declares and fails if the view is not a Button.
    view = finder.findRequiredView(source, R.id.button_edit_fullname, "method 'enableButton'");
    viewEditFullname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton((Button)
          finder.castParam(p0, "doClick", 0, "enableButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.button_edit_email, "method 'enableButton'");
    viewEditEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton((Button)
          finder.castParam(p0, "doClick", 0, "enableButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.button_edit_password, "method 'enableButton'");
    viewEditPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton((Button)
          finder.castParam(p0, "doClick", 0, "enableButton", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.button_edit_newsletter, "method 'enableButton'");
    viewEditNewsletter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton((Button)
          finder.castParam(p0, "doClick", 0, "enableButton", 0));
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
    view = finder.findRequiredView(source, R.id.button_signout, "method 'signoutButtonPressed'");
    viewSignout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signoutButtonPressed(p0);
      }
    });
    // Strings come from the Resources passed in, so they follow the current configuration, such as
    // locale.
    target.sNoConnectionTitle = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE);
    target.sNoConnection = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFullname = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mNewslatter = null;
    target.bSave = null;
    target.mProgressBar = null;

    // Listeners are cleared before the references are dropped, so the views no longer call into
    // the fragment.
    viewNewsletter.setOnClickListener(null);
    viewNewsletter = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewEditFullname.setOnClickListener(null);
    viewEditFullname = null;
    viewEditEmail.setOnClickListener(null);
    viewEditEmail = null;
    viewEditPassword.setOnClickListener(null);
    viewEditPassword = null;
    viewEditNewsletter.setOnClickListener(null);
    viewEditNewsletter = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSignout.setOnClickListener(null);
    viewSignout = null;

    this.target = null;
  }
}
