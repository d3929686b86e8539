// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding;

/** Told when a view's two-way bound attribute changed, so the binding writes it back. */
public interface InverseBindingListener {
  void onChange();
}
