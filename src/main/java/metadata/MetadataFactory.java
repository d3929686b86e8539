package metadata;

import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import player.PlayerMetadata;

/**
 * Фабрика-посредник для создания различных метаданных сущностей.
 */
public interface MetadataFactory {

  /**
   * Признак, что фабрика создает метаданные асинхронно
   */
  boolean isAsync();

  /**
   * Синхронное создание метаданных
   */
  @NonNull
  MediaMetadataCompat createMetadata(@NonNull PlayerMetadata player);

  /**
   * Асинхронное создание метаданных
   */
  @NonNull
  Single<MediaMetadataCompat> createMetadataAsync(@NonNull PlayerMetadata player);
}
