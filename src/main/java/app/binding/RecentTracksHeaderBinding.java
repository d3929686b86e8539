package app.binding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import tracks.BannerImage;
import solnoto.fm.ui.recentlytracks.RecentTracksViewModel;

/**
 * Base binding for the recent-tracks header. A generated subclass implements the three setters and
 * their binding logic.
 */
public abstract class RecentTracksHeaderBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView artistText;
    @NonNull
    public final TextView durationText;
    @Bindable
    protected BannerImage track;
    @Bindable
    protected RecentTracksViewModel viewModel;
    /**
     * The Resources are supplied as a binding variable, so layout expressions can read strings or
     * other values without needing a Context.
     */
    @Bindable
    protected Resources resources;

    protected RecentTracksHeaderBinding(Object bindingComponent, View root, int localFieldCount,
                                        MaterialButton actionButton,
                                        ImageView coverImage,
                                        TextView titleText,
                                        TextView artistText,
                                        TextView durationText) {
        super(bindingComponent, root, localFieldCount);

        this.actionButton = actionButton;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.artistText = artistText;
        this.durationText = durationText;
    }

    @NonNull
    public static RecentTracksHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot) {
        // This delegates to the four-argument overload using the app-wide default
        // DataBindingComponent.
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
    public static RecentTracksHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup root,
                                                    boolean attachToRoot,
                                                    @Nullable Object bindingComponent) {
        // The integer is the generated layout resource id for this header. The cast holds only if
        // the binding created for that layout is this type.
        return (RecentTracksHeaderBinding) ViewDataBinding.inflateInternal(inflater,
                2131558769, root, attachToRoot, bindingComponent);
    }

    public abstract void setTrack(@Nullable BannerImage track);

    public abstract void setViewModel(@Nullable RecentTracksViewModel viewModel);

    /**
     * Implementations are expected to mark the resources variable dirty and request a rebind, as
     * the other setters do.
     */
    public abstract void setResources(@Nullable Resources resources);
}
