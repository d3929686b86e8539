// Stand-in for androidx.viewbinding (not served by the registry): the one interface that adapterdelegates4's view-binding DSL and ViewDataBinding share.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A binding that holds the root view of an inflated layout.
 */
public interface ViewBinding {

    @NonNull
    View getRoot();
}
