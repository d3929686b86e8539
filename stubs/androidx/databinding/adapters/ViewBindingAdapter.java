// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** View attribute binding. */
public class ViewBindingAdapter {

  public static void setBackground(View view, Drawable drawable) {
    view.setBackground(drawable);
  }
}
