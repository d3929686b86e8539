/*
 * Holds two integer codes describing a playback error, with setters and a toString that prints
 * both.
 */
package solnoto.fm.service;

/**
 * Playback error identified by mWhat and mExtra.
 */
public class MusicError {

    
    private int mWhat;
    
    private int mExtra;

    /**
     * Leaves both codes at 0; AacMusicPlayer reports every stop and exception this way.
     */
    public MusicError() {
    }

    public MusicError(int what, int extra) {
        mWhat = what;
        mExtra = extra;
    }

    public int getWhat() {
        return mWhat;
    }

    public void setWhat(int what) {
        mWhat = what;
    }

    public int getExtra() {
        return mExtra;
    }

    public void setExtra(int extra) {
        mExtra = extra;
    }

    @Override
    public String toString() {
        return "MusicError{" +
                "mWhat=" + mWhat +
                ", mExtra=" + mExtra +
                '}';
    }
}
