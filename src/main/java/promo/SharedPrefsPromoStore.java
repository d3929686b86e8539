/*
 * Stores the last promo display time as a long in a private SharedPreferences file. Instances are
 * made only through create(), which opens that file from a Context.
 */
package promo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class SharedPrefsPromoStore implements PromoStore {
    @NonNull
    private final SharedPreferences prefs;

    private SharedPrefsPromoStore(@NonNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPrefsPromoStore create(@NonNull Context context) {
        return new SharedPrefsPromoStore(
                context.getSharedPreferences("promo", Context.MODE_PRIVATE));
    }

    @Override
    public long getLastShownDate() {
        // Returns 0 when no time has been stored yet, so a never-shown promo looks as old as
        // possible.
        return prefs.getLong("last_date", 0);
    }

    @Override
    public void setLastShownDate(long date) {
        // commit() writes synchronously and blocks until the value is saved, so a read right after
        // sees it.
        prefs.edit().putLong("last_date", date).commit();
    }
}
