/*
 * Lifecycle callbacks given to a Chat and returned by its getListener.
 */
package chat3;

public interface ChatListener {

    void onStart();

    void onError();

    void onReady();

    void onClose();

    void onStop();
}
