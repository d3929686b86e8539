/*
 * Contract for a player view model bound to one StreamSource. It exposes the entry's name, type,
 * id, image and enabled state as data-binding fields for a layout, and getStation and getUrl may
 * return null. Open and close come from LifecycleModel.
 */
package app.station2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import media.TrackInfo;

import model.LifecycleModel;

import stream.StreamSource;

import solnoto.api.entity.station.Station;

public interface PlayerViewModel extends LifecycleModel {
    void bind(@NonNull final StreamSource entry);

    @NonNull
    ObservableField<String> getName();

    @NonNull
    ObservableInt getType();

    @Nullable
    Station getStation();

    @NonNull
    ObservableField<TrackInfo> getImage();

    @Nullable
    String getUrl();

    @NonNull
    Boolean isPlaying();

    @NonNull
    ObservableBoolean getEnabled();

    @NonNull
    ObservableInt getId();
}
