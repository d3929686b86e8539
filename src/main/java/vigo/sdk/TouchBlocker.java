/*
 * Gives a view a press effect: on touch down the view shrinks, and on release or cancel it scales
 * back to full size, each over 80 ms.
 */
package vigo.sdk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchBlocker implements View.OnTouchListener {

    private void animateScale(@NonNull final View view,
                              final float newScaleX,
                              final float newScaleY,
                              final long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", newScaleX)
                .setDuration(duration);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", newScaleY)
                .setDuration(duration);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.play(scaleX).with(scaleY);
        scaleDown.start();
    }

    @Override
    public boolean onTouch(@Nullable View v, @Nullable MotionEvent event) {
        if (v != null && event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Horizontal scale drops to 98% and vertical scale to 92%, so the press
                    // squashes the view more in height than in width.
                    animateScale(v, 0.98f, 0.92f, 80);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateScale(v, 1.0f, 1.0f, 80);
                    break;
                default:
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still runs.
        return false;
    }
}
