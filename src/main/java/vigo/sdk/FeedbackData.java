/*
 * Abstract feedback payload with an optional code, a query-parameter string and a mutable type
 * label.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("WeakerAccess")
public abstract class FeedbackData {

    @Nullable
    abstract Integer getCode();

    @NonNull
    abstract String getParams();

    String type = "";

}
