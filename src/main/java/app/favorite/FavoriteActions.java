/*
 * User actions the favorite-track screen forwards, plus a teardown hook.
 */
package app.favorite;

public interface FavoriteActions {

    void playTrack();

    void copyTrackName();

    void onDestroy();
}
