package is;

/**
 * How the SDK's HTTP transport is set up; DEFAULT is plain HTTP(S) through HttpURLConnection.
 */
public enum Settings2 {
    DEFAULT
}
