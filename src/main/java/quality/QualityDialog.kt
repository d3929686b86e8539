/*
 * Shows a dialog for choosing one of three stream qualities, shown as row layouts inside a radio
 * group. onCreateView sets up the rows, checks the row given by the "quality" argument and creates
 * the presenter and a main-looper handler. A tap on a row goes to the presenter, which may open
 * the premium screen instead. Otherwise the presenter calls checkQuality, whose onCheckedChanged
 * callback marks the row, reports its index to the parent fragment and schedules a dismiss after a
 * delay. onDismiss removes whatever is still pending on the handler.
 */
package quality

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import dialogs.DialogRouter
import navigation.navigator
import solnoto.fm.R
import solnoto.fm.ui.rewarded.PremiumDialog
import solnoto.fm.ui.settings.QualityCallback
import solnoto.fm.ui.subscription.OpenedFrom

class QualityDialog : DialogFragment(), QualityView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Stays null until onCreateView, so taps made before then are ignored by the safe calls.
     */
    private var presenter: QualityPresenter? = null

    private var buttonCancel: Button? = null
    private var qualityGroup: RadioGroup? = null
    /**
     * The radio buttons sit inside the row layouts rather than directly in the group, so this
     * reference is what lets the previous button be unchecked by hand.
     */
    private var checkedQualityButton: AppCompatRadioButton? = null

    private var lowQualityLayout: LinearLayout? = null
    private var mediumQualityLayout: LinearLayout? = null
    private var highQualityLayout: LinearLayout? = null

    /**
     * Stays null until onCreateView; earlier postDelayed or removeCallbacks calls do nothing.
     */
    private var handler: Handler? = null
    /**
     * A single runnable instance is kept so that removeCallbacks can find and cancel a dismiss
     * that is still waiting.
     */
    private val dismissRunnable = Runnable {
        dismiss()
    }

    /**
     * Tries the navigation action first, passing openedFrom = Settings. If the action throws for
     * any reason, for example when no NavController can be found, it falls back to showing
     * PremiumDialog through DialogRouter.
     */
    override fun showPremiumScreen() {
        try {
            findNavController().navigate(
                R.id.action_openSubscriptionQuality,
                bundleOf(
                    "openedFrom" to OpenedFrom.Settings
                ),
                PremiumDialog.createNavOptions(R.id.qualityDialog)
            )
        } catch (e: Exception) {
            DialogRouter.show(this, PremiumDialog.create(), "premium")
        }

    }

    override fun close() {
        dismiss()
    }

    /**
     * Returns the row's position in the radio group, or -1 if the view is not a child. The !!
     * throws if this is called before onCreateView.
     */
    override fun indexOfQualityView(view: View?): Int = qualityGroup!!.indexOfChild(view)

    override fun clearQualityChecked() {
        checkedQualityButton?.isChecked = false
    }

    /**
     * checkedId is a row layout id coming from checkQuality. The row's radio button is looked up
     * and checked, and the row's index is reported, e.g. the third row gives index 2.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val view = qualityGroup?.findViewById<LinearLayout>(checkedId)
        checkedQualityButton = view?.findViewById(R.id.dialog_quality_rb)
        val checkedQualityButton = checkedQualityButton
        checkedQualityButton?.isChecked = true
        qualityGroup?.let {
            callback?.onQualitySelected(it.indexOfChild(view))
        }

        // Close dialog with delay, to show it was checked
        handler?.postDelayed(dismissRunnable, 500)
    }

    /**
     * Cancel delegates to the presenter, which closes the dialog. Row taps are sent on to the
     * presenter as the tapped view.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.dialog_quality_cancel_tv -> {
                presenter?.dismissQualityDialog()
            }
            R.id.dialog_quality_layout_high,
            R.id.dialog_quality_layout_low,
            R.id.dialog_quality_layout_medium -> {
                // Stops the dismiss left over from an earlier check, so the dialog does not close
                // while this new tap is being handled.
                handler?.removeCallbacks(dismissRunnable)
                presenter?.selectQuality(view)
            }
        }
    }

    /**
     * Returns null when there is no parent fragment. A parent that does not implement
     * QualityCallback makes this cast throw.
     */
    private val callback: QualityCallback?
        get() = parentFragment as QualityCallback?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Removes the title bar, and touching outside the dialog cancels it.
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each of the three rows gets a title, a description filled from codec and bitrate
        // arguments, and a traffic string filled from a number. Each row also sends its clicks to
        // this dialog.
        val root = inflater.inflate(R.layout.dialog_quality, container, false)

        qualityGroup = root.findViewById<RadioGroup>(R.id.dialog_quality_rg).apply {
            setOnCheckedChangeListener(this@QualityDialog)
        }

        buttonCancel = root.findViewById<Button>(R.id.dialog_quality_cancel_tv).apply {
            setOnClickListener(this@QualityDialog)
        }

        lowQualityLayout = root.findViewById<LinearLayout>(R.id.dialog_quality_layout_low).apply {
            setOnClickListener(this@QualityDialog)
            findViewById<TextView>(R.id.item_quality_title_tv).run {
                text = getString(R.string.medium_quality_title)
            }
            findViewById<TextView>(R.id.dialog_quality_tv).also {
                it.text = getString(R.string.quality_description_format, "AAC++", 32)
            }
            findViewById<TextView>(R.id.dialog_size_tv).also {
                it.text = getString(R.string.traffic_consumption_format, 15)
            }
        }

        mediumQualityLayout = root.findViewById<LinearLayout>(R.id.dialog_quality_layout_medium).apply {
            setOnClickListener(this@QualityDialog)
            findViewById<TextView>(R.id.item_quality_title_tv).run {
                text = getString(R.string.high_quality_title)
            }
            findViewById<TextView>(R.id.dialog_quality_tv).also {
                it.text = getString(R.string.quality_description_format, "AAC++", 64)
            }
            findViewById<TextView>(R.id.dialog_size_tv).also {
                it.text = getString(R.string.traffic_consumption_format, 29)
            }
        }

        highQualityLayout = root.findViewById<LinearLayout>(R.id.dialog_quality_layout_high).apply {
            setOnClickListener(this@QualityDialog)

            findViewById<TextView>(R.id.item_quality_title_tv).run {
                setText(R.string.hi_res_quality_title)
            }
            findViewById<TextView>(R.id.dialog_quality_tv).also {
                it.text = getString(R.string.quality_description_format, "MP3", 256)
            }
            findViewById<TextView>(R.id.dialog_size_tv).also {
                it.text = getString(R.string.traffic_consumption_format, 112)
            }
        }

        // This is the index of the row to check first. getInt returns 0 when the key is missing,
        // and an index outside the group's children makes getChildAt return null, so the next call
        // fails.
        val quality = requireArguments().getInt("quality")

        val checkedQualityView = qualityGroup!!.getChildAt(quality)
        // The nested button is checked directly and no qualityGroup.check call is made, so the
        // opening state does not go through the callback and auto-dismiss path.
        checkedQualityButton = checkedQualityView.findViewById<AppCompatRadioButton>(
            R.id.dialog_quality_rb
        ).also { it.isChecked = true }
        val app = requireActivity().navigator
        // The initially checked row becomes the presenter's current selection, so tapping it again
        // does nothing beyond logging.
        presenter = QualityPresenterImpl(
            this,
            app.getCheckSubscriptionUseCase(),
            checkedQualityView,
            app.getAnalyticsInteractor()
        )
        // The handler is bound to the main looper, so the delayed dismiss runs on the UI thread.
        handler = Handler(Looper.getMainLooper())
        return root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the handler so that a pending delayed dismiss does not run after the dialog has
        // already been dismissed.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * RadioGroup.check with the row id fires onCheckedChanged, which does the visual update, the
     * callback and the delayed dismiss.
     */
    override fun checkQuality(@IdRes id: Int) {
        qualityGroup?.check(id)
    }
}
