/*
 * Abstract binding for a card with two buttons, an optional third button, a controls frame, an
 * optional overlay and progress bar, a footer and a cover image. Subclasses supply the bindable
 * presenter and item through setListener and setItem. The static inflate methods build the
 * concrete binding through data binding and return it typed as this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import app.stream2.LockedStationBrowser;
import solnoto.fm.ui.stations.stream.StationsPresenter;

public abstract class StreamCardBinding extends ViewDataBinding {

    @Bindable
    protected StationsPresenter listener;

    /**
     * The bound item, likewise null until setItem is given one.
     */
    @Bindable
    protected LockedStationBrowser item;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    /**
     * May be null, so callers must check it before use; the same holds for overlay and
     * progressBar.
     */
    @Nullable
    public final MaterialButton optionalButton;

    @NonNull
    public final FrameLayout controlsFrame;

    @Nullable
    public final View overlay;

    @Nullable
    public final ProgressBar progressBar;

    @NonNull
    public final View footer;

    @NonNull
    public final ImageView coverImage;

    protected StreamCardBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton primaryButton, MaterialButton secondaryButton, MaterialButton optionalButton, FrameLayout controlsFrame, View overlay, ProgressBar progressBar, View footer, ImageView coverImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.optionalButton = optionalButton;
        this.controlsFrame = controlsFrame;
        this.overlay = overlay;
        this.progressBar = progressBar;
        this.footer = footer;
        this.coverImage = coverImage;
    }

    public abstract void setListener(@Nullable StationsPresenter listener);

    public abstract void setItem(@Nullable LockedStationBrowser item);

    @NonNull
    public static StreamCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default DataBindingComponent on to inflateWithComponent.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StreamCardBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the card is added to root; otherwise root only supplies layout
        // parameters and the caller adds the view.
        return ViewDataBinding.<StreamCardBinding>inflateInternal(inflater, 2131558763, root, attachToRoot, component);
    }
}
