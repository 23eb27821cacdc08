/*
 * Fills SubscribeAdapter's four view fields and its subscribed text from a row view and the
 * resources, then clears them on unbind. The constructor does all the binding; unbind nulls the
 * view fields and may run only once.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zenvalin.magazine.R;

public class SubscribeAdapter_ViewBinding<T extends SubscribeAdapter> implements Unbinder {
    protected T target;

    public SubscribeAdapter_ViewBinding(T target, Finder finder, Object source, Resources res) {
        this.target = target;

        // The description string names the field in the error raised when the view is missing or
        // of the wrong type.
        target.mSubscribeTitle = finder.findRequiredViewAsType(source, R.id.subscribe_title, "field 'mSubscribeTitle'", TextView.class);
        target.mSubscribeDescription = finder.findRequiredViewAsType(source, R.id.subscribe_description, "field 'mSubscribeDescription'", TextView.class);
        target.mSubscribePrice = finder.findRequiredViewAsType(source, R.id.subscribe_price, "field 'mSubscribePrice'", TextView.class);
        target.mSubscribeButton = finder.findRequiredViewAsType(source, R.id.button_subscribe, "field 'mSubscribeButton'", Button.class);

        target.sSubscribed = res.getString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSubscribeTitle = null;
        target.mSubscribeDescription = null;
        target.mSubscribePrice = null;
        target.mSubscribeButton = null;

        // sSubscribed is left as it is; only the four view fields are cleared.
        this.target = null;
    }
}
