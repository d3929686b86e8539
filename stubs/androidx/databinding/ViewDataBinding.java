// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated bindings: holds the root view, watches the observables and LiveData that
 * executeBindings registers (one slot per local field id), and runs executeBindings again on the
 * main thread once a variable or a watched value changed.
 */
public abstract class ViewDataBinding extends BaseObservable implements androidx.viewbinding.ViewBinding {

  /** Root view → the binding made for it (setRootTag). */
  private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

  protected final DataBindingComponent mBindingComponent;
  private final View root;
  private final Object[] watched;
  private final Object[] watchers;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Runnable rebind = () -> {
    synchronized (this) {
      pendingRebind = false;
    }
    executePendingBindings();
  };
  private boolean pendingRebind;
  private boolean waitingForStart;
  private boolean executing;
  private LifecycleOwner lifecycleOwner;
  private final LifecycleEventObserver startObserver = (source, event) -> {
    if (event == Lifecycle.Event.ON_START && waitingForStart) {
      waitingForStart = false;
      executePendingBindings();
    }
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    this.mBindingComponent = (DataBindingComponent) bindingComponent;
    this.root = root;
    this.watched = new Object[localFieldCount];
    this.watchers = new Object[localFieldCount];
  }

  /** Not used by this app's layouts (no included bindings); always passed as null. */
  public static class IncludedLayouts {
  }

  public View getRoot() {
    return root;
  }

  /** Binds the variable with this id; false when the layout has no such variable. */
  public abstract boolean setVariable(int variableId, Object value);

  public abstract boolean hasPendingBindings();

  public abstract void invalidateAll();

  protected abstract void executeBindings();

  /** A watched value in slot localFieldId changed; true when the binding must run again. */
  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  /** Runs the pending bindings now, on the calling thread. */
  public void executePendingBindings() {
    if (executing) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    executing = true;
    try {
      executeBindings();
    } finally {
      executing = false;
    }
  }

  /** Schedules executePendingBindings on the main thread; waits for ON_START when the owner is stopped. */
  protected void requestRebind() {
    LifecycleOwner owner = lifecycleOwner;
    if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      waitingForStart = true;
      return;
    }
    synchronized (this) {
      if (pendingRebind) {
        return;
      }
      pendingRebind = true;
    }
    mainHandler.post(rebind);
  }

  public LifecycleOwner getLifecycleOwner() {
    return lifecycleOwner;
  }

  /** LiveData registered by the bindings is observed with this owner; rebinds wait for its start. */
  public void setLifecycleOwner(LifecycleOwner owner) {
    if (owner == lifecycleOwner) {
      return;
    }
    if (lifecycleOwner != null) {
      lifecycleOwner.getLifecycle().removeObserver(startObserver);
    }
    lifecycleOwner = owner;
    if (owner != null) {
      owner.getLifecycle().addObserver(startObserver);
    }
    for (int i = 0; i < watched.length; i++) {
      if (watched[i] instanceof LiveData) {
        @SuppressWarnings("unchecked") LiveData<Object> data = (LiveData<Object>) watched[i];
        @SuppressWarnings("unchecked") Observer<Object> observer = (Observer<Object>) watchers[i];
        data.removeObserver(observer);
        if (owner != null) {
          data.observe(owner, observer);
        }
      }
    }
  }

  /** Watches observable in slot localFieldId (null stops watching); true when the slot changed. */
  protected boolean updateRegistration(int localFieldId, Observable observable) {
    if (observable == null) {
      return unregister(localFieldId);
    }
    if (watched[localFieldId] == observable) {
      return false;
    }
    unregister(localFieldId);
    Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        handleFieldChange(localFieldId, sender, propertyId);
      }
    };
    watched[localFieldId] = observable;
    watchers[localFieldId] = callback;
    observable.addOnPropertyChangedCallback(callback);
    return true;
  }

  /** Watches liveData in slot localFieldId through the lifecycle owner (none set: not watched). */
  protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
    if (liveData == null) {
      return unregister(localFieldId);
    }
    if (watched[localFieldId] == liveData) {
      return false;
    }
    unregister(localFieldId);
    @SuppressWarnings("unchecked") LiveData<Object> data = (LiveData<Object>) liveData;
    Observer<Object> observer = value -> handleFieldChange(localFieldId, data, 0);
    watched[localFieldId] = data;
    watchers[localFieldId] = observer;
    if (lifecycleOwner != null) {
      data.observe(lifecycleOwner, observer);
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  private boolean unregister(int localFieldId) {
    Object target = watched[localFieldId];
    if (target == null) {
      return false;
    }
    if (target instanceof Observable) {
      ((Observable) target).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) watchers[localFieldId]);
    } else {
      ((LiveData<Object>) target).removeObserver((Observer<Object>) watchers[localFieldId]);
    }
    watched[localFieldId] = null;
    watchers[localFieldId] = null;
    return true;
  }

  private void handleFieldChange(int localFieldId, Object object, int fieldId) {
    if (watched[localFieldId] != object) {
      return;
    }
    if (onFieldChange(localFieldId, object, fieldId)) {
      requestRebind();
    }
  }

  protected void setRootTag(View view) {
    synchronized (BINDINGS) {
      BINDINGS.put(view, this);
    }
  }

  static ViewDataBinding getBinding(View view) {
    synchronized (BINDINGS) {
      return BINDINGS.get(view);
    }
  }

  /**
   * Finds the bound views under root: the root itself (tag "layout/…_N"), views tagged
   * "binding_N" at index N, and views whose id viewsWithIds maps to an index.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(root, bindings, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
    Object tag = view.getTag();
    String text = tag instanceof String ? (String) tag : null;
    int index = -1;
    if (text != null && isRoot && text.startsWith("layout")) {
      index = trailingNumber(text);
    } else if (text != null && text.startsWith("binding_")) {
      index = trailingNumber(text);
    } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
      index = viewsWithIds.get(view.getId(), -1);
    }
    if (index >= 0 && index < bindings.length && bindings[index] == null) {
      bindings[index] = view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
      }
    }
  }

  private static int trailingNumber(String tag) {
    int start = tag.lastIndexOf('_') + 1;
    try {
      return Integer.parseInt(tag.substring(start));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  public static int getBuildSdkInt() {
    return Build.VERSION.SDK_INT;
  }

  protected static boolean safeUnbox(Boolean value) {
    return value != null && value;
  }

  protected static int safeUnbox(Integer value) {
    return value == null ? 0 : value;
  }
}
