// Stand-in for the sliding-tutorial library (not served): the size, spacing and colours of the page indicator's dots.
package com.cleveroad.slidingtutorial;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

public final class IndicatorOptions {

    final float elementSize;
    final float elementSpacing;
    final int elementColor;
    final int selectedElementColor;

    private IndicatorOptions(Builder builder) {
        elementSize = builder.elementSize;
        elementSpacing = builder.elementSpacing;
        elementColor = builder.elementColor;
        selectedElementColor = builder.selectedElementColor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private float elementSize;
        private float elementSpacing;
        private int elementColor;
        private int selectedElementColor;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setElementSizeRes(@DimenRes int sizeRes) {
            elementSize = context.getResources().getDimension(sizeRes);
            return this;
        }

        public Builder setElementSpacingRes(@DimenRes int spacingRes) {
            elementSpacing = context.getResources().getDimension(spacingRes);
            return this;
        }

        public Builder setSelectedElementColorRes(@ColorRes int colorRes) {
            selectedElementColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setElementColorRes(@ColorRes int colorRes) {
            elementColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public IndicatorOptions build() {
            return new IndicatorOptions(this);
        }
    }
}
