/*
 * Actions the quality dialog sends on for a row tap or a cancel.
 */
package quality

import android.view.View

interface QualityPresenter {

    fun selectQuality(selectedView: View)

    fun dismissQualityDialog()

}
