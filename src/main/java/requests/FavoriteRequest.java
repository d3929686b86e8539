package requests;

/**
 * A request to add a track to, or remove it from, the backend's favourites.
 */
public interface FavoriteRequest {
}
