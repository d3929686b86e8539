package subscription

import androidx.appcompat.app.AppCompatActivity
import billing.Purchase2
import billing.SkuDetails2
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The user's store subscription, as the subscription screens use it.
 */
interface SubscriptionInteractor {

    fun observePurchases(): Observable<List<Purchase2>>

    fun loadSkuDetails(): Single<List<SkuDetails2>>

    fun purchase(activity: AppCompatActivity, skuId: String)

    fun activePurchases(): Maybe<List<Purchase2>>
}
