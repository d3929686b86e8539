package fm.solnoto.chat.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Theme helpers of the chat's screens.
 */
public final class ChatUiUtils {

    private ChatUiUtils() {
    }

    /**
     * The colour that the context's theme gives the attribute.
     */
    @ColorInt
    public static int getColorFromAttr(@NonNull Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}
