// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding;

/** A boolean that tells its watchers when it changes. */
public class ObservableBoolean extends BaseObservable {

  private boolean value;

  public ObservableBoolean() {
  }

  public ObservableBoolean(boolean value) {
    this.value = value;
  }

  public boolean get() {
    return value;
  }

  public void set(boolean value) {
    if (value != this.value) {
      this.value = value;
      notifyChange();
    }
  }
}
