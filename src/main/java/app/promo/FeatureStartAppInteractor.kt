/*
 * Contract for counting app launches and choosing a promo dialog to show at startup.
 */
package app.promo

import android.app.Activity
import android.content.res.Resources
import androidx.fragment.app.DialogFragment

interface FeatureStartAppInteractor {

    fun incrementStartCount()

    fun isFirstLaunch(): Boolean

    fun createPromoDialog(activity: Activity, resources: Resources): DialogFragment?
}
