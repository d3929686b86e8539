/*
 * A long-duration toast with a custom layout holding one icon and one text view. The static
 * factories build it, fill both views and return it unshown, so callers still call show().
 */
package solnoto.fm.ui.rewarded;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import solnoto.fm.R;

public class RewardedToast extends Toast {

    @NonNull private final TextView  textView;
    @NonNull private final ImageView iconView;

    public RewardedToast(@NonNull final Context context) {
        super(context);
        setDuration(LENGTH_LONG);
        final LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated without a parent view; the toast takes the root view as-is through setView.
        final View layout = inflate.inflate(R.layout.toast_rewarded, null);
        this.textView = layout.findViewById(R.id.toast_rewarded_text);
        this.iconView = layout.findViewById(R.id.toast_rewarded_icon);
        setView(layout);
        // Horizontal margin 0 and vertical margin 0.1, a fraction of the screen height that moves
        // the toast away from its gravity edge.
        setMargin(0f, 0.1f);
    }

    @NonNull
    public static RewardedToast createWithResource(@NonNull final Context context,
                                                   @StringRes final int textId,
                                                   @DrawableRes final int iconId) {
        // Resolves the string id to text first and then delegates, so both factories fill the
        // views the same way.
        return createWithText(context, context.getResources().getString(textId), iconId);
    }

    @NonNull
    public static RewardedToast createWithText(@NonNull final Context context,
                                               @NonNull final String text,
                                               @DrawableRes final int iconId) {
        final RewardedToast toast = new RewardedToast(context);
        toast.setText(text);
        toast.setIcon(iconId);
        return toast;
    }

    public void setIcon(@DrawableRes final int iconId) {
        iconView.setImageResource(iconId);
    }

    /**
     * Both setText overloads write into the inflated text view instead of relying on Toast's own
     * handling, which targets the standard toast layout.
     */
    @Override
    public void setText(final int textId) {
        textView.setText(textId);
    }

    @Override
    public void setText(@NonNull final CharSequence text) {
        textView.setText(text);
    }
}
