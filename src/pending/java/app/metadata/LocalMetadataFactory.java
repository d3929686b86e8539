package app.metadata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import localstation.LocalStationInfo;

import app.track.LocalTrack2;

import playback.LocalPlayerMetadata;

import player.PlayerMetadata;

import async.Single;

public class LocalMetadataFactory extends StationMetadataFactory {

    public LocalMetadataFactory(@NonNull final Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected MediaMetadataBuilder createBuilder(@NonNull final PlayerMetadata playerMetadata) {
        // Any other metadata type fails below, because the local fields read here exist only on
        // this type.
        if (playerMetadata instanceof LocalPlayerMetadata) {
            LocalPlayerMetadata localPlayerMetadata = (LocalPlayerMetadata) playerMetadata;
            // Unchecked casts. A station or track of another class throws ClassCastException.
            LocalStationInfo localStation = (LocalStationInfo) localPlayerMetadata.getStation();
            LocalTrack2 localTrack = (LocalTrack2) localPlayerMetadata.getTrack();

            Single<Bitmap> loadImage;
            String cover;
            // Prefer the track's local icon, otherwise fall back to the station image
            if (localTrack.getLocalIconUri() != null) {
                cover = localTrack.getLocalIconUri().getPath();
                // The icon path is a bare file path. It needs the file scheme before it can be
                // parsed as a Uri for loading.
                String uri = "file://" + cover;
                loadImage = loadArtwork(Uri.parse(uri));
            } else {
                // Without a local icon, the station image supplies both the art URI and the loaded
                // bitmap.
                cover = localStation.getImage().getUri().toString();
                loadImage = loadArtwork(localStation.getImage().getUri());
            }
            // Missing small or blurred icons are stored as null, not as an empty string.
            String coverSmall = localTrack.getLocalSmallIconUri() != null ? localTrack.getLocalSmallIconUri().toString() : null;
            String coverBlur = localTrack.getLocalImageBlurred() != null ? localTrack.getLocalImageBlurred().toString() : null;
            return super.createBuilder(playerMetadata)
                    .putLong("LocalMetadataFactory.key.trackId", localTrack.getTrackId())
                    .putAsync("android.media.metadata.ALBUM_ART", loadImage)
                    .putString("android.media.metadata.ART_URI", cover)
                    .putString("StationMetadataFactory.key.trackImageUrl", coverSmall)
                    .putString("StationMetadataFactory.key.trackImageBlurredUrl", coverBlur);
        }
        // Reached for any metadata that is not local, so this factory must only get local playback
        // metadata.
        throw new RuntimeException("playerMetadata not implements ILocalPlayerMetadata");
    }

    @Override
    public boolean isAsync() {
        // Artwork is delivered through a Single, so results are produced asynchronously.
        return true;
    }

}
