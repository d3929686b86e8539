/*
 * Contract for a stored active flag and the time at which save last recorded it.
 */
package fm.solnoto.core.data.subscription;

public interface TemporaryStateCache {

    long getUpdateTime();

    boolean isActive();

    void save(final boolean active, final long currentTime);
}
