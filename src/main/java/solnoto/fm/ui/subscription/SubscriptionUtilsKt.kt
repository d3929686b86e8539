package solnoto.fm.ui.subscription

import billing.SkuDetails2
import app.bindings.PeriodConverter

/**
 * Преобразовываем информацию о подписках в список SubscriptionItem
 */
fun List<SkuDetails2>.toSubscriptionItems(): List<SubscriptionItem> {
    return map {
        SubscriptionItem(
                skuId = it.skuId,
                price = (it.priceMicros / 1000000).toInt(),
                currency = it.priceCurrencyCode,
                freeTrialPeriod = it.freeTrialPeriod,
                subscriptionPeriod = it.subscriptionPeriod,
                months = PeriodConverter.toMonths(it.subscriptionPeriod)
        )
    }
}

/**
 * Среди доступных подписок находим подписку с наименьшим количеством месяцев
 */
fun List<SubscriptionItem>.findCheapest(): SubscriptionItem? {
    // Despite the name, chooses by fewest months, not lowest price; among equal months the first
    // item wins.
    return minByOrNull { it.months }
}

/**
 * Фильтруем подписки с учетом конфигурации с сервера
 * Сортируем по той же конфигурации
 */
fun List<SubscriptionItem>.filterAndSortRemote(remoteSubscriptions: Array<String>): List<SubscriptionItem> {
    // Maps each remote SKU id to its position; a repeated id keeps its last position.
    val remoteSubMap = remoteSubscriptions.withIndex().associate { it.value to it.index }
    // Items whose SKU is not in the remote list are dropped, and the rest follow the remote order.
    return filter { remoteSubscriptions.contains(it.skuId) }.sortedBy { remoteSubMap[it.skuId] }
}
