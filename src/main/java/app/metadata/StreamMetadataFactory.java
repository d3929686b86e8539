/*
 * Builds metadata for a streamed track on top of the station fields from the base class, then adds
 * artwork. When the stream track has an image, its large URL feeds the ART bitmap, the art URI and
 * the track image URL, and its small URL feeds the blurred image URL. Otherwise the station's
 * first image supplies the ART bitmap and the art URI, and no track image keys are set.
 */
package app.metadata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import music.genre.Station2;

import app.stream.StreamTrack2;

import feature.StreamPlayerMetadata;

import player.PlayerMetadata;

import io.reactivex.Single;

public class StreamMetadataFactory extends StationMetadataFactory {

    public StreamMetadataFactory(@NonNull final Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected MediaMetadataBuilder createBuilder(@NonNull final PlayerMetadata playerMetadata) {
        if (playerMetadata instanceof StreamPlayerMetadata) {
            StreamPlayerMetadata streamPlayerMetadata = (StreamPlayerMetadata) playerMetadata;
            Station2 channel = (Station2) streamPlayerMetadata.getPolicy();
            StreamTrack2 streamTrack = (StreamTrack2) streamPlayerMetadata.getSource();

            // Base fields are built first, so the art keys below extend the same builder.
            final MediaMetadataBuilder mediaMetadataBuilder = super.createBuilder(playerMetadata);
            // Use the track image when present, otherwise the station image
            if (streamTrack.getImage() != null) {
                // The large URL is both loaded and stored as a string, so the bitmap and ART_URI
                // name the same picture.
                Single<Bitmap> loadImage = loadArtwork(Uri.parse(streamTrack.getImage().getLarge()));
                mediaMetadataBuilder
                        .putAsync("android.media.metadata.ART", loadImage)
                        .putString("android.media.metadata.ART_URI", streamTrack.getImage().getLarge())
                        .putString("StationMetadataFactory.key.trackImageUrl", streamTrack.getImage().getLarge())
                        .putString("StationMetadataFactory.key.trackImageBlurredUrl", streamTrack.getImage().getSmall());
            } else {
                // The fallback writes only ART and ART_URI, and leaves both track image URL keys
                // unset.
                final Single<Bitmap> loadImage = loadArtwork(channel.getImages().getFirstUri());
                mediaMetadataBuilder
                        .putAsync("android.media.metadata.ART", loadImage)
                        .putString("android.media.metadata.ART_URI", channel.getImages().getFirstUri().toString());
            }

            return mediaMetadataBuilder;
        }
        throw new RuntimeException("playerMetadata not implements IStreamPlayerMetadata");
    }

    /**
     * Always true, since either branch adds an asynchronous artwork entry.
     */
    @Override
    public boolean isAsync() {
        return true;
    }
}
