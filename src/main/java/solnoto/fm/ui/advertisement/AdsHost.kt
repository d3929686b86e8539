package solnoto.fm.ui.advertisement

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/**
 * A screen that shows ads: it hosts the banner and the ads' dialogs.
 */
interface AdsHost {
    val activity: AppCompatActivity
    fun showFragmentDialog(dialog: DialogFragment)
    fun showBanner(banner: View)
    fun hideBanner()
    fun clearBanner()
}
