package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.zenvalin.magazine.models.Bundle;

/**
 * Written by hand in place of the binding a data-binding build generates for activity_shelf.
 * The layout binds no expressions, so the bundle is only kept.
 */
public class ActivityShelfBinding extends ViewDataBinding {

    private Bundle mBundle;

    public ActivityShelfBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
