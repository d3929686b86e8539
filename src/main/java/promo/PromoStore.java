/*
 * Persists the time a promo was last shown, as a long.
 */
package promo;

public interface PromoStore {
    long getLastShownDate();
    void setLastShownDate(long lastShownTime);
}
