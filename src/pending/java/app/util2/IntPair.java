/*
 * Holds two int values that are set once in the constructor and never changed.
 */
package app.util2;

public class IntPair implements RangeBounds {

    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
