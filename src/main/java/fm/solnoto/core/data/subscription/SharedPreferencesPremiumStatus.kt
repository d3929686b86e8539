/*
 * Keeps the premium flag in SharedPreferences and mirrors it in a StateFlow. The flow is seeded
 * from the stored value at construction, which is false when nothing was saved.
 */
package fm.solnoto.core.data.subscription

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SharedPreferencesPremiumStatus(
    private val preferences: SharedPreferences
) : PremiumStatusStore {

    private val mutablePremiumStatus: MutableStateFlow<Boolean> = MutableStateFlow(readStoredStatus())
    private val premiumStatusFlow: StateFlow<Boolean> = mutablePremiumStatus.asStateFlow()

    override fun setPremiumStatus(isActivePremium: Boolean) {
        preferences.edit {
            putBoolean(KEY_PREMIUM_STATUS, isActivePremium)
        }
        // The preference is written before the flow value changes, so anything reading preferences
        // after seeing the new flow value also reads the new flag.
        mutablePremiumStatus.value = isActivePremium
    }

    private fun readStoredStatus(): Boolean {
        return preferences.getBoolean(KEY_PREMIUM_STATUS, false)
    }

    companion object {

        private const val KEY_PREMIUM_STATUS = "premium_status"
    }
}
