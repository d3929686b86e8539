/*
 * Base binding for a stream list row. It exposes the row's views as final public fields and holds
 * two bound variables, a PlayerItemViewModel item and a StationsPresenter listener, which
 * subclasses store in setItem and setListener and read when rebinding. The static inflate methods
 * build the row from a fixed layout through the data binding runtime and cast the result to this
 * type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.stream2.PlayerItemViewModel;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public abstract class AbstractStreamItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView title;
    @NonNull
    public final MaterialButton playButton;
    @NonNull
    public final MaterialButton favoriteButton;
    @NonNull
    public final MaterialButton moreButton;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView cover;
    @NonNull
    public final TextView artist;
    /**
     * Subclass setters write these fields, and subclass rebinding and click code reads them; both
     * are null until set.
     */
    @Bindable
    protected PlayerItemViewModel item;
    @Bindable
    protected StationsPresenter listener;

    /**
     * localFieldCount is the number of observable slots the subclass registers; the views arrive
     * already located by the subclass and are stored as given.
     */
    protected AbstractStreamItemBinding(Object dataBindingComponent, View root, int localFieldCount, TextView title, MaterialButton playButton, MaterialButton favoriteButton, MaterialButton moreButton, FrameLayout container, View divider, ProgressBar progressBar, ImageView cover, TextView artist) {
        super(dataBindingComponent, root, localFieldCount);
        this.title = title;
        this.playButton = playButton;
        this.favoriteButton = favoriteButton;
        this.moreButton = moreButton;
        this.container = container;
        this.divider = divider;
        this.progressBar = progressBar;
        this.cover = cover;
        this.artist = artist;
    }


    @NonNull
    public static AbstractStreamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the globally configured DataBindingComponent, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AbstractStreamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
        // The cast assumes the fixed layout inflates to a subclass of this type. With attachToRoot
        // true the row is added to root; otherwise root only supplies layout parameters.
        return (AbstractStreamItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558767, root, attachToRoot, dataBindingComponent);
    }

    public abstract void setItem(@Nullable PlayerItemViewModel item);

    public abstract void setListener(@Nullable StationsPresenter listener);

}
