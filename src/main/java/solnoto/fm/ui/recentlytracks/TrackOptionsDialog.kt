/*
 * Shows a bottom sheet of actions for one recent track, drawn edge to edge and opened fully
 * expanded. The track comes from the activity-scoped RecentTracksViewModel, so checkFavoriteStatus
 * must post it before this view is created. The first button saves the track as a favourite and
 * the second copies its name to the clipboard; both then dismiss the sheet.
 */
package solnoto.fm.ui.recentlytracks

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.RecentTracksItemBinding
import bindings.applyPadding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import solnoto.fm.ui.stations.stream.TracksViewModelFactory

class TrackOptionsDialog : BottomSheetDialogFragment() {

    /**
     * Shared with the hosting activity; the factory is used only when that activity holds no
     * instance yet.
     */
    private val viewModel: RecentTracksViewModel by activityViewModels { createViewModelFactory(this) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        EdgeToEdgeDialog(requireContext(), theme)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState:

        Bundle?
    ): View {
        val binding: RecentTracksItemBinding = RecentTracksItemBinding.inflate(inflater, container, false)

        binding.container.applyPadding(bottom = true, end = true)
        binding.lifecycleOwner = viewLifecycleOwner

        // Read once rather than observed; with no event posted the track is null and both buttons
        // only dismiss.
        binding.track = viewModel.trackEvents.value?.content
        binding.setViewModel(viewModel)
        binding.artworkImage.clipToOutline = true

        binding.firstButton.setOnClickListener { onFavoriteClicked(binding, this, it) }
        binding.secondButton.setOnClickListener { onCopyClicked(binding, this, it) }

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Expanded on every start so the whole sheet shows without dragging.
        val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    companion object {
        private fun onFavoriteClicked(b: RecentTracksItemBinding, d: TrackOptionsDialog, v: View) {
            b.track?.let { d.viewModel.addToFavorites(it) }
            d.dismiss()
        }

        private fun onCopyClicked(b: RecentTracksItemBinding, d: TrackOptionsDialog, v: View) {
            b.track?.let {
                // Title comes first, so a track titled Song by Band is copied as Song - Band.
                val clip = ClipData.newPlainText("track name", "${it.title} - ${it.artist}")
                val clipService = ContextCompat.getSystemService(v.context, ClipboardManager::class.java)

                // Without a clipboard service the copy is skipped, but the sheet still closes.
                clipService?.setPrimaryClip(clip)
            }

            d.dismiss()
        }

        private fun createViewModelFactory(d: TrackOptionsDialog): ViewModelProvider.Factory {
            return TracksViewModelFactory(d.requireContext())
        }

    }
}
