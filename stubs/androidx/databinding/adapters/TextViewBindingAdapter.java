// Stand-in for the data-binding runtime (androidx.databinding), which the registry does not serve.
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.util.Map;
import java.util.WeakHashMap;

/** Text binding for TextView: one-way setText and the watcher behind two-way text. */
public class TextViewBindingAdapter {

  /** The watcher setTextWatcher put on each view. */
  private static final Map<TextView, TextWatcher> WATCHERS = new WeakHashMap<>();

  /** Sets the text only when it differs, so an edited field keeps its cursor. */
  public static void setText(TextView view, CharSequence text) {
    CharSequence old = view.getText();
    if (text == old || (text == null && old.length() == 0)) {
      return;
    }
    if (text != null && text.toString().equals(old.toString())) {
      return;
    }
    view.setText(text);
  }

  public static String getTextString(TextView view) {
    return view.getText().toString();
  }

  public interface BeforeTextChanged {
    void beforeTextChanged(CharSequence s, int start, int count, int after);
  }

  public interface OnTextChanged {
    void onTextChanged(CharSequence s, int start, int before, int count);
  }

  public interface AfterTextChanged {
    void afterTextChanged(Editable s);
  }

  /** Replaces the watcher that this adapter put on the view by one that calls the given parts. */
  public static void setTextWatcher(TextView view, BeforeTextChanged before, OnTextChanged on,
      AfterTextChanged after, InverseBindingListener textAttrChanged) {
    TextWatcher old = WATCHERS.remove(view);
    if (old != null) {
      view.removeTextChangedListener(old);
    }
    TextWatcher watcher = null;
    if (before != null || on != null || after != null || textAttrChanged != null) {
      watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
          if (before != null) before.beforeTextChanged(s, start, count, afterCount);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
          if (on != null) on.onTextChanged(s, start, beforeCount, count);
          if (textAttrChanged != null) textAttrChanged.onChange();
        }

        @Override
        public void afterTextChanged(Editable s) {
          if (after != null) after.afterTextChanged(s);
        }
      };
      view.addTextChangedListener(watcher);
      WATCHERS.put(view, watcher);
    }
  }
}
