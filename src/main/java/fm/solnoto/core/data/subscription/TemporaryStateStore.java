/*
 * Persists a boolean state together with the time it was last updated.
 */
package fm.solnoto.core.data.subscription;

public interface TemporaryStateStore {

    void saveState(boolean active, long updateTime);

    long getLastUpdateTime();

    boolean isActive();
}
