/*
 * Declares only non-null String getters: seven named variants, one chosen by an int sizeType, and
 * getJson.
 */
package app.chat2;

import androidx.annotation.NonNull;

public interface ImageSource {
    @NonNull
    String getLarge();

    @NonNull
    String getSmall();

    @NonNull
    String getThumbnail();

    @NonNull
    String getPreview();

    @NonNull
    String getSource();

    @NonNull
    String getMedium();

    @NonNull
    String getOriginal();

    @NonNull
    String getSize(int sizeType);

    @NonNull
    String getJson();
}
