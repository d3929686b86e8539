/*
 * Time, connectivity, config and last-shown inputs used to decide on showing a promo.
 */
package promo;

public interface ConnectionState {

    long getCurrentTime();

    long getLastDate();

    void updateLastDate();

    boolean isConnected();

    boolean isPromoEnabled();

    long getIntervalMillis();
}
