/*
 * Wraps one scrollable child inside a ViewPager2 so that drags the child can handle are not taken
 * by the pager. On each touch it intercepts, it finds the nearest ViewPager2 ancestor and measures
 * the drag against touch slop. It then toggles the parent's permission to intercept. The host
 * itself never consumes touches; it only steers the parent.
 */
package solnoto.fm.ui.util

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.sign

class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var startX = 0F
    private var startY = 0F

    init {
        // Touch slop in pixels, scaled for the screen density. Drags shorter than this leave the
        // intercept state unchanged.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Orientation 0 is horizontal and 1 is vertical, as in ViewPager2. The drag sign is negated
     * because content scrolls opposite to the finger: a drag with dx = +30 checks
     * canScrollHorizontally(-1).
     */
    private fun canScrollInDirection(orientation: Int, direction: Float): Boolean {
        val delta = -direction.sign.toInt()
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(delta) ?: false
            1 -> getChild()?.canScrollVertically(delta) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Only the first child is checked for scrolling.
     */
    private fun getChild(): View? = if (childCount > 0) getChildAt(0) else null

    private fun updateParentIntercept(ev: MotionEvent) {
        val viewPager = getParentViewPager() ?: return
        val orientation = viewPager.orientation
        val canParentHandle = canParentScroll(orientation)
        // Nothing is changed when there is no ViewPager2 ancestor, or when the child cannot scroll
        // either way along the pager's axis.
        if (!canParentHandle) return

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Blocks the pager from intercepting until the drag's direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                val isHorizontalDrag = orientation == 0
                // Movement along the pager's axis counts half, so the child wins near-diagonal drags
                val scaledDx = Math.abs(dx) * if (isHorizontalDrag) 0.5F else 1F
                val scaledDy = Math.abs(dy) * if (isHorizontalDrag) 1F else 0.5F
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    // Example for a horizontal pager with a slop of 8: dx = 20 and dy = 12 give
                    // scaledDx = 10 and scaledDy = 12. The drag counts as across the pager's axis,
                    // so the pager may intercept.
                    if (isHorizontalDrag == (scaledDy > scaledDx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // Along the pager's axis, the child keeps the drag while it can still
                        // scroll that way. At its edge, the pager takes over.
                        if (canScrollInDirection(orientation, if (isHorizontalDrag) dx else dy)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        var parentView: View? = parent as? View
        // Walks up the view ancestors until it reaches a ViewPager2 or runs out of View parents.
        while (parentView != null && parentView !is ViewPager2) {
            parentView = parentView.parent as? View
        }
        return parentView as? ViewPager2
    }

    /**
     * Despite its name, checks whether the child can scroll in either direction along the given
     * orientation.
     */
    private fun canParentScroll(orientation: Int): Boolean {
        return canScrollInDirection(orientation, -1F) || canScrollInDirection(orientation, 1F)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateParentIntercept(ev)
        // Returns the FrameLayout default, so the host only adjusts the parent and does not
        // intercept itself.
        return super.onInterceptTouchEvent(ev)
    }
}
