/*
 * Binds a ProfileFragment. It fetches the Resources of the source's context through the finder and
 * passes them, with the finder, fragment and source, to ProfileFragment_ViewBinding.
 */
package com.zenvalin.magazine.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileFragment_ViewBinder implements ViewBinder<ProfileFragment> {
  @Override
  public Unbinder bind(Finder finder, final ProfileFragment target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new ProfileFragment_ViewBinding<>(target, finder, source, res);
  }
}
