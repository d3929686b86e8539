package app.message;

import androidx.annotation.NonNull;

import java.util.List;

import app.station.media.ExternalIdentified;

import model.Entity;

public interface MessageStore {

	boolean markAllAsRead();

	boolean markAsRead(@NonNull final Integer externalId);

	int getUnreadCount();

	boolean updateMessage(@NonNull final ExternalIdentified message);

	List<Entity> getMessages();

	List<Entity> getUnsentMessages();

	int insertMessage(@NonNull final Entity message);

	/**
	 * The SQLite store returns -1 when no message has an external id yet.
	 */
	int getLastExternalId();
}
