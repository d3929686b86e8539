/*
 * Builds a notification for a load session's current state, or returns null.
 */
package app.notification;

import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.loader.LoadSession;

public interface NotificationFactory {
	@Nullable
	Notification create(@NonNull LoadSession state);
}
