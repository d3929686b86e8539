/*
 * Turns a PlayerMetadata into MediaMetadataCompat. Subclasses supply createBuilder, and
 * createMetadata and createMetadataAsync each call it afresh before building synchronously or
 * through an RxJava Single. The nested builder writes plain values straight into one
 * MediaMetadataCompat.Builder. putAsync chains Singles whose results land in that same builder
 * once the chain is subscribed. build ignores pending async values, while buildAsync waits for
 * them.
 */
package metadata;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import player.PlayerMetadata;

public abstract class MediaMetadataProvider implements MetadataFactory {

  @Override
  @NonNull
  public final MediaMetadataCompat createMetadata(@NonNull PlayerMetadata player) {
    return createBuilder(player).build();
  }

  @Override
  @NonNull
  public final Single<MediaMetadataCompat> createMetadataAsync(@NonNull PlayerMetadata player) {
    return createBuilder(player).buildAsync();
  }

  @NonNull
  protected abstract MediaMetadataBuilder createBuilder(@NonNull PlayerMetadata player);

  /**
   * Либо синхронно, либо асинхронно собирает метаданные
   */
  public class MediaMetadataBuilder {

    protected final MediaMetadataCompat.Builder builder;

    /**
     * Starts as a Single that just emits this builder. Each putAsync wraps it with flatMap, so
     * async values are fetched one after another in call order and written into the shared
     * builder.
     */
    protected Single<MediaMetadataBuilder> asyncBuilder = Single.create(emitter -> {
      emitter.onSuccess(MediaMetadataBuilder.this);
    });

    /**
     * subtitle is written under both the artist and album-artist keys.
     */
    public MediaMetadataBuilder(@NonNull String title, String subtitle) {
      this.builder = new MediaMetadataCompat.Builder()
          .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
          .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
          .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, subtitle);
    }

    /**
     * Chooses the put method by runtime type. A value of any other type, such as a Double, or a
     * null, is dropped and the builder comes back unchanged.
     */
    private <T> MediaMetadataBuilder putValue(String name, T value) {
      if (value instanceof Bitmap) {
        return putBitmap(name, (Bitmap) value);
      } else if (value instanceof Integer) {
        return putInteger(name, (Integer) value);
      } else if (value instanceof String) {
        return putString(name, (String) value);
      } else if (value instanceof Long) {
        return putLong(name, (Long) value);
      } else if (value instanceof Boolean) {
        return putBoolean(name, (Boolean) value);
      } else {
        return this;
      }
    }

    /**
     * Помещает {@link Bitmap} в метаданные плеера
     */
    public final MediaMetadataBuilder putBitmap(@NonNull String name, @NonNull Bitmap value) {
      builder.putBitmap(name, value);
      return this;
    }

    /**
     * Помещает на получение записи из внешнего источника
     */
    public final <T> MediaMetadataBuilder putAsync(@NonNull String name,
        Single<T> value) {
      asyncBuilder = asyncBuilder.flatMap(metadataBuilder -> {
        return value.map(v -> putValue(name, v));
      });
      return this;
    }

    /**
     * Помещает {@link Boolean} в метаданные плеера
     */
    public final MediaMetadataBuilder putBoolean(@NonNull String name,
        Boolean value) {
      // Stored as a long, with true as 1 and false as 0. A null value fails on unboxing with
      // NullPointerException.
      builder.putLong(name, value ? 1 : 0);
      return this;
    }

    /**
     * Помещает {@link Integer} в метаданные плеера
     */
    public final MediaMetadataBuilder putInteger(@NonNull String name,
        Integer value) {
      builder.putLong(name, value);
      return this;
    }

    /**
     * Помещает {@link Long} в метаданные плеера
     */
    public final MediaMetadataBuilder putLong(@NonNull String name,
        Long value) {
      builder.putLong(name, value);
      return this;
    }

    /**
     * Помещает {@link String} в метаданные плеера
     */
    public final MediaMetadataBuilder putString(@NonNull String name, @Nullable String value) {
      // A null value is skipped, so any earlier value under that key is kept.
      if (value != null) {
        builder.putString(name, value);
      }
      return this;
    }

    public final MediaMetadataCompat build() {
      return builder.build();
    }

    public final Single<MediaMetadataCompat> buildAsync() {
      // The fallback item is built when buildAsync is called. If the chain fails, the result holds
      // only the values put synchronously before that call.
      return asyncBuilder
          .map(MediaMetadataBuilder::build)
          .onErrorReturnItem(builder.build());
    }
  }
}
