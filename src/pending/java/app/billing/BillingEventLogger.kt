/*
 * Logs the purchases held by a billing store. The store is chosen from the client version, filled
 * through asynchronous queries, then passed to StationHeader. initialize creates a wrapper for the
 * chosen store and queries in-app purchases. It chains a subscription query after that one when
 * subscription auto-logging applies, and logPurchases runs only from the last completion callback.
 * logPurchases reads the store's purchase and pending lists, logs both, and then clears them.
 * Every entry point, including each callback, first checks CrashShield and hands any Throwable to
 * it instead of letting it propagate.
 */
package app.billing

import android.content.Context
import androidx.annotation.RestrictTo
import com.facebook.internal.FeatureManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Used to log in-app purchases automatically.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object BillingEventLogger {
    /**
     * Set only when no wrapper could be created, and while it is true initialize returns at once.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Method gets a list of purchases made and logs them
     *
     * @param context - context used to create the billing client and to know app's package name
     */
    @JvmStatic
    @Synchronized
    fun initialize(
        context: Context,
        billingClientVersion: BillingClientVersion
    ) {
        // While CrashShield marks this object as crashing, all work is skipped.
        if (CrashShield.isObjectCrashing(BillingEventLogger::class.java)) {
            return
        }
        try {
            if (initialized.get()) {
                return
            }

            // Stays null when the version matches neither branch below.
            val wrapper = Ref.ObjectRef<BillingClientWrapper>()
            if (billingClientVersion == BillingClientVersion.V2_V4) {
                wrapper.element = StationsInteractor.inAppStore.createBillingClient(context)
            } else if (billingClientVersion == BillingClientVersion.V5_V7) {
                wrapper.element = SubscriptionsInteractor.subsStore.createBillingClient(context)
            }

            // Without a wrapper there is nothing to query, so the flag is set and initialization
            // stops.
            val clientStore = wrapper.element ?: run {
                initialized.set(true)
                return
            }

            // Subscriptions are queried too when auto-logging is enabled and either V7 is
            // unsupported or the V2_V4 client is used. For example, V5_V7 on a device that
            // supports V7 takes the in-app-only branch.
            if (FeatureManager.isEnabled(FeatureManager.Feature.AndroidIAPSubscriptionAutoLogging) &&
                (!BillingCompat.isV7Supported() || billingClientVersion == BillingClientVersion.V2_V4)
            ) {
                clientStore.queryPurchases(
                    ProductType.INAPP,
                    Runnable {
                        if (CrashShield.isObjectCrashing(BillingEventLogger::class.java)) {
                            return@Runnable
                        }

                        try {
                            // This starts from the in-app query's completion callback, so logging
                            // runs only after both queries finish.
                            clientStore.queryPurchases(
                                ProductType.SUBS,
                                Runnable {
                                    if (CrashShield.isObjectCrashing(BillingEventLogger::class.java)) {
                                        return@Runnable
                                    }

                                    try {
                                        // The callbacks run outside the outer try, so each one
                                        // guards itself.
                                        logPurchases(billingClientVersion, context.packageName)
                                    } catch (t: Throwable) {
                                        CrashShield.handleThrowable(t, BillingEventLogger::class.java)
                                    }
                                })
                        } catch (t: Throwable) {
                            CrashShield.handleThrowable(t, BillingEventLogger::class.java)
                        }
                    })
            } else {
                clientStore.queryPurchases(
                    ProductType.INAPP,
                    Runnable {
                        if (CrashShield.isObjectCrashing(BillingEventLogger::class.java)) {
                            return@Runnable
                        }

                        try {
                            logPurchases(billingClientVersion, context.packageName)
                        } catch (t: Throwable) {
                            CrashShield.handleThrowable(t, BillingEventLogger::class.java)
                        }
                    })
            }
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, BillingEventLogger::class.java)
        }
    }

    private fun logPurchases(
        billingClientVersion: BillingClientVersion,
        packageName: String
    ) {
        // Like initialize, this is skipped while CrashShield marks the object as crashing.
        if (CrashShield.isObjectCrashing(this)) {
            return
        }
        try {
            // Read once and passed to every logPurchaseList call, so beginLogging and endLogging
            // are both called or both skipped.
            val loggerBegun = StationHeader.isLoggingEnabled()
            if (loggerBegun) {
                StationHeader.beginLogging()
            }
            // Any version other than V2_V4 reads the subscriptions store.
            if (billingClientVersion == BillingClientVersion.V2_V4) {
                val store = StationsInteractor.inAppStore
                // Completed purchases are logged with false, and the pending list that follows is
                // logged with true.
                StationHeader.logPurchaseList(
                    store.purchases,
                    store.skus,
                    false,
                    packageName,
                    billingClientVersion,
                    loggerBegun
                )
                StationHeader.logPurchaseList(
                    store.pendingPurchases,
                    store.skus,
                    true,
                    packageName,
                    billingClientVersion,
                    loggerBegun
                )
                // Cleared after logging so that a later call does not log the same purchases
                // again.
                store.purchases.clear()
                store.pendingPurchases.clear()
            } else {
                val store = SubscriptionsInteractor.subsStore
                StationHeader.logPurchaseList(
                    store.purchases,
                    store.skus,
                    false,
                    packageName,
                    billingClientVersion,
                    loggerBegun
                )
                StationHeader.logPurchaseList(
                    store.pendingPurchases,
                    store.skus,
                    true,
                    packageName,
                    billingClientVersion,
                    loggerBegun
                )
                store.purchases.clear()
                store.pendingPurchases.clear()
            }
            // Ends only a logging session that was begun above.
            if (loggerBegun) {
                StationHeader.endLogging()
            }
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, this)
        }
    }
}
