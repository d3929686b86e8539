// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/** Keeps the registered callbacks and tells them of property changes. */
public class BaseObservable implements Observable {

  private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (callbacks) {
      if (!callbacks.contains(callback)) callbacks.add(callback);
    }
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    synchronized (callbacks) {
      callbacks.remove(callback);
    }
  }

  /** Every property changed (id 0). */
  public void notifyChange() {
    notifyPropertyChanged(0);
  }

  public void notifyPropertyChanged(int fieldId) {
    OnPropertyChangedCallback[] copy;
    synchronized (callbacks) {
      copy = callbacks.toArray(new OnPropertyChangedCallback[0]);
    }
    for (OnPropertyChangedCallback callback : copy) {
      callback.onPropertyChanged(this, fieldId);
    }
  }
}
