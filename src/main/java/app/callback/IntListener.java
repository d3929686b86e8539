/*
 * Callback contract that receives a single int value on each delivery.
 */
package app.callback;

public interface IntListener {
    void onValue(int value);
}
