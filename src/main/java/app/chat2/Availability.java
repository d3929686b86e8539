/*
 * Exposes a single boolean check, isOnline, and nothing else.
 */
package app.chat2;

public interface Availability {

    boolean isOnline();

}
