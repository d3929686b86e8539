/*
 * Shared model for subscription screens. On creation it listens for completed purchases and loads
 * the available products, then filters, orders and annotates them before exposing them as
 * LiveData. Submit enabled, button visibility, a secondary flag and the title are all mapped from
 * one state holder, so each emitSubscriptionsUpdated call makes them re-ask the abstract and open
 * methods that subclasses override. Separate Event-wrapped LiveData carry refresh, navigation,
 * back, dismiss and purchase-success signals. Every Rx subscription, including those added by
 * subclasses through addDisposable, goes into one CompositeDisposable that onCleared disposes.
 */
package solnoto.fm.ui.subscription

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import billing.Purchase2
import event.Event
import app.logging.Logger
import remoteconfig.RemoteConfigInteractor
import subscription.SubscriptionInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import solnoto.fm.R

/**
 * Base ViewModel for subscription management screens.
 *
 * Handles purchase observation, remote subscription configuration,
 * price discount calculation, and item selection state.
 * Concrete screens extend this with their own UI strategies.
 */
abstract class SubscriptionViewModel(
    private val subscriptionInteractor: SubscriptionInteractor,
    private val remoteConfigInteractor: RemoteConfigInteractor
) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * A new list is written only in applySubscriptions. Selection, recommendation and discount
     * steps change its items in place.
     */
    private val mutableSubscriptions = MutableLiveData<List<SubscriptionItem>>()
    private val subscriptions: LiveData<List<SubscriptionItem>> = mutableSubscriptions

    private val mutablePurchaseSuccess = MutableLiveData<Event<Boolean>>()
    private val purchaseSuccess: LiveData<Event<Boolean>> = mutablePurchaseSuccess

    private val mutableRefreshEvent = MutableLiveData<Event<Any>>()
    private val refreshEvent: LiveData<Event<Any>> = mutableRefreshEvent

    private val mutableNavigationEvent = MutableLiveData<Event<Any>>()
    private val navigationEvent: LiveData<Event<Any>> = mutableNavigationEvent

    /**
     * The payload is never read. The four mapped values below ignore it and call the overridable
     * methods, so setting a fresh Event only triggers a recompute. The initial value gives them
     * something to map from the start.
     */
    private val mutableUiState = MutableLiveData(Event(Any()))

    private val mutableBackEvent = MutableLiveData<Event<Any>>()
    private val backEvent: LiveData<Event<Any>> = mutableBackEvent

    private val mutableDismissEvent = MutableLiveData<Event<Any>>()
    private val dismissEvent: LiveData<Event<Any>> = mutableDismissEvent

    private val submitEnabled = mutableUiState.map {
        isSubmitEnabled(it)
    }

    private val buttonVisible = mutableUiState.map {
        isButtonVisible(it)
    }

    private val secondaryFlag = mutableUiState.map {
        getSecondaryFlagValue(it)
    }

    private val titleResId = mutableUiState.map {
        getTitleResIdValue(it)
    }

    /**
     * Purchases emitted later go to handlePurchases, while loading the product list starts
     * immediately on construction.
     */
    init {
        // Observe purchases on the main thread
        addDisposable(
            subscriptionInteractor.observePurchases()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::handlePurchases)
        )
        loadSubscriptions()
    }

    fun getSubmitEnabledLive(): LiveData<Boolean> = submitEnabled
    fun getSecondaryFlagLive(): LiveData<Boolean> = secondaryFlag
    fun getTitleResIdLive(): LiveData<Int> = titleResId
    fun getButtonVisibleLive(): LiveData<Boolean> = buttonVisible
    fun getPurchaseSuccessLive(): LiveData<Event<Boolean>> = purchaseSuccess
    fun getNavigationEventLive(): LiveData<Event<Any>> = navigationEvent
    fun getRefreshEventLive(): LiveData<Event<Any>> = refreshEvent

    /**
     * Определяет, должен ли быть доступен действием submit‑кнопка
     */
    private fun isSubmitEnabled(event: Event<Any>): Boolean {
        return isActionRequired()
    }

    private fun getSecondaryFlagValue(event: Event<Any>): Boolean {
        return needsSubscribeAction()
    }

    /**
     * Возвращает id строкового ресурса для UI
     */
    private fun getTitleResIdValue(event: Event<Any>) =
        getTitleResId()

    @StringRes
    open fun getTitleResId(): Int {
        return countActiveTitleResId()
    }

    @StringRes
    fun countActiveTitleResId(): Int {
        // This counts selected items, not purchased ones. The elvis binds before !=, so an
        // unloaded list counts as zero and yields the plain subscription label.
        return if (subscriptions.value?.count { it.isSelected } ?: 0 != 0) {
            R.string.subscr_label_renew_subscription
        } else {
            R.string.subscr_label_subscription
        }
    }

    abstract fun needsSubscribeAction(): Boolean

    /**
     * True when at least one loaded item is selected; with no list it is false.
     */
    fun hasActiveSubscriptions(): Boolean = subscriptions.value?.count { it.isSelected } ?: 0 > 0

    abstract fun isActionRequired(): Boolean

    abstract fun shouldShowActions(): Boolean

    /**
     * Any mode other than this exact string, including "default", counts as enabled.
     */
    fun isSubscribeButtonEnabled(): Boolean = getSubscribeMode() != "no_subscribe_button"

    fun isRemoteFeatureEnabled(): Boolean = remoteConfigInteractor.isFeatureEnabled()

    private fun isButtonVisible(event: Event<Any>) = shouldShowActions()

    /**
     * Вызывается перед покупкой выбранной подписки
     */
    abstract fun selectSubscription(subscription: SubscriptionItem)

    open fun onPurchaseSucceeded(purchase: Purchase2) {
        this.mutablePurchaseSuccess.value = Event(true)
    }

    fun getRemoteSubscriptionIds(): List<String> {
        return remoteConfigInteractor.subscriptionIds()
    }

    fun getSubscribeMode(): String {
        return remoteConfigInteractor.subscribeMode()
    }

    fun getRemoteSkuIds(): Array<String> {
        return remoteConfigInteractor.skuIds()
    }

    fun emitRefreshEvent() {
        mutableRefreshEvent.value = emptyEvent()
    }

    /**
     * The mapping to items runs on the upstream thread, and only delivery moves to the main
     * thread. A failure is logged twice, by doOnError and by handleLoadError, and leaves the list
     * unset.
     */
    private fun loadSubscriptions() {
        // Load available subscriptions, map them to items and deliver them on the main thread
        addDisposable(
            subscriptionInteractor.loadSkuDetails()
                .map { it.toSubscriptionItems() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(::logLoadError)
                .hide()
                .subscribe(::applyRemoteSubscriptions, ::handleLoadError)
        )
    }

    @VisibleForTesting
    fun applySubscriptions(subscriptions: List<SubscriptionItem>) {
        // The order of steps matters. Only sku ids listed in remote config are kept, in that
        // config's order: remote ["b","a"] with loaded a, b, c gives [b, a]. The fewest-months
        // item is then marked recommended, prices are scaled for discounts, and in "default" mode
        // that same item is preselected. Because apply returns the same list, every step changes
        // the items that end up in the LiveData.
        mutableSubscriptions.value = subscriptions
            .filterAndSortRemote(getRemoteSkuIds())
            .apply { selectBestSubscription(this) }
            .apply { computeDiscounts(this) }
            .apply { applyDefaultSelection(this) }
        emitSubscriptionsUpdated()
    }

    @VisibleForTesting
    fun selectBestSubscription(subscriptions: List<SubscriptionItem>) {
        // A tie goes to the first such item in list order, and an empty list marks nothing.
        subscriptions.findCheapest()?.isRecommended = true
    }

    open fun onSubscribeClicked(activity: AppCompatActivity) {
        subscriptions.value
            ?.firstOrNull { it.isSelected }
            ?.apply {
                selectSubscription(this)
                // Only the first selected item is used. The subclass hook runs before the purchase
                // flow starts, and with no selection nothing happens.
                subscriptionInteractor.purchase(activity, skuId)
            }
    }

    fun emitSubscriptionsUpdated() {
        mutableUiState.value = emptyEvent()
    }

    override fun onCleared() {
        // Clear and dispose all subscriptions
        disposables.clear()
        // clear disposes the current subscriptions. dispose then makes the container dispose
        // anything added later instead of keeping it.
        disposables.dispose()
        super.onCleared()
    }

    private fun applyDefaultSelection(subscriptions: List<SubscriptionItem>) {
        if (getSubscribeMode() == "default") {
            subscriptions.findCheapest()?.apply { isSelected = true }
        }
    }

    @VisibleForTesting
    fun computeDiscounts(subscriptions: List<SubscriptionItem>) {
        // Each price is multiplied by the longest item's month count: with 1-, 3- and 12-month
        // items, a price of 5 becomes 60. The discount is 100 minus pricePerMonth as an integer
        // percentage of referencePrice, so 45 against 60 gives 100 - 75 = 25. An empty list
        // returns before anything changes.
        val longestSubscription = subscriptions.maxByOrNull { it.months }
        if (longestSubscription == null) {
            return
        }
        subscriptions.forEach {
            it.price *= longestSubscription.months
            it.discount = 100 - (it.pricePerMonth * 100 / it.referencePrice)
        }
    }

    private fun handleLoadError(it: Throwable) {
        Logger.error("onBoarding", "Ошибка получения списка подписок ${it.localizedMessage}")
    }

    private fun logLoadError(it: Throwable) {
        Logger.error(
                "MyTag",
                "error when request available subs ${it.localizedMessage}"
        )
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun applyRemoteSubscriptions(subscriptions: List<SubscriptionItem>) {
        applySubscriptions(subscriptions)
    }

    private fun handlePurchases(purchases: List<Purchase2>) {
        // Only the first purchase of a non-empty batch is reported, and an empty list is ignored.
        if (purchases.size > 0) {
            onPurchaseSucceeded(purchases.first())
        }
    }

    fun onItemSelected(adapterPosition: Int) {
        // Both branches mark the item and fire the navigation event through markSelected. They
        // differ only afterwards: without a subscribe button the view gets a refresh event,
        // otherwise the derived button and title values recompute.
        if (getSubscribeMode() == "no_subscribe_button") {
            markSelected(adapterPosition)
            emitRefreshEvent()
        } else {
            markSelected(adapterPosition)
            emitSubscriptionsUpdated()
        }
    }

    private fun markSelected(adapterPosition: Int) {
        // Only the item at the given position is selected and all others are cleared, so a
        // position outside the list clears every item. With no list loaded nothing changes and no
        // event fires.
        subscriptions.value?.let { items ->
            items.forEachIndexed { index, sub ->
                sub.isSelected = (index == adapterPosition)
            }
            emitSubscriptionsRefresh()
        }
    }

    private fun emitSubscriptionsRefresh() {
        // This posts to the navigation stream, not the subscriptions LiveData.
        mutableNavigationEvent.value = emptyEvent()
    }

    open fun onCloseClicked() {
        emitDismissEvent()
    }

    /**
     * Each call makes a new Event, so observers see a new value even when nothing else changed.
     */
    fun emptyEvent(): Event<Any> {
        return Event(Any())
    }

    open fun emitBackEvent() {
        mutableBackEvent.value = emptyEvent()
    }

    open fun emitDismissEvent() {
        mutableDismissEvent.value = emptyEvent()
    }

    fun getSubscriptionsLive(): LiveData<List<SubscriptionItem>> {
        return subscriptions
    }

    fun getBackEventLive(): LiveData<Event<Any>> {
        return backEvent
    }

    fun getDismissEventLive(): LiveData<Event<Any>> {
        return dismissEvent
    }
}
