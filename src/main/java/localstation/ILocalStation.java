package localstation;

import androidx.annotation.Nullable;

import java.util.Date;

import music.genre.Station2;

/**
 * An offline station: how often and when it was last played.
 */
public interface ILocalStation extends Station2 {

    int getListenCount();

    void setListenCount(int listenCount);

    @Nullable
    Date getLastPlayed();

    void setLastPlayed(Date lastPlayed);

    /** When it was stored. */
    @Nullable
    Date getDate();

    /** The depth of the road it was stored with. */
    int getQuality();
}
