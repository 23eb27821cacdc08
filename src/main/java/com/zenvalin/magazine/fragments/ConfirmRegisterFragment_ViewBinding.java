/*
 * Fills the fragment's code field and routes clicks on button_confirm to confirmButtonPressed.
 * unbind undoes both and may run only once.
 */
package com.zenvalin.magazine.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class ConfirmRegisterFragment_ViewBinding<T extends ConfirmRegisterFragment> implements Unbinder {
  protected T target;

  private View viewConfirm;

  public ConfirmRegisterFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups throw when the layout lacks the view, so a layout without input_code or
    // button_confirm fails at bind time.
    target.mCode = finder.findRequiredViewAsType(source, R.id.input_code, "field 'mCode'", EditText.class);
    view = finder.findRequiredView(source, R.id.button_confirm, "method 'confirmButtonPressed'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCode = null;

    // Dropping the listener releases the anonymous class that holds the fragment.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    this.target = null;
  }
}
