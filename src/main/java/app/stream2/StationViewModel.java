/*
 * Adds the observable title, subtitle, artwork text, progress with its maximum and track status
 * that a station view binds beyond the base fields.
 */
package app.stream2;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import media.PlayerStatus;

public interface StationViewModel extends BaseViewModel {

  @NonNull
  ObservableField<String> getTitle();

  @NonNull
  ObservableField<String> getSubtitle();

  @NonNull
  ObservableField<String> getArtwork();

  @NonNull
  ObservableInt getProgress();

  @NonNull
  ObservableInt getMaxProgress();

  @NonNull
  ObservableField<PlayerStatus> getTrack();
}
