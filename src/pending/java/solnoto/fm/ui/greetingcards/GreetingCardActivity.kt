package solnoto.fm.ui.greetingcards

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import bt.TracksViewModelFactory
import ct.AppContainer
import solnoto.fm.R
import solnoto.fm.ui.greetingcards.selecttrack.PlayerHandlers

class GreetingCardActivity : AppCompatActivity() {

    private val viewModel by viewModels<PlayerHandlers> { createViewModelFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen, so content draws under
        // the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_greeting_card)
        viewModel.start()
        // Set on every creation, including after a configuration change.
        AppContainer.from(this).preferences().setFlag(true)
    }

    private fun createViewModelFactory(activity: GreetingCardActivity): ViewModelProvider.Factory {
        return TracksViewModelFactory(activity)
    }
}
