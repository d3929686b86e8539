package solnoto.fm.ui.settings

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

/**
 * User actions from the settings screen, which the presenter handles.
 */
interface SettingsActions {
    /**
     * This method is called when we get RewardedPremium
     */
    fun onRewardedPremiumActivated()
    
    /**
     * This method is called when user wants to update the app.
     * Call [appupdate.InAppUpdateInteractor.startUpdate] and pass [ActivityResultLauncher<IntentSenderRequest>]
     * @param activityResultLauncher
     *      launcher passed to the update interactor.
     */
    fun requestAppUpdate(activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>)
    
    /**
     * This method is called when user wants to open "Timer" window.
     */
    fun openTimer()
    
    /**
     * This method is called when user chose quality of streaming.
     */
    fun setStreamingQuality(quality: Int)
    
    /**
     * This method is called when user switches auto play.
     */
    fun setAutoPlay(isChecked: Boolean)
    
    /**
     * This method is called when user wants to open "About" window.
     */
    fun openAbout()
    
    /**
     * This method is called when user wants to open "Quality" dialog.
     */
    fun showQualityDialog()
    
    /**
     * This method is called when user chose theme type.
     */
    fun setDarkTheme(isChecked: Boolean)
    
    /**
     * This method is called when user wants to close the application.
     */
    fun closeApp()
}
