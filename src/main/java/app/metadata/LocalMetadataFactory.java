/*
 * Builds media-session metadata for a locally stored track. It starts from the station builder in
 * the base class, then adds the track id, an album-art bitmap loaded asynchronously, and art,
 * thumbnail and blurred-cover URI strings. Artwork comes from the track's artwork file when it has
 * one, otherwise from the station's first image.
 */
package app.metadata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import localstation.ILocalStation;

import downloadable.TrackItem;

import feature.LocalPlayerMetadata;

import player.PlayerMetadata;

import io.reactivex.Single;

public class LocalMetadataFactory extends StationMetadataFactory {

    public LocalMetadataFactory(@NonNull final Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected MediaMetadataBuilder createBuilder(@NonNull final PlayerMetadata playerMetadata) {
        if (playerMetadata instanceof LocalPlayerMetadata) {
            LocalPlayerMetadata localPlayerMetadata = (LocalPlayerMetadata) playerMetadata;
            ILocalStation localStation = (ILocalStation) localPlayerMetadata.getPolicy();
            TrackItem localTrack = (TrackItem) localPlayerMetadata.getSource();

            Single<Bitmap> loadImage;
            String cover;
            // Prefer the track's local icon, otherwise fall back to the station image
            if (localTrack.getArtworkUri() != null) {
                cover = localTrack.getArtworkUri().getPath();
                String uri = "file://" + cover;
                loadImage = loadArtwork(Uri.parse(uri));
            } else {
                cover = localStation.getImages().getFirstUri().toString();
                loadImage = loadArtwork(localStation.getImages().getFirstUri());
            }
            // Thumbnail and cover URIs are optional, and a missing one is passed to the builder as
            // null.
            String coverSmall = localTrack.getThumbUri() != null ? localTrack.getThumbUri().toString() : null;
            String coverBlur = localTrack.getCoverUri() != null ? localTrack.getCoverUri().toString() : null;
            return super.createBuilder(playerMetadata)
                    .putLong("LocalMetadataFactory.key.trackId", (long) localTrack.getTrackId())
                    .putAsync("android.media.metadata.ALBUM_ART", loadImage)
                    .putString("android.media.metadata.ART_URI", cover)
                    .putString("StationMetadataFactory.key.trackImageUrl", coverSmall)
                    .putString("StationMetadataFactory.key.trackImageBlurredUrl", coverBlur);
        }
        // Any other metadata type fails with an unchecked exception instead of returning a partial
        // builder.
        throw new RuntimeException("playerMetadata not implements ILocalPlayerMetadata");
    }

    /**
     * Always true, since the built metadata always carries an album-art Single.
     */
    @Override
    public boolean isAsync() {
        return true;
    }

}
