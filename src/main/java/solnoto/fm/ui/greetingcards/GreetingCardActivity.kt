/*
 * Hosts the greeting card flow. It draws without window limits, inflates its layout, asks the
 * shared SelectTrackViewModel to load tracks, and forces a settings refresh. The view model is
 * built lazily through ViewModelFactory, so it first exists when onCreate reads it.
 */
package solnoto.fm.ui.greetingcards

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.di.ViewModelFactory
import ct.AppContainer
import solnoto.fm.R
import solnoto.fm.ui.greetingcards.selecttrack.SelectTrackViewModel

class GreetingCardActivity : AppCompatActivity() {

    private val viewModel by viewModels<SelectTrackViewModel> { createViewModelFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond screen decorations such as the
        // status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_greeting_card)
        viewModel.loadTracks()
        AppContainer.from(this).preferences().refreshSettings(true)
    }

    private fun createViewModelFactory(activity: GreetingCardActivity): ViewModelProvider.Factory {
        return ViewModelFactory(activity)
    }
}
