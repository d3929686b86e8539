/*
 * Operations the quality presenter calls on the dialog it controls.
 */
package quality

import android.view.View
import androidx.annotation.IdRes

interface QualityView {

    fun showPremiumScreen()

    fun close()

    fun indexOfQualityView(view: View?): Int

    fun clearQualityChecked()

    fun checkQuality(@IdRes id: Int)

}
