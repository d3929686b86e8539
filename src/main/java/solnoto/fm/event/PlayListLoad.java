/*
 * Event object carrying a playlist map from Integer keys to Track; the constructor keeps the
 * reference it is given, and the getter returns that same map.
 */
package solnoto.fm.event;

import java.util.HashMap;

import solnoto.fm.model.Track;

public class PlayListLoad {

    private HashMap<Integer, Track> playList;

    public PlayListLoad(HashMap<Integer,Track> playList) {
        this.playList = playList;
    }

    public HashMap<Integer,Track> getPlayList() {
        return playList;
    }
}
