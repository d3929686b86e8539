package api;

/**
 * The backend's cache host, which the recording repository holds but does not call.
 */
public interface CacheApi {
}
