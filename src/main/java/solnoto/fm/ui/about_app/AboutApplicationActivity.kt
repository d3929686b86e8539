/*
 * About screen showing a version line, two links that open through ACTION_VIEW, and an Up button
 * that acts as Back. Tapping the version text copies the OneSignal user's external id to the
 * clipboard as plain text. Click handlers live in the companion object and receive the activity
 * explicitly, and they ignore the clicked view.
 */
package solnoto.fm.ui.about_app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.onesignal.OneSignal
import solnoto.fm.R

class AboutApplicationActivity : AppCompatActivity() {

    private companion object
    {
        private fun copyOneSignalId(activity: AboutApplicationActivity, view: View)
        {
            // When this is null nothing is copied and the tap has no visible effect.
            val oneSignalId = OneSignal.User
            if (oneSignalId != null)
            {
                val clipboard: ClipboardManager? = ContextCompat.getSystemService(
                        activity,
                        ClipboardManager::class.java
                    )
                val clip: ClipData = ClipData.newPlainText("one signal id", oneSignalId.externalId)
                // If the clipboard service is unavailable, the clip is built but never set.
                clipboard?.setPrimaryClip(clip)
            }
        }

        private fun openFirstLink(activity: AboutApplicationActivity, view: View)
        {
            // The system picks the app that handles the parsed link. startActivity throws
            // ActivityNotFoundException when no app can handle it.
            val uri = Uri.parse(activity.resources.getString(R.string.about_application_code_info_link))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        }

        private fun openSecondLink(activity: AboutApplicationActivity, view: View)
        {
            val uri = Uri.parse(activity.resources.getString(R.string.about_application_image_info_link))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        }
    }

    //
    // AppCompatActivity <-> Lifecycle
    //

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_application)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.about_application_screen_title)

        findViewById<TextView>(R.id.about_application_version)
            .let { currentVersion ->
                val version = "3.6.4"
                val code = 223
                // Name and code are fixed literals filled into the pattern's placeholders in
                // order, here 3.6.4 then 223.
                currentVersion.text = String
                    .format(
                        getString(R.string.about_application_version_pattern),
                        version,
                        code
                    )
                currentVersion.setOnClickListener {
                    copyOneSignalId(
                        this,
                        it
                    )
                }
            }
        findViewById<View>(R.id.about_application_info_link1)
            .setOnClickListener { openFirstLink(this, it) }
        findViewById<View>(R.id.about_application_info_link2)
            .setOnClickListener { openSecondLink(this, it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return if (item.itemId == android.R.id.home)
        {
            // Up behaves exactly like Back instead of navigating to a parent activity.
            super.onBackPressed()
            true
        }
        else
        {
            super.onOptionsItemSelected(item)
        }
    }

}
