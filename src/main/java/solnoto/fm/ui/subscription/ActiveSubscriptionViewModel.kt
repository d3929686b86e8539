/*
 * Extends the shared subscription screen model with a lookup of the current active purchase, held
 * in LiveData and folded into the base class's submit, button, title and flag decisions.
 * loadActivePurchase takes the first active purchase and stores it through setPurchase. A failed
 * lookup instead raises the loading flag, which the overrides treat like a held purchase and which
 * onRetry uses to choose between reloading and a refresh event. setPurchase and
 * handlePurchaseError both call emitSubscriptionsUpdated, so the base class's derived LiveData
 * re-run these overrides.
 */
package solnoto.fm.ui.subscription

import analytics.AnalyticsEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import billing.Purchase2
import event.Event
import app.logging.Logger
import remoteconfig.RemoteConfigInteractor
import app.stats.StatisticsReporter
import subscription.SubscriptionInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import solnoto.fm.R

/**
 * Subscription screen variant that also looks up the active purchase,
 * tracks a failed lookup and reports analytics events.
 */
class ActiveSubscriptionViewModel(
    private val subscriptionInteractor: SubscriptionInteractor,
    remoteConfigInteractor: RemoteConfigInteractor,
    private val analyticsInteractor: StatisticsReporter
) : SubscriptionViewModel(subscriptionInteractor, remoteConfigInteractor) {

    private val mutablePurchase = MutableLiveData<Purchase2?>()
    private val purchase = mutablePurchase
    /**
     * The flag starts false, is set to true only by handlePurchaseError, and is cleared by
     * reloadPurchases and emitDismissEvent.
     */
    private val mutableLoading = MutableLiveData(false)
    private val loading: LiveData<Boolean> = mutableLoading

    /**
     * Only onPurchaseClick posts here, using the held purchase's sku as the text.
     */
    private val mutableErrorMessage = MutableLiveData<Event<String>>()
    private val errorMessage: LiveData<Event<String>> = mutableErrorMessage

    override fun needsSubscribeAction(): Boolean {
        return shouldShowActions()
    }

    override fun isActionRequired(): Boolean {
        // The non-short-circuit or evaluates all three checks. Any one of a selected item, the
        // raised flag or a held purchase enables submit.
        return hasActiveSubscriptions() or loading() or hasActivePurchase()
    }

    override fun shouldShowActions(): Boolean {
        // This also feeds the base class's secondary flag, because needsSubscribeAction delegates
        // here.
        return isSubscribeButtonEnabled() or loading() or hasActivePurchase()
    }

    override fun getTitleResId(): Int {
        // The raised flag wins over a held purchase. With neither, the base class picks the renew
        // or plain label by whether an item is selected.
        return when {
            loading() -> R.string.subscr_active_progress_text
            hasActivePurchase() -> R.string.subscr_active_text
            else -> super.getTitleResId()
        }
    }

    override fun emitDismissEvent() {
        super.emitDismissEvent()
        // Closing also lowers the flag. That alone does not re-run the derived title or button
        // values, which only recompute on the next emitSubscriptionsUpdated.
        hideLoading()
    }

    fun getErrorMessageLive(): LiveData<Event<String>> {
        return errorMessage
    }

    fun getLoadingLive(): LiveData<Boolean> = loading

    fun getPurchaseLive() = purchase

    fun trackOpened(openedFrom: OpenedFrom) {
        val valueToTrack = openedFrom.toString()
        analyticsInteractor.logRecord(
                AnalyticsEvent(TAG_NEED_SUBSCRIPTION, valueToTrack)
        )
    }

    /**
     * Загружаем текущую активную подписку
     */
    fun loadActivePurchase() {
        // The list is reduced to its first element, so an empty result throws
        // NoSuchElementException and ends in handlePurchaseError like any other failure. A
        // completion signal runs clearPurchase and sets the purchase to null. The subscription
        // goes into the base class's disposables, so onCleared stops it.
        addDisposable(
            subscriptionInteractor.activePurchases()
                .observeOn(AndroidSchedulers.mainThread())
                .map { subscriptions -> subscriptions.first() }
                .doOnError { Logger.error(TAG, "error wher request active subs ${it.localizedMessage}") }
                .hide()
                .subscribe(this::acceptPurchase, this::handlePurchaseError, this::clearPurchase)
        )
    }

    fun onRetry() {
        // While the flag is up, retry repeats the purchase lookup; otherwise it only asks the view
        // to refresh.
        if (loading()) {
            reloadPurchases()
        } else {
            emitRefreshEvent()
        }
    }

    fun onPurchaseClick() {
        // With a held purchase, its sku is posted as an error-message event. With none, the lookup
        // starts again.
        purchase.value?.run { mutableErrorMessage.value = Event(sku) } ?: run { reloadPurchases() }
    }

    override fun selectSubscription(subscription: SubscriptionItem) {
        // The argument is not read. The logged sku comes from whichever base-list item is
        // selected, and nothing is logged when none is selected or the list has not loaded.
        val selectedSub = getSubscriptionsLive().value?.firstOrNull { it.isSelected } ?: return
        analyticsInteractor.logRecord(
                AnalyticsEvent(TAG_SUBSCRIBE, SCREEN_SETTINGS).withParam(
                        TAG_SUBSCRIPTION,
                        selectedSub.skuId
                )
        )
    }

    private fun clearPurchase() {
        setPurchase(null)
    }

    private fun hasActivePurchase() = purchase.value != null

    private fun loading() = loading.value ?: false

    /**
     * The flag is lowered right after the request starts, before any result arrives, so a new
     * failure raises it again only through handlePurchaseError.
     */
    private fun reloadPurchases() {
        loadActivePurchase()
        hideLoading()
    }

    private fun acceptPurchase(purchase: Purchase2?) {
        setPurchase(purchase)
    }

    /**
     * Обновляем данные об активной подписке
     */
    private fun setPurchase(purchase: Purchase2?) {
        this.mutablePurchase.value = purchase
        emitSubscriptionsUpdated()
    }

    private fun handlePurchaseError(error: Throwable) {
        Logger.error(
                LOG_TAG_SUBSCRIPTION,
                "Ошибка при получении списка доступных подписок ${error.localizedMessage}"
        )
        // A failed lookup sets the flag read by the title and action checks, then forces those
        // derived values to recompute.
        showLoading()
        emitSubscriptionsUpdated()
    }

    private fun hideLoading() {
        mutableLoading.value = false
    }

    private fun showLoading() {
        mutableLoading.value = true
    }

    companion object {
        private const val LOG_TAG_SUBSCRIPTION = "Subscription"
        private const val TAG_NEED_SUBSCRIPTION = "need_subscription"
        private const val TAG_SUBSCRIBE = "subscribe"
        private const val SCREEN_SETTINGS = "settings"
        private const val TAG_SUBSCRIPTION = "subscription"

        private const val TAG = "MyTag"
    }
}
