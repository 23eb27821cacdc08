/*
 * Binds a ShelfHeaderNavigationView to a view hierarchy. Required lookups fill the version, name,
 * button and layout fields. The left, right and close views get debounced listeners that call the
 * target's press handlers, and five side-menu strings are copied from Resources. The three
 * clickable views are kept so unbind() can detach their listeners, and unbind() may run only once.
 */
package com.zenvalin.magazine.views;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class ShelfHeaderNavigationView_ViewBinding<T extends ShelfHeaderNavigationView> implements Unbinder {
  /**
   * Non-null from construction until unbind(); a null value means the bindings have been cleared.
   */
  protected T target;

  private View view2131624158;

  private View view2131624159;

  private View view2131624155;

  public ShelfHeaderNavigationView_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    View view;
    target.mVersion = finder.findRequiredViewAsType(source, R.id.nav_version, "field 'mVersion'", TextView.class);
    target.mFullname = finder.findRequiredViewAsType(source, R.id.account_name, "field 'mFullname'", TextView.class);
    // Every lookup in this constructor is required, so a layout missing any of these ids fails
    // during construction with a description naming the field or method.
    view = finder.findRequiredView(source, R.id.button_left, "field 'bLeft' and method 'leftButtonPressed'");
    target.bLeft = finder.castView(view, R.id.button_left, "field 'bLeft'", Button.class);
    view2131624158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftButtonPressed(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_right, "field 'bRight' and method 'rightButtonPressed'");
    target.bRight = finder.castView(view, R.id.button_right, "field 'bRight'", Button.class);
    view2131624159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightButtonPressed(p0);
      }
    });
    target.lProfileInfo = finder.findRequiredViewAsType(source, R.id.layout_profile_info, "field 'lProfileInfo'", RelativeLayout.class);
    target.lButton = finder.findRequiredViewAsType(source, R.id.layout_button, "field 'lButton'", LinearLayout.class);
    // nav_close has no field on the target, so only its listener is attached, and the view is
    // saved solely so unbind() can detach it.
    view = finder.findRequiredView(source, R.id.nav_close, "method 'closeButtonPressed'");
    view2131624155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonPressed(p0);
      }
    });
    // These strings are resolved once, before initialize() on the target can have used them only
    // if binding ran first, which the target's constructor ensures.
    target.sAccount = res.getString(R.string.SIDE_MENU_ACCOUNT);
    target.sSignOut = res.getString(R.string.SIDE_MENU_SIGN_OUT);
    target.sYourAccount = res.getString(R.string.SIDE_MENU_YOUR_ACCOUNT);
    target.sLogin = res.getString(R.string.SIDE_MENU_SIGN_IN);
    target.sSignup = res.getString(R.string.SIDE_MENU_SIGN_UP);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVersion = null;
    target.mFullname = null;
    target.bLeft = null;
    target.bRight = null;
    target.lProfileInfo = null;
    target.lButton = null;

    // Detaching releases the anonymous listeners, each of which captures target, from views that
    // may outlive this binding.
    view2131624158.setOnClickListener(null);
    view2131624158 = null;
    view2131624159.setOnClickListener(null);
    view2131624159 = null;
    view2131624155.setOnClickListener(null);
    view2131624155 = null;

    // Cleared after all other fields, so any further unbind() call hits the null check and throws.
    this.target = null;
  }
}
