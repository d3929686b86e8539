/*
 * Screen for setting and running a timer, driven by a TimerPresenter that gets the app's timer and
 * statistics services. The arc's progress changes and the start button's taps go to the presenter.
 * The presenter reports back through showTime, showProgress, showPlaying and showStopped, which
 * only update views. The presenter's onStart and onStop follow the activity's visibility.
 */
package solnoto.fm.ui.timer

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.triggertrap.seekarc.SeekArc
import insets.applySystemInsets
import app.timer.TimerPresenter
import app.timer.TimerView
import solnoto.fm.App
import solnoto.fm.R

class TimerActivity : AppCompatActivity(), TimerView {
  private lateinit var presenter: TimerPresenter
  private lateinit var infoText: TextView
  private lateinit var timerProgress: TextView
  private lateinit var startTimerButton: Button
  private lateinit var buttonBack: Button
  private lateinit var progressArc: SeekArc

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Lets the content draw behind the system bars, which is why the buttons below are padded by
    // the insets.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    setContentView(R.layout.activity_timer)

    supportActionBar?.setTitle(R.string.actionbar_download_later)

    infoText = findViewById(R.id.infotext)
    progressArc = findViewById(R.id.timerArc)
    timerProgress = findViewById(R.id.timerProgress)
    startTimerButton = findViewById(R.id.btnStartTimer)
    buttonBack = findViewById(R.id.buttonBack)

    // Edge-to-edge layout: pad the buttons by the system bar insets
    buttonBack.applySystemInsets(top = true)
    startTimerButton.applySystemInsets(right = true, bottom = true)

    buttonBack.setOnClickListener {
      onBackPressed()
    }

    // Built after every view is looked up, because the presenter calls back into the show methods.
    // The casts assume the application object is App.
    presenter = TimerPresenter(
        view = this,
        timerInteractor = (applicationContext as App).timerService(),
        analyticsInteractor = (applicationContext as App).statisticsReporter()
    )
    // The same button both starts and turns off the timer. Its label is switched by showPlaying
    // and showStopped.
    startTimerButton.setOnClickListener { presenter.onFinish() }
    progressArc.setOnSeekArcChangeListener(object : SeekArc.OnSeekArcChangeListener {
      override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {
        // Passes fromUser on so the presenter can tell drags from progress set in code.
        presenter.onProgressChanged(progress, fromUser)
      }

      override fun a(seekArc: SeekArc) {}
      override fun b(seekArc: SeekArc) {}
      override fun c(seekArc: SeekArc?, handled: Boolean): Boolean = handled
    })
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // Sets the arc's starting position after the listener is attached.
    progressArc.setProgress(60)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The action bar's up arrow acts like the back button.
    if (item.itemId == android.R.id.home) {
      super.onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }


  override fun onStart() {
    super.onStart()
    // The presenter is started and stopped with the activity's visibility, after the matching
    // super call.
    presenter.onStart()
  }

  override fun onStop() {
    super.onStop()
    presenter.onStop()
  }

  override fun showTime(time: String) {
    timerProgress.text = time
  }

  /**
   * Called by the presenter to move the arc.
   */
  override fun showProgress(progress: Int) {
    progressArc.progress = progress
  }

  /**
   * The arc is disabled while the timer runs so the duration cannot be changed; showStopped enables
   * it again.
   */
  override fun showPlaying() {
    progressArc.isEnabled = false
    infoText.setText(R.string.timer_running)
    startTimerButton.setText(R.string.btn_timer_turnoff)
  }

  /**
   * Re-enables the arc so the duration can be changed again.
   */
  override fun showStopped() {
    progressArc.isEnabled = true
    infoText.setText(R.string.timer_notrunning)
    startTimerButton.setText(R.string.btn_timer_turnon)
  }
}
