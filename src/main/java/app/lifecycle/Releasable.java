/*
 * One-method hook for releasing a resource, used by CloseableGroup.
 */
package app.lifecycle;

public interface Releasable {
    void close();
}
