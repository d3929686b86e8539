// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding;

/** Holder of instance binding adapters; the app's bindings use only static ones, so it is empty. */
public interface DataBindingComponent {
}
