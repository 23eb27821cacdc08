package android.databinding;

/**
 * Written by hand in place of the class a data-binding build generates. The app's bindings use
 * no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
