/*
 * Settings screen fragment that serves as the SettingsView for a SettingsPresenter. onViewCreated
 * builds that presenter from services taken from ActivityNavigator.appComponent. onViewCreated
 * looks up the widgets, keeps them in nullable fields and routes their events either to onClick,
 * which forwards to the presenter by view id, or to private handlers. The presenter calls back
 * through the view methods to set switches, reveal or hide icons through ViewIconHelper, report
 * update progress and show dialogs. The update launcher exists from construction, so the presenter
 * can start an in-app update flow whose non-OK result is only logged.
 */
package solnoto.fm.ui.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.progressindicator.CircularProgressIndicator
import utils.ActivityNavigator
import utils.ViewIconHelper
import solnoto.fm.R
import solnoto.fm.ui.primary.PrimaryView
import solnoto.fm.ui.rewarded.PremiumDialog
import solnoto.fm.ui.subscription.OpenedFrom

class SettingsFragment : Fragment(), SettingsView, View.OnClickListener, QualityCallback {

    private var logoutButton: Button? = null
    private var qualityTitle: TextView? = null
    private var shareView: View? = null
    private var updateView: View? = null
    private var progressIndicator: CircularProgressIndicator? = null
    private var darkThemeSwitch: SwitchCompat? = null
    private var notificationSwitch: SwitchCompat? = null
    private var infoView: View? = null
    private var feedbackView: View? = null
    private var ratingView: View? = null

    /**
     * Null until the end of onViewCreated, so any switch or click event before then is dropped by
     * the safe calls.
     */
    private var presenter: SettingsActions? = null
    /**
     * Set by showNotificationBadge and not cleared anywhere in this class, so from then on
     * setAutoPlayEnabled leaves updateView alone.
     */
    private var controlsHidden = false

    /**
     * Activity-result launchers must be registered before the fragment reaches STARTED, which is
     * why this is a field initializer rather than code in a click handler.
     */
    private val updateLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                Log.i(SettingsFragment::class.simpleName, "Update flow failed! Result code: " + result.resultCode)
            }
        }

    /**
     * A click on sett_feedback_button is passed on as a click on notificationSwitch, which toggles
     * it and so reaches onNotificationToggled.
     */
    private fun onShareClick(view: View) {
        notificationSwitch?.performClick()
    }

    private fun onShareLongClick(view: View): Boolean {
        // notificationSwitch is assigned in onViewCreated before this listener is attached, and
        // the switch's own long-click result is returned.
        return notificationSwitch?.performLongClick()!!
    }

    private fun onFeedbackClick(view: View) {
        // A click on sett_share_button toggles darkThemeSwitch, so the theme change goes through
        // onThemeChanged.
        darkThemeSwitch?.performClick()
    }

    private fun onFeedbackLongClick(view: View): Boolean {
        return darkThemeSwitch?.performLongClick()!!
    }

    private fun openTerms(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.f_bottombar_terms_of_service_link))))
    }

    private fun openPrivacy(view: View) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.f_bottombar_privacy_policy_link))))
    }

    private fun onThemeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The flag is put on the host activity's intent before the presenter is asked to switch
        // the theme.
        activity?.intent?.putExtra("wasChangeTheme", true)
        presenter?.setDarkTheme(isChecked)
    }

    private fun onNotificationToggled(buttonView: CompoundButton, isChecked: Boolean) {
        presenter?.setAutoPlay(isChecked)
    }

    override fun showUpdateReady() {
        // The view is looked up on each call; hideProgress conceals the same view.
        view?.findViewById<ImageView>(R.id.sett_update_view_progress)?.let {
            ViewIconHelper.reveal(it)
        }
    }

    override fun setUpdateProgress(progress: Long) {
        // Long.toInt keeps only the low 32 bits, so only values within Int range pass through
        // unchanged; true animates the change.
        progressIndicator?.setProgressCompat(progress.toInt(), true)
    }

    override fun showNotificationBadge() {
        // Hides four controls and records this in controlsHidden.
        controlsHidden = true
        ratingView?.let { ViewIconHelper.hide(it) }
        shareView?.let { ViewIconHelper.hide(it) }
        updateView?.let { ViewIconHelper.hide(it) }
        logoutButton?.let { ViewIconHelper.hide(it) }
    }

    override fun setAutoPlayEnabled(isEnabled: Boolean) {
        if (!controlsHidden) {
            // Toggled only while the controls have not been hidden by showNotificationBadge.
            updateView?.let { ViewIconHelper.setEnabledIf(it, isEnabled) }
        }
    }

    override fun hideNotification() {
        infoView?.let { ViewIconHelper.reveal(it) }
    }

    override fun setQualityText(titleQuality: String) {
        qualityTitle?.setText(titleQuality)
    }

    override fun setDarkThemeChecked(isDark: Boolean) {
        darkThemeSwitch?.isChecked = isDark
    }

    override fun showDialog(dialog: DialogFragment) {
        // The dialog's own tag is null unless it was added to a manager before, in which case it
        // is reused here.
        dialog.show(childFragmentManager, dialog.tag)
    }

    override fun showUpdateProgress() {
        feedbackView?.let {
            ViewIconHelper.reveal(it)
        }
    }

    override fun refreshView() {
        // The older tabbed screen has no navigation graph: it opens its premium offer itself.
        val primary = activity as? PrimaryView
        // On a PrimaryView host the method returns here, because findNavController throws
        // IllegalStateException when the fragment is not inside a NavHost.
        if (primary != null) return primary.showRewardedDialog(false)
        findNavController().navigate(
            R.id.premiumFragment,
            bundleOf("openedFrom" to OpenedFrom.Settings),
            PremiumDialog.createNavOptions(R.id.nav_settings)
        )
    }

    override fun stop() {
        // Finishes the host activity and also removes its task from the recent-tasks list.
        activity?.finishAndRemoveTask()
    }

    override fun setAutoPlaySwitch(isEnable: Boolean) {
        notificationSwitch?.isChecked = isEnable
    }

    override fun onQualitySelected(quality: Int) {
        presenter?.setStreamingQuality(quality)
    }

    override fun hideUpdateMenu() {
        progressIndicator?.hide()
    }

    override fun onClick(v: View) {
        // The widgets are matched by id, not by field name: updateView holds sett_view_rating and
        // feedbackView holds sett_update_view. An id with no branch does nothing.
        when (v.id) {
            R.id.sett_view_rating -> presenter?.openTimer()
            R.id.sett_logout_button -> presenter?.closeApp()
            // The launcher is handed over so the presenter can start the update flow, and its
            // result comes back to the callback on updateLauncher.
            R.id.sett_update_view -> presenter?.requestAppUpdate(updateLauncher)
            R.id.sett_about_button -> presenter?.openAbout()
            R.id.sett_rate_button -> presenter?.showQualityDialog()
            R.id.sett_download_premium_icon -> presenter?.onRewardedPremiumActivated()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qualityTitle = view.findViewById(R.id.sett_rate_text)
        logoutButton = view.findViewById(R.id.sett_premium_button)
        // infoView starts invisible. hideNotification and showAppNotification both reveal it.
        infoView = view.findViewById<View>(R.id.sett_update_badge).also { it.visibility = View.INVISIBLE }
        ratingView = view.findViewById<View>(R.id.sett_rate_button).also { it.setOnClickListener(this) }
        darkThemeSwitch = view.findViewById<SwitchCompat>(R.id.sett_switch_dark_mode).also {
            // Setting isChecked from code, as setDarkThemeChecked does, also fires this listener
            // when the state changes, so onThemeChanged runs again.
            it.setOnCheckedChangeListener(this::onThemeChanged)
        }
        notificationSwitch = view.findViewById<SwitchCompat>(R.id.sett_switch_notification).also {
            // setAutoPlaySwitch likewise fires this listener when the state changes, which passes
            // the value back to the presenter.
            it.setOnCheckedChangeListener(this::onNotificationToggled)
        }
        feedbackView = view.findViewById<View>(R.id.sett_update_view).also { it.setOnClickListener(this) }
        progressIndicator = view.findViewById(R.id.sett_updating_progress_indicator_small)
        shareView = view.findViewById<View>(R.id.sett_feedback_button).also {
            it.setOnClickListener(this@SettingsFragment::onShareClick)
            it.setOnLongClickListener(this@SettingsFragment::onShareLongClick)
        }
        updateView = view.findViewById<View>(R.id.sett_view_rating).also {
            it.setOnClickListener(this)
        }
        // The version name comes from the app component's appInfo.
        view.findViewById<TextView>(R.id.sett_f_app_version).text =
            ActivityNavigator.appComponent(this@SettingsFragment).appInfo().versionName()
        view.findViewById<View>(R.id.sett_share_button).also {
            it.setOnClickListener(this@SettingsFragment::onFeedbackClick)
            it.setOnLongClickListener(this@SettingsFragment::onFeedbackLongClick)
        }
        view.findViewById<View>(R.id.sett_terms_of_service_button).setOnClickListener(this@SettingsFragment::openTerms)
        view.findViewById<View>(R.id.sett_privacy_button).setOnClickListener(this@SettingsFragment::openPrivacy)
        view.findViewById<Button>(R.id.sett_download_premium_icon).setOnClickListener(this)
        view.findViewById<Button>(R.id.sett_about_button).setOnClickListener(this)
        view.findViewById<Button>(R.id.sett_logout_button).setOnClickListener(this)
        // The presenter is created last, after every listener is attached, and gets this fragment
        // as its view; until it exists, all events go nowhere.
        presenter = SettingsPresenter(
            requireContext(),
            this,
            ActivityNavigator.appComponent(this@SettingsFragment).settingsInteractor(),
            ActivityNavigator.appComponent(this@SettingsFragment).statisticsReporter(),
            ActivityNavigator.appComponent(this@SettingsFragment).cleaner(),
            ActivityNavigator.appComponent(this@SettingsFragment).playbackControl(),
            ActivityNavigator.appComponent(this@SettingsFragment).remoteConfigInteractor(),
            ActivityNavigator.appComponent(this@SettingsFragment).inAppUpdateInteractor(),
            ActivityNavigator.appComponent(this@SettingsFragment).providePlayerControls()
        )
    }

    override fun hideProgress() {
        view?.findViewById<ImageView>(R.id.sett_update_view_progress)?.let {
            ViewIconHelper.conceal(it)
        }
    }

    override fun showAppNotification() {
        // Reveals the same badge as hideNotification.
        infoView?.let { ViewIconHelper.reveal(it) }
    }
}
