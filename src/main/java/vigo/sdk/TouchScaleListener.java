/*
 * Gives a view press feedback by shrinking it while it is touched and restoring its size on
 * release or cancel. Both scale axes are animated together.
 */
package vigo.sdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchScaleListener implements View.OnTouchListener {
    private void animateScale(@NonNull View view, float targetX, float targetY, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", targetX)
                .setDuration(duration);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", targetY)
                .setDuration(duration);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.start();
    }

    @Override
    public boolean onTouch(@Nullable View v, @Nullable MotionEvent event) {
        if (v != null && event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Shrinks the width to 98% and the height to 92% over 80 ms; every event
                    // starts a new animator set.
                    animateScale(v, 0.98F, 0.92F, 80);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateScale(v, 1.0F, 1.0F, 80);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still run.
        return false;
    }
}
