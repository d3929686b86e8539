/*
 * Holds one banner View and detaches it from its current parent on every read, so the caller can
 * add it to a new container.
 */
package app.banner

import android.view.View
import android.view.ViewGroup

class BannerViewHolder(private val mBannerView: View) : AdBannerState {

    override val bannerView: View
        get() {
            (mBannerView.parent as? ViewGroup).apply {
                this?.removeView(mBannerView)
            }
            return mBannerView
        }

}
