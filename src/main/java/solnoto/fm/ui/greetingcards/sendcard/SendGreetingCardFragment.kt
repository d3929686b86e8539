/*
 * Shows a prepared greeting card and hands its link to the system share sheet. The view model is
 * shared at activity scope, so the card and track set on it by another screen are present here.
 * onActivityCreated binds it, wires the buttons, observes the link event and only then calls
 * prepareCard. A link event navigates onward and opens a chooser, and onResume logs a screen-view
 * event each time the screen becomes visible.
 */
package solnoto.fm.ui.greetingcards.sendcard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import analytics.AnalyticsEvent
import extensions.app
import app.binding.SendCardBinding
import app.di.ViewModelFactory
import app.stats.StatisticsReporter
import event.EventObserver
import greetingcard.CardLink
import solnoto.fm.R

internal class SendGreetingCardFragment : Fragment() {

    private lateinit var binding: SendCardBinding
    private val viewModel by activityViewModels<SendGreetingCardViewModel> { ViewModelFactory(requireContext()) }

    /**
     * Resolved on first use, when the fragment already has a context; requireContext throws if it
     * is read before the fragment is attached.
     */
    private val analyticsLazy: StatisticsReporter by lazy { provideAnalytics() }

    private val analytics: StatisticsReporter
        get() = analyticsLazy

    private fun provideAnalytics(): StatisticsReporter {
        return requireContext().app().statisticsReporter()
    }

    private fun shareCardLink(cardLink: CardLink) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
                Intent.EXTRA_TEXT,
                cardLink.url.toString()
        )
        // Navigation runs before the chooser starts, so the back stack already points at the next
        // destination when the share sheet closes.
        findNavController().navigate(R.id.action_sendGreetingCardFragment_to_userCardSpacePilate)
        val chooserIntent = Intent.createChooser(intent, getString(R.string.card_send_chooser_title))
        startActivity(chooserIntent)
    }

    /**
     * Задаем обработчики кликов
     */
    private fun setupClickListeners() {
        binding.sendButton.setOnClickListener { onBackClicked(it) }
        binding.cancelButton.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * При клики на "назад" передаём нажатие активности.
     */
    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * При клики на "крестик" закрываем экран.
     */
    private fun onCloseClicked(view: View) {
        requireActivity().finish()
    }

    /**
     * Здесь все, что связанно с binding.
     */
    private fun bindViewModel() {
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setCard(viewModel)
        // The track is read once at binding time, so a track set on the view model later does not
        // change sendState.
        binding.setSendState(viewModel.getSelectedTrack())
        binding.executePendingBindings()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindViewModel()
        setupClickListeners()
        // Bound to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel.getCardLink()
                .observe(viewLifecycleOwner, EventObserver { cardLink ->
                    shareCardLink(cardLink)
                })
        viewModel.prepareCard()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = SendCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        analytics.logRecord(AnalyticsEvent("show_screen_create_valentine"))
    }

}
