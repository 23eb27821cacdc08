/*
 * Reads the Resources of the source's context through the finder and passes them to
 * SplashActivity_ViewBinding, which takes the splash dialog's title, button and error strings from
 * them.
 */
package com.zenvalin.magazine.activities;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder<SplashActivity> {
  @Override
  public Unbinder bind(Finder finder, final SplashActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new SplashActivity_ViewBinding<>(target, finder, source, res);
  }
}
