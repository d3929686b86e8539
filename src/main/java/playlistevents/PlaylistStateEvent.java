package playlistevents;

/**
 * A local playlist's track count and the position in it.
 */
public class PlaylistStateEvent implements PlaylistEvent {

    public final int count;
    public final int index;

    public PlaylistStateEvent(int count, int index) {
        this.count = count;
        this.index = index;
    }
}
