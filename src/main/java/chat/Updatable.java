/*
 * Lets a row be told to refresh itself without being rebound.
 */
package chat;

public interface Updatable {

    void update();

}
