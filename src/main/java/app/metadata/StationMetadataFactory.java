/*
 * Base factory that turns station playback metadata into a MediaMetadataBuilder. The chat
 * operator's login and name fill the title fields, and the station supplies id, subtitle, name and
 * category colours. Subclasses call createBuilder through super and append their own fields. They
 * also share loadArtwork, which loads a bitmap through ArtworkLoader with the stored context.
 */
package app.metadata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.chat2.Availability;
import app.chat2.ChatOperatorInfo;

import music.genre.Station2;

import feature.StationPlayerMetadata;

import metadata.MediaMetadataProvider;

import player.PlayerMetadata;

import io.reactivex.Single;

import artwork.ArtworkLoader;

public abstract class StationMetadataFactory extends MediaMetadataProvider {

    /**
     * Set once in the constructor and used only for artwork loading.
     */
    @NonNull
    protected final Context context;

    public StationMetadataFactory(@NonNull final Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected MediaMetadataBuilder createBuilder(@NonNull final PlayerMetadata playerMetadata) {
        if (playerMetadata instanceof StationPlayerMetadata) {
            StationPlayerMetadata stationPlayerMetadata = (StationPlayerMetadata) playerMetadata;
            Station2 station = stationPlayerMetadata.getPolicy();
            ChatOperatorInfo chatOperatorInfo = stationPlayerMetadata.getSource();
            // May be null, so the online flag below is written only when an operator is present.
            Availability op = chatOperatorInfo.getOperator();
            // Duration is fixed at -1 for every station, and the like state is handed over as an
            // asynchronous value rather than a plain one.
            final MediaMetadataBuilder mediaMetadataBuilder = new MediaMetadataBuilder(chatOperatorInfo.getLogin(), chatOperatorInfo.getName())
                    .putString("StationMetadataFactory.key.trackTitle", chatOperatorInfo.getLogin())
                    .putLong("android.media.metadata.DURATION", -1L)
                    .putLong("StationMetadataFactory.key.stationId", (long) station.getId())
                    .putString("StationMetadataFactory.key.aliasStation", station.getSubtitle())
                    .putString("StationMetadataFactory.key.stationName", station.getName())
                    .putLong("StationMetadataFactory.key.typeStation", (long) stationPlayerMetadata.getKind())
                    .putString("StationMetadataFactory.key.stationNormalColor", station.getCategory().getPrimaryColor())
                    .putString("StationMetadataFactory.key.stationDarkenColor", station.getCategory().getSecondaryColor())
                    .putAsync("StationMetadataFactory.key.isTrackLike", stationPlayerMetadata.getEnabled())
                    .putString("android.media.metadata.ALBUM", station.getName());
            // With no operator the boolean key is left out entirely rather than written as false.
            if (op != null) {
                mediaMetadataBuilder.putBoolean("StationMetadataFactory.key.trackColorIsBlack", op.isOnline());
            }

            return mediaMetadataBuilder;
        }
        // Any other metadata type fails with an unchecked exception, which subclasses reach when
        // they call super.
        throw new RuntimeException("playerMetadata not implements IStationPlayerMetadata");
    }

    /**
     * Shared by subclasses for their artwork; it returns the Single from ArtworkLoader, bound to
     * this factory's context.
     */
    protected Single<Bitmap> loadArtwork(final Uri uri) {
        return ArtworkLoader.load(uri, context);
    }
}
