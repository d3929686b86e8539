// Stand-in for the sliding-tutorial library (not served): a view of a page that moves at its own pace while the pages scroll.
package com.cleveroad.slidingtutorial;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public final class TransformItem {

    final int viewResId;
    final Direction direction;
    final float shiftCoefficient;

    private TransformItem(int viewResId, Direction direction, float shiftCoefficient) {
        this.viewResId = viewResId;
        this.direction = direction;
        this.shiftCoefficient = shiftCoefficient;
    }

    public static TransformItem create(@IdRes int viewResId, @NonNull Direction direction, float shiftCoefficient) {
        return new TransformItem(viewResId, direction, shiftCoefficient);
    }
}
