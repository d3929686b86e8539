/*
 * Abstract binding that exposes an action button, a title and a recycler view as public fields and
 * inflates its layout through data binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class RecyclerPanelBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView recyclerView;

    protected RecyclerPanelBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton actionButton, TextView titleView, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to inflateWithComponent with the app-wide default DataBindingComponent.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RecyclerPanelBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated root stays detached, so the
        // caller must add getRoot() to its own container.
        return ViewDataBinding.<RecyclerPanelBinding>inflateInternal(inflater, 2131558444, null, false, component);
    }
}
