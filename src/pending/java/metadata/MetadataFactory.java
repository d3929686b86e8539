package metadata;

import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;

import dj.u_2;

import to.PlayerMetadata;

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
  u_2<MediaMetadataCompat> createMetadataAsync(@NonNull PlayerMetadata player);
}
