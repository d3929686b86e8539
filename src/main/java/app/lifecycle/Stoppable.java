/*
 * One-method contract for stopping something.
 */
package app.lifecycle;

public interface Stoppable {
    void stop();
}
