/*
 * Lifecycle owner that shows or hides a banner view and supplies the activity for loading banners.
 */
package solnoto.fm.ui.advertisement

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner

interface AdBannerView : LifecycleOwner {
    fun showBanner(banner: View)
    fun hideBanner()
    fun onAdsDisabled()
    fun getActivity(): AppCompatActivity
}
