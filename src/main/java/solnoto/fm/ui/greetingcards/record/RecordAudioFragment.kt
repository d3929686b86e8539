/*
 * Runs a record-then-listen screen where one icon button moves RecordViewModel through its
 * recording and playback states. Three LiveData streams from that view model feed the UI: the
 * state redraws visibility, status text and icon, the duration updates the timer, and each record
 * is passed to the activity-scoped SendGreetingCardViewModel. The binding is created in
 * onCreateView, and observers and click listeners are attached in onActivityCreated, so the
 * binding must exist before they run. Microphone permission is checked before recording starts,
 * and the user's answer is only logged.
 */
package solnoto.fm.ui.greetingcards.record

import android.Manifest
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import audio.AudioRecord
import app.binding.RecordAudioBinding
import app.di.ViewModelFactory
import analytics.AnalyticsEvent
import extensions.app
import extensions.hide
import extensions.show
import solnoto.fm.R
import solnoto.fm.ui.greetingcards.sendcard.SendGreetingCardViewModel

class RecordAudioFragment : Fragment() {

    companion object {
        /**
         * Request code checked in onRequestPermissionsResult to pick out the answer to this
         * fragment's microphone request.
         */
        private const val PERMISSION_AUDIO = 4
    }

    private lateinit var binding: RecordAudioBinding

    /**
     * One factory serves both view models; it is built lazily because requireContext throws before
     * the fragment is attached.
     */
    private val recordFactory by lazy {
        ViewModelFactory(requireContext())
    }

    private val recordViewModel by viewModels<RecordViewModel> {
        recordFactory
    }

    /**
     * Activity scope lets this view model outlive the fragment and be shared by other fragments of
     * the same activity, which is how the recorded card reaches them.
     */
    private val sendCardViewModel by activityViewModels<SendGreetingCardViewModel> {
        recordFactory
    }

    private val analytics by lazy {
        requireContext().app().statisticsReporter()
    }

    private fun hasRecordPermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), RECORD_AUDIO) == PERMISSION_GRANTED
    }

    private fun onRecordClicked() {
        analytics.logRecord(AnalyticsEvent("click_record_valentine"))
        // When permission is missing, recording does not start once it is granted, because
        // onRequestPermissionsResult only logs the answer; the user has to tap again.
        if (hasRecordPermission()) {
            recordViewModel.startRecording()
        } else {
            requestMicPermission()
        }
    }

    private fun onSelectTrackClicked(btn: View) {
        analytics.logRecord(AnalyticsEvent("click_select_track_on_record_screen"))
        findNavController().navigate(R.id.action_editMoodFragment_to_selectMoodFragment)
    }

    private fun onSendCardEvent(card: AudioRecord) {
        sendCardViewModel.setCard(card)
    }

    private fun onRecordStateChanged(state: RecordState) {
        updateUi(state)
    }

    private fun onTimerChanged(time: Long) {
        binding.textRecordTimer.text = formatTime(time)
    }

    private fun onPrimaryButtonClick(btn: View) {
        handleMainButton()
    }

    private fun onBackButtonClick(btn: View) {
        recordViewModel.discardRecording()
    }

    private fun onCloseButtonClick(btn: View) {
        requireActivity().finish()
    }

    /**
     * Maps the current state to an action: NO_RECORD starts recording, RECORDING stops it,
     * PAUSED_PLAYBACK plays, PLAYING pauses. A null value, before any state is emitted, falls into
     * else and does nothing.
     */
    private fun handleMainButton() {
        when (recordViewModel.getState().value) {
            RecordState.NO_RECORD -> onRecordClicked()
            RecordState.RECORDING -> recordViewModel.stopRecording()
            RecordState.PAUSED_PLAYBACK -> {
                analytics.logRecord(AnalyticsEvent("click_listen_record_valentine"))
                recordViewModel.playRecording()
            }
            RecordState.PLAYING -> recordViewModel.pausePlayback()
            else -> {
            }
        }
    }

    private fun updateUi(state: RecordState) {
        // Until a record exists only the timer shows; then the next step, discard and message do.
        when (state) {
            RecordState.PAUSED_PLAYBACK, RecordState.PLAYING -> {
                binding.buttonSelectTrack.show()
                binding.buttonBack.show()
                binding.textMessage.show()
                binding.textRecordTimer.hide()
            }
            else -> {
                binding.textRecordTimer.show()
                binding.buttonSelectTrack.hide()
                binding.buttonBack.hide()
                binding.textMessage.hide()
            }
        }
        // This when is used as a value with no else branch, so every RecordState needs a branch
        // here and in the icon mapping below.
        binding.textState.text = getString(
            when (state) {
                RecordState.NO_RECORD -> R.string.fragment_record_status_no_record
                RecordState.RECORDING -> R.string.fragment_record_status_recording
                RecordState.PAUSED_PLAYBACK, RecordState.PLAYING -> R.string.fragment_record_status_listen_record
            }
        )

        binding.imageIcon.setImageResource(
            when (state) {
                RecordState.NO_RECORD -> R.drawable.ic_cat_play_circle
                RecordState.RECORDING -> R.drawable.ic_cat_record_circle
                RecordState.PAUSED_PLAYBACK -> R.drawable.ic_cat_play_circle_to_pause_animated
                RecordState.PLAYING -> R.drawable.ic_cat_pause_circle_to_play_animated
            }
        )
        when (state) {
            // Only the NO_RECORD and RECORDING drawables are started, and the cast requires both
            // of those drawables to implement Animatable. The playback icons are set without being
            // started.
            RecordState.NO_RECORD, RecordState.RECORDING -> (binding.imageIcon.drawable as Animatable).start()
            else -> {
            }
        }
    }

    /**
     * Treats time as whole seconds. For example, 125 gives 125/60 = 2 and 125%60 = 5, so the
     * result is "02:05". From 6000 seconds on, the minutes part grows past two digits.
     */
    private fun formatTime(time: Long): String {
        return String.format("%02d:%02d", time / 60, time % 60)
    }

    private fun requestMicPermission() {
        requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), PERMISSION_AUDIO)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again with the next view.
        recordViewModel.getRecord().observe(viewLifecycleOwner, ::onSendCardEvent)
        recordViewModel.getState().observe(viewLifecycleOwner, ::onRecordStateChanged)
        recordViewModel.getDuration().observe(viewLifecycleOwner, ::onTimerChanged)
        binding.imageIcon.setOnClickListener(::onPrimaryButtonClick)
        binding.buttonBack.setOnClickListener(::onBackButtonClick)
        binding.buttonClose.setOnClickListener(::onCloseButtonClick)
        binding.buttonSelectTrack.setOnClickListener(::onSelectTrackClicked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = RecordAudioBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_AUDIO) {
            // An empty grantResults array, which can happen when the request is interrupted, is
            // logged as a "no" answer.
            if (grantResults.isNotEmpty() && grantResults[0] == PERMISSION_GRANTED) {
                analytics.logRecord(AnalyticsEvent("allow_mic_valentine").withParam("answer", "yes"))
            } else {
                analytics.logRecord(AnalyticsEvent("allow_mic_valentine").withParam("answer", "no"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first time the screen is shown, so the event can
        // be logged more than once per visit.
        analytics.logRecord(AnalyticsEvent("show_screen_record_audio"))
    }
}
