// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

/** Value conversions the bindings apply before calling an adapter. */
public class Converters {

  public static ColorDrawable convertColorToDrawable(int color) {
    return new ColorDrawable(color);
  }
}
