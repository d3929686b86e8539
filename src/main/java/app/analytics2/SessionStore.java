/*
 * Persists the single current playback session state: it can be read, overwritten or cleared.
 */
package app.analytics2;

import androidx.annotation.NonNull;

import analytics.SessionState;

public interface SessionStore {
    void clearSessionInfo();

    @NonNull
    SessionState getSessionInfo();

    void saveSessionInfo(@NonNull SessionState sessionState);
}
