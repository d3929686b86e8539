/*
 * Writes SDK state, read from VigoConfig and SdkConfig together with the caller's svcid, cid and
 * custom fields, as one JSON string under a single SharedPreferences key, and parses that string
 * back into BootParams. Saving reads the global state at the moment of the call, while loading
 * depends only on the stored string. Content types are saved by enum ordinal, so reordering
 * MediaType changes how older saved data is read back.
 */
package vigo.sdk

import android.content.SharedPreferences
import service.MediaType as ContentType
import com.velvinex.domain.Logger
import org.json.JSONArray
import org.json.JSONObject
import vigo.sdk.configs.SdkConfig

/**
 * Stores and restores [BootParams] to/from [SharedPreferences] as JSON.
 */
class BootParamsStore(private val prefs: SharedPreferences) {

    /** Snapshot of the SDK parameters stored as boot params. */
    data class BootParams(
        val svcidContentTypes: Map<String, ContentType>,
        val cid: String,
        val lang: String,
        val addBalancer: Boolean,
        val addStars: Boolean,
        val debug: Boolean,
        val svcid: String,
        val url: String,
        val customFields: Map<String, String>?,
    )

    /** Persist current SDK state as boot params. */
    fun saveBootParams(svcid: String, cid: String, customFields: Map<String, String>?) {
        val json = JSONObject().apply {
            put("svcidContentTypes", buildContentTypesArray())
            put("cid", cid)
            // When no language is set the key is left out, and loading then gives an empty lang.
            VigoConfig.language?.let { put("lang", it.toLanguageTag()) }
            put("addBalancer", VigoConfig.sessionReady)
            put("addStars", VigoConfig.observerRegistered)
            put("svcid", svcid)
            put("debug", VigoConfig.enabled)
            put("url", SdkConfig.baseUrl)
            customFields?.let { put("customFields", JSONObject(it)) }
        }
        /**
         * apply() writes asynchronously and replaces any earlier saved params.
         */
        prefs.edit().putString("VigoBootParams", json.toString()).apply()
        Logger.log("Boot params saved: $json")
    }

    /** Load previously saved boot params, or null if not present /
     * corrupted. */
    fun loadBootParams(): BootParams? {
        return runCatching {
            // Because runCatching is inline, this return exits loadBootParams itself, so a missing
            // key yields null.
            val raw = prefs.getString("VigoBootParams", null) ?: return null
            val json = JSONObject(raw)
            // A missing array throws and turns the whole load into null, while the opt* reads
            // below fall back to an empty string or false.
            val arr = json.getJSONArray("svcidContentTypes")
            val svcidContentTypes = parseContentTypes(arr)
            val cid = json.optString("cid")
            val lang = json.optString("lang")
            val addBalancer = json.optBoolean("addBalancer")
            val addStars = json.optBoolean("addStars")
            val debug = json.optBoolean("debug")
            val svcid = json.optString("svcid")
            // If no url was saved, the current SdkConfig.baseUrl is used.
            val apiBase = json.optString("url", SdkConfig.baseUrl)
            val customFields = json.optJSONObject("customFields")?.let { obj ->
                obj.keys()?.asSequence()
                    ?.mapNotNull { k -> obj.getString(k).let { v -> k to v } }
                    ?.toMap()
            }
            BootParams(
                svcidContentTypes,
                cid, lang, addBalancer, addStars, debug, svcid, apiBase, customFields
            )
        }.getOrNull()
    }

    private fun buildContentTypesArray(): JSONArray {
        val arr = JSONArray()
        val sessions = VigoConfig.contentSessions
        // Null ids produce an empty array, and an id with no service is skipped.
        sessions.ids?.forEach { svcidKey ->
            val type = sessions.getService(svcidKey) ?: return@forEach
            arr.put(
                JSONObject()
                    .put("svcid", svcidKey)
                    .put("type", type.ordinal)
            )
        }
        return arr
    }

    private fun parseContentTypes(input: JSONArray): Map<String, ContentType> {
        val result = HashMap<String, ContentType>()
        for (i in 0 until input.length()) {
            val jsonItem = input.getJSONObject(i)
            // Entries without a svcid are skipped, a missing type is read as ordinal 0, an
            // out-of-range ordinal drops the entry, and for a repeated svcid the later entry wins.
            val svcidKey = jsonItem.optString("svcid", null) ?: continue
            val type = ContentType.entries.firstOrNull {
                it.ordinal == jsonItem.optInt(
                    "type",
                    0
                )
            }
                ?: continue
            result[svcidKey] = type
        }
        return result
    }
}
