/*
 * Fragment screen that offers premium access. The subscribe button opens RewardedVideoDialog with
 * this screen's openedFrom argument, and the close button navigates back. While the view is
 * resumed, the screen collects the controller's premiumFlow, and the first true value shows an
 * unlocked toast and leaves the screen. Dependencies are fetched from AppContainer in
 * onViewCreated, so every field stays null until the view exists.
 */
package solnoto.fm.ui.rewarded

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import app.settings.SettingsStore
import premiumcontrol.PremiumController
import ct.AppContainer
import solnoto.fm.R
import solnoto.fm.ui.subscription.OpenedFrom

class PremiumDialog : Fragment(R.layout.premium_dialog_layout) {


    private var subscribeButton: Button? = null
    private var closeButton: Button? = null
    private var viewModel: PremiumController? = null
    private var settings: SettingsStore? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settings = AppContainer.from(requireContext()).settingsStore()
        viewModel = AppContainer.from(requireContext()).rewardedRepository()
        subscribeButton = view.findViewById<Button>(R.id.subscribeProductsButton)?.apply {
            setOnClickListener { openSubscriptionDialog() }
        }
        closeButton = view.findViewById<Button>(R.id.buttonClose)?.apply {
            setOnClickListener { navigateBack() }
        }
        // repeatOnLifecycle stops collecting when the view drops below RESUMED and starts a fresh
        // collect on the next resume.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Как только поток сообщает true — показываем тост и закрываем экран
                viewModel?.premiumFlow?.collect { isAvailable ->
                    if (isAvailable) {
                        val message = R.string.rewarded_video_finish_message
                        val iconRes = R.drawable.ic_toast_unlocked
                        RewardedToast.createWithResource(requireActivity(), message, iconRes).show()
                        navigateBack()
                    }
                }
            }
        }
    }

    /**
     * This tries navigateUp first. findNavController throws IllegalStateException when there is no
     * NavController, and a false result is turned into the same exception. Both cases then share
     * the activity back fallback.
     */
    private fun navigateBack() {
        try {
            // Если доступен Navigation — возвращаемся на предыдущий экран
            val ok = findNavController().navigateUp()
            if (!ok) throw IllegalStateException()
        } catch (_: IllegalStateException) {
            // Иначе закрываем через onBackPressed активности
            onBackPressedFallback()
        }
    }

    private fun onBackPressedFallback() {
        // If the fragment is already detached, activity is null and nothing happens.
        activity?.onBackPressed()
    }

    private fun openSubscriptionDialog() {
        // A missing or differently typed argument falls back to OpenedFrom.Unknown.
        val openedFrom = arguments?.getSerializable("openedFrom") as? OpenedFrom ?: OpenedFrom.Unknown
        // No station id is passed, so the rewarded dialog builds its presenter without a playback
        // resume use case.
        val dialog = RewardedVideoDialog.newInstance(null, openedFrom)
        dialog.showDialog(parentFragmentManager)
    }

    companion object {
        /**
         * The back stack is popped to fromDestinationId, and because inclusive is false that
         * destination itself stays.
         */
        fun createNavOptions(fromDestinationId: Int): NavOptions = NavOptions.Builder()
            .setPopUpTo(fromDestinationId, false)
            .build()
        fun create(): PremiumDialog = PremiumDialog()
    }

}
