// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates data-bound layouts and makes their bindings. The app's mapper is the class
 * {@code <package>.DataBinderMapperImpl} of the app's package; the mappers it depends on are asked
 * after it.
 */
public class DataBindingUtil {

  private static DataBindingComponent defaultComponent;
  private static List<DataBinderMapper> mappers;

  private DataBindingUtil() {
  }

  public static DataBindingComponent getDefaultComponent() {
    return defaultComponent;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
      boolean attachToParent, DataBindingComponent component) {
    int before = attachToParent && parent != null ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (attachToParent && parent != null) {
      // inflate returned the parent; the layout's root is the child just added.
      view = parent.getChildAt(before);
    }
    return bind(component, view, layoutId);
  }

  /** The binding of an inflated data-bound layout root, found through its "layout/…" tag. */
  public static <T extends ViewDataBinding> T bind(View root) {
    return bind(root, defaultComponent);
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent component) {
    ViewDataBinding existing = ViewDataBinding.getBinding(root);
    if (existing != null) {
      return (T) existing;
    }
    Object tag = root.getTag();
    if (!(tag instanceof String)) {
      throw new IllegalArgumentException("View is not a binding layout");
    }
    int layoutId = 0;
    for (DataBinderMapper mapper : mappers(root.getContext())) {
      layoutId = mapper.getLayoutId((String) tag);
      if (layoutId != 0) {
        break;
      }
    }
    if (layoutId == 0) {
      throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }
    return bind(component, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
    for (DataBinderMapper mapper : mappers(root.getContext())) {
      ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
      if (binding != null) {
        return (T) binding;
      }
    }
    return null;
  }

  private static synchronized List<DataBinderMapper> mappers(Context context) {
    if (mappers == null) {
      List<DataBinderMapper> found = new ArrayList<>();
      try {
        Class<?> type = Class.forName(context.getPackageName() + ".DataBinderMapperImpl");
        add(found, (DataBinderMapper) type.getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("No data binding mapper for " + context.getPackageName(), e);
      }
      mappers = found;
    }
    return mappers;
  }

  private static void add(List<DataBinderMapper> found, DataBinderMapper mapper) {
    for (DataBinderMapper known : found) {
      if (known.getClass() == mapper.getClass()) {
        return;
      }
    }
    found.add(mapper);
    for (DataBinderMapper dependency : mapper.collectDependencies()) {
      add(found, dependency);
    }
  }
}
