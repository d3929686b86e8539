/*
 * Ad controller that can also expose the view container it is shown in.
 */
package ads

import android.view.ViewGroup

interface BannerController : AdController {

    fun getContainer(): ViewGroup?
}
