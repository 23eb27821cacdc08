package com.zenvalin.magazine.fragments;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

public final class PurchasesFragment_ViewBinder implements c_2<PurchasesFragment> {
  @Override
  public Unbinder bind(b_2 finder, final PurchasesFragment target, Object source) {
    Resources res = finder.a(source).getResources();
    return new PurchasesFragment_ViewBinding<>(target, finder, source, res);
  }
}
