/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, 32 characters
 * long.
 */
package fm.solnoto.core.data.account

import android.util.Log
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Hasher {
    private val TAG: String = Md5Hasher::class.java.simpleName

    fun md5(message: String): String {
        try {
            // Create MD5
            val md = MessageDigest.getInstance("MD5")
            md.update(message.toByteArray())
            // Get byte data
            val byteData = md.digest()
            // Convert byte to hex value
            val hexString = StringBuilder()
            for (aByteDate in byteData) {
                // Masking with 0xFF makes a signed byte like -1 read as 255, "ff"; a byte of 10
                // gives "a", padded to "0a".
                val hex = StringBuilder(Integer.toHexString(aByteDate.toInt() and 0xFF))
                while (hex.length < 2) {
                    hex.insert(0, "0")
                }
                hexString.append(hex)
            }
            // Return md5
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "String not encryped to md5")
            // An empty result means no hash; AdvertIdRepository then stores it and skips its
            // callback.
            return ""
        }

    }
}
