/*
 * Points the adapter's single mImageView field at the image view found in source and clears it on
 * unbind. The adapter has one field, so a new binding replaces the view set by the previous one.
 */
package com.zenvalin.magazine.views.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

/**
 * Binds the image view of one banner cell. instantiateItem binds again for every new cell.
 */
public class BannerAdapter_ViewBinding<T extends BannerAdapter> implements Unbinder {
  protected T target;

  public BannerAdapter_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mImageView = finder.findRequiredViewAsType(source, R.id.shelf_header_image_view, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The binding drops its target after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    this.target = null;
  }
}
