/*
 * PromoStore backed by the private "promo" SharedPreferences file, keeping one long last-shown
 * timestamp.
 */
package promo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PromoPreferences implements PromoStore {

    @NonNull
    private final SharedPreferences prefs;

    private PromoPreferences(@NonNull SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PromoPreferences create(@NonNull Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences persistStore = context.getSharedPreferences("promo", 0);
        return new PromoPreferences(persistStore);
    }

    @Override
    public long getLastShownDate() {
        // Returns 0 when no date has been saved yet.
        return this.prefs.getLong("last_date", 0L);
    }

    @Override
    public void setLastShownDate(long value) {
        // commit() writes synchronously and blocks the calling thread until the change is stored.
        prefs.edit().putLong("last_date", value).commit();
    }
}
