package player;

import androidx.annotation.NonNull;

import app.pager.PagerState;

/**
 * Makes the state a local playlist's source reports (its download state).
 */
public interface PlayerFactory {
    @NonNull
    PagerState create();
}
