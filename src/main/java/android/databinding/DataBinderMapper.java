package android.databinding;

import android.view.View;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.databinding.ActivityShelfBinding;

/**
 * Written by hand in place of the class a data-binding build generates: DataBindingUtil asks it
 * for the binding of a layout. Only activity_shelf has one.
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_shelf) {
            return new ActivityShelfBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    // No layout here carries a binding tag.
    int getLayoutId(String tag) {
        return 0;
    }

    // There are no binding variables with ids.
    String convertBrIdToString(int id) {
        return null;
    }
}
