package abtest

import android.content.Context
import app.remoteconfig.AppConfig
import kotlin.random.Random

/**
 * The user's group in the A/B test of the Vigo introduction text: drawn once against the remote
 * percentage "ab_test_percent_alternative_text_in_vigo" and kept in the "ab_test" preferences.
 */
class AbTestInteractor(context: Context, private val appConfig: AppConfig) {

    private val prefs = context.getSharedPreferences("ab_test", Context.MODE_PRIVATE)

    /**
     * True for the group that sees the alternative introduction text.
     */
    fun useAlternativeText(): Boolean {
        if (!prefs.contains(KEY_ALTERNATIVE_TEXT)) {
            val inGroup = Random.nextInt(100) < appConfig.getAbTestPercent(AlternativeTextTest)
            prefs.edit().putBoolean(KEY_ALTERNATIVE_TEXT, inGroup).apply()
        }
        return prefs.getBoolean(KEY_ALTERNATIVE_TEXT, false)
    }

    /**
     * The group as the analytics parameter value, "true" or "false".
     */
    fun getAlternativeText(): String = useAlternativeText().toString()

    private object AlternativeTextTest : AbTestType {
        override fun getKeySuffix() = "_alternative_text_in_vigo"
    }

    companion object {
        private const val KEY_ALTERNATIVE_TEXT = "alternative_text_in_vigo"
    }
}
