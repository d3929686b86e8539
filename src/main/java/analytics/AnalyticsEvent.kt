package analytics

import android.os.Bundle

/**
 * A named analytics record; the optional value is sent as the "type" parameter.
 */
class AnalyticsEvent @JvmOverloads constructor(val name: String, value: String? = null) {

    val params: Bundle = Bundle().apply { if (value != null) putString("type", value) }

    fun withParam(key: String, value: String): AnalyticsEvent {
        params.putString(key, value)
        return this
    }
}
