/*
 * Holds one promo appearance: drawable and string resource ids plus colors kept as hex strings.
 * Each color getter runs Color.parseColor on every call, so a malformed string fails with
 * IllegalArgumentException only when the view asks for it, not at construction.
 */
package solnoto.fm.ui.promo;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

class PromoStyle {
    @DrawableRes
    private final int iconRes;
    @NonNull private final String startColor;
    @NonNull private final String endColor;
    @StringRes
    private final int titleRes;
    @StringRes private final int buttonTextRes;
    @NonNull private final String titleColor;
    @NonNull private final String subtitleColor;
    @NonNull private final String footnoteColor;
    private final int styleId;

    /**
     * Takes nine positional arguments. Colors are accepted as #RRGGBB or #AARRGGBB strings as the
     * presenter passes them, and none is parsed here.
     */
    public PromoStyle(final int styleId, @DrawableRes final int iconRes, @NonNull final String startColor, @NonNull final String endColor,
                      final int titleRes, final int buttonTextRes, @NonNull final String titleColor,
                      @NonNull final String subtitleColor,
                      @NonNull final String footnoteColor) {
        this.styleId = styleId;
        this.iconRes = iconRes;
        this.startColor = startColor;
        this.endColor = endColor;
        this.titleRes = titleRes;
        this.buttonTextRes = buttonTextRes;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        this.footnoteColor = footnoteColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns a new two-element array, start color first, which GradientDrawable.setColors lays
     * out from its start edge to its end edge.
     */
    public int[] getGradientColors() {
        return new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
    }

    @ColorInt
    public int getFootnoteColor() {
        return Color.parseColor(footnoteColor);
    }

    public int getButtonTextRes() {
        return buttonTextRes;
    }

    @ColorInt
    public int getSubtitleColor() {
        return Color.parseColor(subtitleColor);
    }

    public int getTitleRes() {
        return titleRes;
    }

    @ColorInt
    public int getTitleColor() {
        return Color.parseColor(titleColor);
    }

}
