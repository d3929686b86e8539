/*
 * Dialog that drives the two-step rewarded video flow. onCreateDialog reads the arguments, logs
 * the opening and builds a RewardedPresenter. onStart and onStop attach and detach this dialog as
 * the presenter's view, and every dismissal reports onClosed. The presenter calls back through
 * RewardedView to advance the step indicators, grant the reward, open the player, close the dialog
 * or show the error dialog. A positive paid station id also gives the presenter a resume use case,
 * and otherwise it gets null.
 */
package solnoto.fm.ui.rewarded

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import analytics.AnalyticsEvent
import app.notification3.RewardedNotificationManager
import ct.AppContainer
import ct.ViewUtils
import solnoto.fm.R
import solnoto.fm.ui.player.PlayerActivity
import solnoto.fm.ui.subscription.OpenedFrom

class RewardedVideoDialog : DialogFragment(), RewardedView {

    private lateinit var messageTextView: TextView
    private lateinit var presenter: RewardedPresenterContract
    private lateinit var firstProgress: ImageView
    private lateinit var secondProgress: ImageView
    private lateinit var dashedLine: ImageView
    private lateinit var firstNumberTextView: TextView
    private lateinit var firstVideoLoadedImage: ImageView
    private lateinit var firstVideoTitle: TextView
    private lateinit var secondVideoTitle: TextView

    private var payedStationId: Int? = null
    private var openedFrom: OpenedFrom = OpenedFrom.Unknown

    /**
     * Resolves a theme attribute through a one-entry TypedArray. An unresolved attribute yields
     * the default 0, which is transparent. The array is recycled once the color is read.
     */
    private fun tintTextColor(view: TextView, @AttrRes colorAttr: Int) {
        val context = view.context
        val typedValue = context.theme.obtainStyledAttributes(intArrayOf(colorAttr))
        view.setTextColor(typedValue.getColor(0, 0))
        typedValue.recycle()
    }

    /**
     * Uses the same resolution as tintTextColor, applied as a single-color tint list so the icon
     * keeps its shape.
     */
    private fun tintIconColor(view: ImageView, @AttrRes colorAttr: Int) {
        val context = view.context
        val typedValue = context.theme.obtainStyledAttributes(intArrayOf(colorAttr))
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(typedValue.getColor(0, 0)))
        typedValue.recycle()
    }

    /**
     * The cast throws ClassCastException unless the layout's indicator drawable is Animatable.
     */
    override fun showFirstVideoProgress() {
        messageTextView.setText(R.string.rewarded_video_message_step_1)
        tintIconColor(firstProgress, com.google.android.material.R.attr.colorSecondary)
        tintTextColor(firstVideoTitle, com.google.android.material.R.attr.colorSecondary)
        (firstProgress.drawable as Animatable).start()
    }

    /**
     * Step one's tint is applied again, so this screen state is correct even if
     * showFirstVideoProgress never ran. It then stops the first animation, swaps the number for
     * the check mark, highlights the connector and starts the second indicator.
     */
    override fun showSecondVideoProgress() {
        tintIconColor(firstProgress, com.google.android.material.R.attr.colorSecondary)
        tintTextColor(firstVideoTitle, com.google.android.material.R.attr.colorSecondary)
        (firstProgress.drawable as Animatable).stop()
        ViewUtils.makeGone(firstNumberTextView)
        ViewUtils.makeVisible(firstVideoLoadedImage)
        tintIconColor(dashedLine, com.google.android.material.R.attr.colorSecondary)
        messageTextView.setText(R.string.rewarded_video_message_step_2)
        tintIconColor(secondProgress, com.google.android.material.R.attr.colorSecondary)
        tintTextColor(secondVideoTitle, com.google.android.material.R.attr.colorSecondary)
        (secondProgress.drawable as Animatable).start()
    }

    /**
     * The event's place parameter is the enum name, and it is Unknown when no openedFrom argument
     * was given.
     */
    override fun showRewardGranted() {
        AppContainer.from(requireContext()).provideAnalytics().logRecord(
            AnalyticsEvent("rewarded_got").withParam("place", openedFrom.name)
        )
        val message = R.string.rewarded_video_finish_message
        val iconRes = R.drawable.ic_toast_unlocked
        RewardedToast.createWithResource(requireActivity(), message, iconRes).show()
    }

    override fun openPlayer(stationId: Int) {
        val context = requireContext()
        // The number 1 is passed through to PlayerActivity.createIntent unchanged.
        val intent = PlayerActivity.createIntent(context, stationId, 1)
        intent.putExtra("KEY_EXTRA_AUTO_PLAY_ENABLED", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun close() {
        // Allowing state loss lets the presenter close the dialog even after the host has saved
        // its state, instead of throwing.
        dismissAllowingStateLoss()
    }

    override fun showPremiumDialog() {
        val dialog = RewardedErrorDialog()
        dialog.showErrorDialog(parentFragmentManager)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Any posted rewarded notification is cleared as soon as the dialog is built.
        RewardedNotificationManager.cancelNotification(context)

        // With a null root, the layout is inflated unattached, and AlertDialog hosts it through
        // setView.
        val contentView = layoutInflater.inflate(R.layout.rewarded_video_dialog_content, null)
        // Кнопка закрытия
        contentView.findViewById<View>(R.id.rewarded_video_dialog_close_button)
            .setOnClickListener { dismissAllowingStateLoss() }

        messageTextView = contentView.findViewById(R.id.rewarded_video_dialog_message)
        firstProgress = contentView.findViewById(R.id.rewarded_video_dialog_step_1_progress)
        secondProgress = contentView.findViewById(R.id.rewarded_video_dialog_step_2_progress)
        dashedLine = contentView.findViewById(R.id.rewarded_video_dialog_dashed_line)
        firstNumberTextView = contentView.findViewById(R.id.rewarded_video_dialog_step_1_number)
        firstVideoLoadedImage = contentView.findViewById(R.id.rewarded_video_dialog_step_1_check)
        firstVideoTitle = contentView.findViewById(R.id.rewarded_video_dialog_step_1_title)
        secondVideoTitle = contentView.findViewById(R.id.rewarded_video_dialog_step_2_title)

        val arguments = arguments
        if (arguments != null) {
            // getInt returns 0 for an absent key, and takeIf turns 0 or negatives into null. For
            // example, absent gives null and 42 gives 42.
            payedStationId = arguments.getInt("payed_station_id").takeIf { it > 0 }
            openedFrom = arguments.getSerializable("openedFrom") as? OpenedFrom ?: OpenedFrom.Unknown
        }

        AppContainer.from(requireContext()).provideAnalytics().logRecord(
            AnalyticsEvent("rewarded_opened").withParam("place", openedFrom.name)
        )

        // Only a positive paid station id gets a resume use case.
        val autoResumeUseCase = if (payedStationId != null)
            AppContainer.from(context).resumePlaybackUseCase()
        else null

        // The presenter must be assigned here, before onStart calls attachView, or the lateinit
        // access throws.
        presenter = RewardedPresenter(
            AppContainer.from(context).rewardedInteractor(),
            autoResumeUseCase,
            payedStationId
        )

        return AlertDialog.Builder(requireContext())
            .setView(contentView)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The close button and close() both lead here, so onClosed runs on every dismissal path.
        presenter.onClosed()
    }

    override fun onStart() {
        super.onStart()
        // The view stays attached only between onStart and onStop.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    companion object {
        /**
         * Null parameters are left out of the bundle, and onCreateDialog then falls back to null
         * and OpenedFrom.Unknown.
         */
        fun newInstance(
            payedStationId: Int?,
            openedFrom: OpenedFrom?
        ): RewardedVideoDialog =
            RewardedVideoDialog().apply {
                arguments = Bundle().apply {
                    payedStationId?.let { putInt("payed_station_id", it) }
                    openedFrom?.let { putSerializable("openedFrom", it) }
                }
            }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // A fixed tag is used for the fragment transaction.
        show(fragmentManager, "rewarded_video_dialog")
    }
}
