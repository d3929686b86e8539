/*
 * Read-only view of an item count, a position and a timestamp.
 */
package genre;

public interface GenreInfo {
    int getItemCount();

    int getPosition();

    long getTimestamp();
}
