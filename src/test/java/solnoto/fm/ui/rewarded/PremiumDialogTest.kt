package solnoto.fm.ui.rewarded

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import solnoto.fm.R

/** Premium screen: asking for the rewarded videos when no video loads closes the video dialog and offers a subscription. */
@RunWith(RobolectricTestRunner::class)
class PremiumDialogTest {

    @Test
    fun noRewardedVideoLeadsToTheSubscriptionOffer() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, PremiumDialog.create()).commitNow()
        activity.findViewById<View>(R.id.subscribeProductsButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fragments.findFragmentByTag("rewarded_video_dialog"))
        assertNotNull(fragments.findFragmentByTag("rewarded_video_error_dialog"))
    }
}
