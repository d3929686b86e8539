package fm.solnoto.core.data.account

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdvertIdRepository(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val prefsKey: String
) {

    private fun saveAdId(value: String?) {
        val edit = sharedPreferences.edit()
        edit.putString(prefsKey, value)
        edit.apply()
    }

    private suspend fun writeAdId(
        advertId: String?,
        doAfterWrite: (advertId: String) -> Unit
    ) {
        // A null id is stored as an empty string, which readAdId also returns for a missing key,
        // so both read back as "no id".
        val finalResult = advertId ?: ""
        saveAdId(finalResult)

        withContext(Dispatchers.Main) {
            // The callback runs on the main thread and never receives an empty id; an empty id is
            // still written to preferences.
            if (finalResult != "") doAfterWrite.invoke(finalResult)
        }
    }

    fun readAdId(): String =
        sharedPreferences.getString(prefsKey, "") ?: ""

    /**
     * [whatToDoWhenGAIDReady] is invoked on the main thread with the stored id once it has been written.
     * If no id is stored yet, an MD5 hash of a random UUID is generated and stored instead.
     */
    suspend fun writeAdIdToPreferences(whatToDoWhenGAIDReady: (advertId: String) -> Unit) {
        // Reading and hashing run on IO. Any failure falls back to a fresh random id instead of
        // propagating.
        withContext(Dispatchers.IO) {
            val advertId = try {
                var currentAdvertId = readAdId()
                if (currentAdvertId.isEmpty()) {
                    val uuid = UUID.randomUUID().toString()
                    currentAdvertId = Md5Hasher.md5(uuid)
                }
                currentAdvertId
            } catch (t: Throwable) {
                val uuid = UUID.randomUUID().toString()
                val currentAdvertId = Md5Hasher.md5(uuid)
                currentAdvertId
            }

            writeAdId(advertId, whatToDoWhenGAIDReady)
        }
    }
}
