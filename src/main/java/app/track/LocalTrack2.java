/*
 * Extends Track2 with a station id and the on-device URIs for a track's audio file, icon, small
 * icon and blurred image, each of which may read back as null.
 */
package app.track;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface LocalTrack2 extends Track2 {

    void setLocalUri(Uri localUri);

    void setLocalIconUri(Uri localIconUri);

    @Nullable
    Uri getLocalUri();

    int getStationId();

    @Nullable
    Uri getLocalIconUri();

    @Nullable
    Uri getLocalSmallIconUri();

    @Nullable
    Uri getLocalImageBlurred();

    void setLocalSmallIconUri(Uri localSmallIconUri);

    void setLocalImageBlurred(Uri localImageBlurred);
}
