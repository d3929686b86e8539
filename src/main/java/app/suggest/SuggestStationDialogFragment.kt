/*
 * Dialog where the user types a station search, backed by an activity-scoped
 * SuggestStationViewModel. onCreateView inflates the data-binding layout. onViewCreated then
 * fetches the shared view model, binds it to the layout and subscribes to its events. A dismiss
 * event closes the dialog, and a message event shows its string resource in a snackbar. Cancel
 * closes the dialog directly.
 */
package app.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import app.binding.DialogInputBinding
import event.EventObserver

class SuggestStationDialogFragment : DialogFragment() {

    /**
     * Set in onViewCreated, so it must not be read before the view exists.
     */
    private lateinit var sharedViewModel: SuggestStationViewModel

    /**
     * Assigned in onCreateView, so onStart and onViewCreated can rely on it.
     */
    private lateinit var binding: DialogInputBinding

    //region Callbacks

    private fun dismissOnClick(view: View?) {
        dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun dismissOnResult(it: Any) {
        dismiss()
    }

    private fun showMessageResult(resourceId: Int) {
        showSnackbar(resourceId)
    }

    //endregion

    private fun showSnackbar(resourceId: Int) {
        // The view is null before creation or after destruction, and in that case the message is
        // dropped silently.
        val view = view
        if (view != null) {
            Snackbar.make(view, resourceId, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogInputBinding.inflate(inflater, container, false)
        // The view lifecycle is used so binding observers stop when the dialog's view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The view already exists at this point, so the input can take focus as soon as the dialog
        // shows.
        binding.inputField.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same instance is shared with other screens of that
        // activity and survives the dialog's dismissal.
        sharedViewModel = ViewModelProvider(
            requireActivity()
        ).get(SuggestStationViewModel::class.java)
        binding.setViewModel(sharedViewModel)
        binding.cancelButton.setOnClickListener(this::dismissOnClick)
        // The observers are tied to the view lifecycle, so they are removed with the view and not
        // stacked on re-creation.
        sharedViewModel.dismissEvent.observe(viewLifecycleOwner, EventObserver(this::dismissOnResult))
        sharedViewModel.messageEvent.observe(viewLifecycleOwner, EventObserver(this::showMessageResult))
    }

    companion object {
        fun newInstance(): SuggestStationDialogFragment {
            return SuggestStationDialogFragment()
        }
    }
}
