/*
 * Exposes a fixed limit of 10 through a static getter.
 */
package app.bindings;

public class Limits {

    public static int getLimit() {
        return 10;
    }
}
