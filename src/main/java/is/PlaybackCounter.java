package is;

/**
 * A mutable pair, shared under a lock by its users.
 */
public class PlaybackCounter<A, B> {
    public A first;
    public B second;

    public PlaybackCounter(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
