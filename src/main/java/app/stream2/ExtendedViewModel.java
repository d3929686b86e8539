package app.stream2;

import androidx.annotation.NonNull;

/**
 * A stream station entry of the stations list: BaseViewModel plus what the list's presenter reads.
 */
public interface ExtendedViewModel extends BaseViewModel {

    @NonNull
    String getStationAlias();

    boolean isPayed();
}
