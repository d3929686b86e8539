/*
 * Keeps account data in the "account" shared preferences together with a clock, and only the
 * Factory can create it because the constructor is private.
 */
package app.account

import android.content.Context
import android.content.SharedPreferences
import app.time.Clock

class AccountStorage private constructor(private val preferences: SharedPreferences,
                                         private val dateDataSource: Clock) {

    companion object Factory {
        fun create(context: Context, dateDataSource: Clock): AccountStorage {
            // MODE_PRIVATE lets only this app read the file.
            val sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE)
            return AccountStorage(sharedPreferences, dateDataSource)
        }
    }

}
