package solnoto.fm;

public final class Constants {
    public static final String PLAYLIST_URL = "http://www.radio-app.example/cache/stream/json/playlist_all.json";
    /**
     * A query value is appended when this is used. MainActivity adds the current Unix time in
     * seconds.
     */
    public static final String STATIONS_URL = "http://radio.radio-app.example/export/stations.json?gets=";
    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    /**
     * Preference key that records that the SolnotoNetActivity prompt has already been shown.
     */
    public static final String USER_SEARCH_SOLNOTO_NET = "USER_SEARCH_SOLNOTO_NET";
}
