/*
 * An icon item's id, favourite flag, type and data-binding artwork field, plus the lifecycle
 * inherited from LifecycleModel.
 */
package app.station2;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import media.Artwork;

import model.LifecycleModel;

public interface IconViewModel extends LifecycleModel {

    int getId();

    Boolean isFavorite();

    int getType();

    @NonNull
    ObservableField<Artwork> getImage();

}
