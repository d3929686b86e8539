package ads.core

import android.content.Context
import app.settings.PrivacySettings

abstract class CoppaChecker(private val context: Context) {
    fun isCoppaEnabled(): Boolean {
        return try {
            // A missing entry, a null consent or a non-Boolean consent value all count as
            // disabled. Only a stored true enables COPPA.
            PrivacySettings.findConsent(context, "coppa")?.consent as? Boolean ?: false
        } catch (e: Exception) {
            // אם יש בעיה בקריאת ההגדרות — ברירת מחדל היא false
            false
        }
    }
}
