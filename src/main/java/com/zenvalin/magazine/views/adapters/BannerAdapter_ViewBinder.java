/*
 * Butter Knife entry point for BannerAdapter: bind returns a BannerAdapter_ViewBinding that points
 * mImageView at the banner image inside source.
 */
package com.zenvalin.magazine.views.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BannerAdapter_ViewBinder implements ViewBinder<BannerAdapter> {
  @Override
  public Unbinder bind(Finder finder, final BannerAdapter target, Object source) {
    return new BannerAdapter_ViewBinding<>(target, finder, source);
  }
}
