/*
 * Shows the screen after a greeting card is sent, reusing the player controls layout for its two
 * buttons. The play button closes the hosting activity. The next button logs an analytics event
 * and navigates back to track selection to start another card.
 */
package solnoto.fm.ui.greetingcards.finish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.PlayerControlsBinding
import ct.AppContainer
import analytics.AnalyticsEvent
import solnoto.fm.R

class FinishSentGreetingCard : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false so the layout is not attached to the container, because the fragment
        // manager adds the returned root itself.
        val binding = PlayerControlsBinding.inflate(inflater, container, false)
        binding.playButton.setOnClickListener {
            requireActivity().finish()
        }
        binding.nextButton.setOnClickListener {
            requireContext().also {
                AppContainer.from(it).provideAnalytics()
                    .logRecord(AnalyticsEvent("create_one_more_valentine"))
            }
            findNavController().navigate(R.id.to_select_track)
        }
        return binding.root
    }
}
