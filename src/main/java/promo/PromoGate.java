/*
 * Inputs needed to decide whether a promo may be shown: current time, last time shown,
 * connectivity, the on/off switch, and the interval.
 */
package promo;

public interface PromoGate {
    long getNow();
    long getLastShown();
    void markShown();
    boolean isConnected();
    boolean isEnabled();
    long getIntervalMillis();
}
