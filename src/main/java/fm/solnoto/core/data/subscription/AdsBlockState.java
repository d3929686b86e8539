/*
 * Contract for a stored ad-block flag and the time it was saved.
 */
package fm.solnoto.core.data.subscription;

public interface AdsBlockState {
    long getUpdateTime();

    boolean isActive();

    void saveState(boolean active, long currentTime);
}
