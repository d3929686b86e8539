package app.chat2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Provide info about available or selected chat operator.
 */

public interface ChatOperatorInfo {

    /**
     * May be null even when name and login are set.
     */
    @Nullable
    Availability getOperator();

    @NonNull
    String getName();

    @NonNull
    String getLogin();

    @Nullable
    ImageSource getImage();
}
