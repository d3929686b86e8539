/*
 * Removes deprecated events and deprecated parameters from outgoing app events, using rules parsed
 * from the fetched app settings' restrictive data setting. enable sets a flag and loads rules into
 * the object's shared rule list and event-name set. Until enable runs, both filter methods change
 * nothing. filterParameters strips the keys listed by rules whose event name matches, and
 * filterEvents drops events whose name is in the deprecated set. Each entry point returns early
 * while CrashShieldHandler marks the object as crashing, and passes any throwable to it.
 */
package analytics3

import androidx.annotation.RestrictTo
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import crashshield.CrashShieldHandler
import org.json.JSONObject

/**
 * This class is to filter/remove deprecated parameters and deprecated events.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object DeprecatedParamFilter {
  /**
   * Set before the rules load, so the filters run even when loading returns early, using whatever
   * rules already exist.
   */
  private var enabled = false
  private val rules = ArrayList<DeprecatedParamRule>()
  private val deprecatedEvents = HashSet<String>()

  @JvmStatic
  fun enable() {
    if (CrashShieldHandler.isObjectCrashing(DeprecatedParamFilter::class.java)) {
      return
    }
    try {
      enabled = true
      loadRules()
    } catch (t: Throwable) {
      CrashShieldHandler.handleThrowable(t, DeprecatedParamFilter::class.java)
    }
  }

  @Synchronized
  private fun loadRules() {
    if (CrashShieldHandler.isObjectCrashing(this)) {
      return
    }
    try {
      val settings = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
      val jsonRulesFromServer = settings?.restrictiveDataSetting
      if (jsonRulesFromServer?.isNotEmpty() != true) {
        return
      }
      val arr = JSONObject(jsonRulesFromServer)
      rules.clear()
      val it: Iterator<String> = arr.keys()
      while (it.hasNext()) {
        val key = it.next()
        val jsonObject = arr.getJSONObject(key) ?: continue
        if (jsonObject.optBoolean("is_deprecated_event")) {
          deprecatedEvents.add(key)
        } else {
          val depParamArray = jsonObject.optJSONArray("deprecated_param")
          // A key not flagged as a deprecated event becomes a rule with an empty parameter list
          // unless deprecated_param is present.
          val rule = DeprecatedParamRule(key, ArrayList())
          if (depParamArray != null) {
            rule.deprecateParams = Utility.convertJSONArrayToList(depParamArray)
          }
          rules.add(rule)
        }
      }
    } catch (ignored: Exception) {
    } catch (t: Throwable) {
      CrashShieldHandler.handleThrowable(t, this)
    }
  }

  @JvmStatic
  fun filterParameters(parameters: MutableMap<String, String?>, eventName: String) {
    if (CrashShieldHandler.isObjectCrashing(DeprecatedParamFilter::class.java)) {
      return
    }
    try {
      if (enabled) {
        // The keys are copied so parameters can be removed while looping. For example, a rule for
        // "purchase" listing ["coupon"] turns {coupon, value} into {value}.
        val eventParams: List<String> = ArrayList(parameters.keys)
        for (rule in ArrayList(rules)) {
          if (rule.eventName != eventName) {
            continue
          }
          for (param in eventParams) {
            if (rule.deprecateParams.contains(param)) {
              parameters.remove(param)
            }
          }
        }
      }
    } catch (t: Throwable) {
      CrashShieldHandler.handleThrowable(t, DeprecatedParamFilter::class.java)
    }
  }

  @JvmStatic
  fun filterEvents(events: MutableList<AppEvent>) {
    if (CrashShieldHandler.isObjectCrashing(DeprecatedParamFilter::class.java)) {
      return
    }
    try {
      if (enabled) {
        // The explicit iterator lets matching events be removed in place during the walk.
        val eventsIter = events.iterator()
        while (eventsIter.hasNext()) {
          val event = eventsIter.next()
          if (deprecatedEvents.contains(event.name)) {
            eventsIter.remove()
          }
        }
      }
    } catch (t: Throwable) {
      CrashShieldHandler.handleThrowable(t, DeprecatedParamFilter::class.java)
    }
  }

  class DeprecatedParamRule(val eventName: String, var deprecateParams: List<String>)
}
