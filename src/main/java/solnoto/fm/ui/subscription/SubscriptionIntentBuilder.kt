/*
 * Assembles an Intent for SubscriptionActivity through chained setters that each return this same
 * builder. build() copies in only the values that were set, so skipping withContext leaves the
 * intent with no target component.
 */
package solnoto.fm.ui.subscription

import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SubscriptionIntentBuilder {

    private var openedFrom: OpenedFrom? = null
    private var component: ComponentName? = null

    /**
     * context setter.
     */
    fun withContext(context: Context): SubscriptionIntentBuilder {
        // Only the package and class name are kept, and the context itself is not stored.
        component = ComponentName(context, SubscriptionActivity::class.java)
        return this
    }

    /**
     * openedFrom setter.
     */
    fun setOpenedFrom(openedFrom: OpenedFrom): SubscriptionIntentBuilder {
        this.openedFrom = openedFrom
        return this
    }

    /**
     * Build activity intent.
     */
    fun build(): Intent {
        val intent = Intent()
        component?.let { intent.component = it }
        // When no origin was set, the extra is absent, so whatever reads "openedFrom" has to
        // handle it being missing.
        openedFrom?.let { intent.putExtra("openedFrom", it) }
        return intent
    }

}
