/*
 * Looks up PurchasesFragment's input and progress bar by id, routes the close and redeem buttons
 * to their handlers through debounced listeners, and copies the four dialog strings from
 * Resources. unbind nulls the two view fields and detaches both listeners, and it throws if called
 * again.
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

public class PurchasesFragment_ViewBinding<T extends PurchasesFragment> implements Unbinder
{
  protected T target;

  private View viewClose;

  private View viewRedeemCode;

  /**
   * The required lookups fail at once when an id is missing from the layout or the view has the
   * wrong type.
   */
  public PurchasesFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    target.mRedeemCode = finder.findRequiredViewAsType(source, R.id.input_redeem_code, "field 'mRedeemCode'", EditText.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.button_close, "method 'closeButtonPressed'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_redeem_code, "method 'redeemCodeButtonPressed'");
    viewRedeemCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redeemCodeButtonPressed(p0);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRedeemCode = null;
    target.mProgressBar = null;

    // Detaching the listeners keeps the buttons from calling into the fragment after unbinding.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewRedeemCode.setOnClickListener(null);
    viewRedeemCode = null;

    this.target = null;
  }
}
