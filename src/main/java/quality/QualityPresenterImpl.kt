/*
 * Decides the result of a tap on a quality row. Every tap is logged with the row's level name. A
 * tap on the row that is already current changes nothing. A tap on the third row while the
 * "use_feature" feature is disabled opens the premium screen and closes the dialog. Otherwise the
 * old check is cleared, the new row becomes current and the view is asked to check it by id.
 */
package quality

import app.stats.StatisticsReporter
import android.view.View
import analytics.AnalyticsEvent
import subscription.CheckSubscriptionUseCase

class QualityPresenterImpl(
    private val view: QualityView,
    private val checkSubscriptionUseCase: CheckSubscriptionUseCase,
    private var currentCheckedQuality: View,
    private val analyticsInteractor: StatisticsReporter
) : QualityPresenter {

    /**
     * The indices follow the radio group's child order: child 0 is "low" and child 2 is "high". An
     * index of -1 or one above 2 throws ArrayIndexOutOfBoundsException when the tap is logged.
     */
    private val qualityLevels = arrayListOf("low", "medium", "high").toTypedArray()

    override fun selectQuality(selectedView: View) {
        analyticsInteractor.logRecord(AnalyticsEvent("select_quality").withParam("level", qualityLevels[view.indexOfQualityView(selectedView)]))
        // Rows are compared by reference against the one tracked as current.
        if (currentCheckedQuality != selectedView) {
            // Only index 2 is gated; the selection stays unchanged when the premium screen is
            // shown.
            if (view.indexOfQualityView(selectedView) == 2  && !checkSubscriptionUseCase.isFeatureEnabled("use_feature")) {
                view.showPremiumScreen()
                view.close()
                return
            }

            view.clearQualityChecked()
            currentCheckedQuality = selectedView
            view.checkQuality(selectedView.id)
        }
    }

    override fun dismissQualityDialog() {
        view.close()
    }

}
