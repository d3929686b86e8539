// Stand-in for the sliding-tutorial library (not served): a tutorial page, its layout and the views that move.
package com.cleveroad.slidingtutorial;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public final class PageOptions {

    final int layoutResId;
    final int position;
    final TransformItem[] transformItems;

    private PageOptions(int layoutResId, int position, TransformItem[] transformItems) {
        this.layoutResId = layoutResId;
        this.position = position;
        this.transformItems = transformItems;
    }

    public static PageOptions create(@LayoutRes int layoutResId, int position, @NonNull TransformItem... transformItems) {
        return new PageOptions(layoutResId, position, transformItems);
    }
}
