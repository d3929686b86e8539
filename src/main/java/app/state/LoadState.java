package app.state;

import androidx.annotation.NonNull;

import music.genre.Station2;

/**
 * A station's download state: its flags and the tracks stored of all.
 */
public class LoadState {

    private final int flags;
    @NonNull
    private final Station2 conversation;
    private final int progress;
    private final int max;

    public LoadState(int flags, @NonNull Station2 conversation, int progress, int max) {
        this.flags = flags;
        this.conversation = conversation;
        this.progress = progress;
        this.max = max;
    }

    public int getFlags() {
        return flags;
    }

    @NonNull
    public Station2 getConversation() {
        return conversation;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }
}
