/*
 * Abstract descriptor holding a mutable label that defaults to empty, an optional priority and a
 * required name.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ContentInfo {

    String label = "";

    @Nullable
    abstract Integer getPriority();

    @NonNull
    abstract String getName();
}
