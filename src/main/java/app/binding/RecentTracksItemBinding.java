/*
 * Declares the views and bindable variables of a recent-track row for Android data binding. The
 * constructor takes views that are already looked up and keeps them as final fields, the static
 * inflate methods build an instance from one fixed layout resource, and a concrete subclass
 * supplies the abstract setters for the track and the view model. Callers inflate first, then set
 * the variables, and the subclass refreshes the views from them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import tracks.BannerImage;
import solnoto.fm.ui.recentlytracks.RecentTracksViewModel;

/**
 * Each public view field is final and set once in the constructor, so the references stay valid
 * for the binding's whole life; the two protected fields hold the bindable variables.
 */
public abstract class RecentTracksItemBinding extends ViewDataBinding {

    @NonNull
    public final View rootView;
    @NonNull
    public final MaterialButton firstButton;
    @NonNull
    public final MaterialButton secondButton;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView artworkImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView artistText;
    @Bindable
    protected BannerImage track;
    @Bindable
    protected RecentTracksViewModel viewModel;

    /**
     * Receives views that the subclass has already found and cast; localFieldCount goes straight
     * to ViewDataBinding and fixes how many observable slots the subclass can register.
     */
    protected RecentTracksItemBinding(Object bindingComponent, View root, int localFieldCount,
                                      View rootView,
                                      MaterialButton firstButton,
                                      MaterialButton secondButton,
                                      ConstraintLayout container,
                                      ImageView artworkImage,
                                      TextView titleText,
                                      TextView artistText) {
        super(bindingComponent, root, localFieldCount);

        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.container = container;
        this.artworkImage = artworkImage;
        this.titleText = titleText;
        this.artistText = artistText;
    }

    @NonNull
    public static RecentTracksItemBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root,
                                                  boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent, so binding adapters installed
        // through DataBindingUtil.setDefaultComponent apply to this row.
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives the specified {@code bindingComponent} differing from inflate,
     * which uses the {@link DataBindingUtil#getDefaultComponent() default binding component}.
     *
     * @param inflater         The LayoutInflater used to inflate the view.
     * @param root             The parent ViewGroup, or {@code null}.
     * @param attachToRoot     Whether the newly inflated view should be added to
     *                         the {@code root} ViewGroup.
     * @param bindingComponent The DataBindingComponent that is associated with
     *                         the View.
     * @return The newly created View Data Binding object.
     */
    @Deprecated
    @NonNull
    public static RecentTracksItemBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root,
                                                  boolean attachToRoot,
                                                  @Nullable Object bindingComponent) {
        // Inflates the fixed layout resource through ViewDataBinding and casts the result; the
        // cast throws ClassCastException if that layout binds to a different class.
        return (RecentTracksItemBinding) ViewDataBinding.inflateInternal(inflater,
                2131558643, root, attachToRoot, bindingComponent);
    }

    /**
     * Returns the protected track field, which stays null until a subclass setter stores a track
     * in it.
     */
    @Nullable
    public BannerImage getTrack() {
        return this.track;
    }

    public abstract void setTrack(@Nullable BannerImage track);

    public abstract void setViewModel(@Nullable RecentTracksViewModel viewModel);
}
