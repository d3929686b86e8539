// Stand-in for the sliding-tutorial library (not served): how many pages, which page where, the indicator and the skip action.
package com.cleveroad.slidingtutorial;

import android.view.View;

import androidx.annotation.NonNull;

public final class TutorialOptions {

    final int pagesCount;
    final TutorialPageOptionsProvider pageProvider;
    final IndicatorOptions indicatorOptions;
    final View.OnClickListener onSkipClickListener;

    private TutorialOptions(Builder builder) {
        pagesCount = builder.pagesCount;
        pageProvider = builder.pageProvider;
        indicatorOptions = builder.indicatorOptions;
        onSkipClickListener = builder.onSkipClickListener;
    }

    public static final class Builder {
        private int pagesCount;
        private TutorialPageOptionsProvider pageProvider;
        private IndicatorOptions indicatorOptions;
        private View.OnClickListener onSkipClickListener;

        Builder() {
        }

        public Builder setPagesCount(int pagesCount) {
            this.pagesCount = pagesCount;
            return this;
        }

        public Builder setTutorialPageProvider(@NonNull TutorialPageOptionsProvider pageProvider) {
            this.pageProvider = pageProvider;
            return this;
        }

        public Builder setIndicatorOptions(@NonNull IndicatorOptions indicatorOptions) {
            this.indicatorOptions = indicatorOptions;
            return this;
        }

        public Builder setOnSkipClickListener(View.OnClickListener onSkipClickListener) {
            this.onSkipClickListener = onSkipClickListener;
            return this;
        }

        public TutorialOptions build() {
            return new TutorialOptions(this);
        }
    }
}
