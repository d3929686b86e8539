/*
 * Returns the owning activity's ViewModelStore each time it is invoked as a zero-argument
 * function, failing with the label "viewModelStore" if the store is null; the subscription
 * activity passes an instance as the store producer of its ViewModelLazy.
 */
package solnoto.fm.ui.subscription;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

// Supplies the activity's ViewModelStore to the lazily created view model
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {
    final ComponentActivity owner;

    public ViewModelStoreProvider(ComponentActivity owner) {
        // The 0 is the arity of the function: invoke takes no arguments.
        super(0);
        this.owner = owner;
    }

    @Override
    @NotNull
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = owner.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }
}
