/*
 * Declares message persistence: listing all or unsent messages, inserting and updating them,
 * marking them read, counting unread ones and finding the highest external id.
 */
package app.message;

import androidx.annotation.NonNull;

import java.util.List;

import app.station.media.ExternalIdentified;

import chat.message.Message2;

public interface MessageStore {

	boolean markAllAsRead();

	boolean markAsRead(@NonNull final Integer externalId);

	int getUnreadCount();

	boolean updateMessage(@NonNull final ExternalIdentified message);

	List<Message2> getMessages();

	List<Message2> getUnsentMessages();

	int insertMessage(@NonNull final Message2 message);

	int getLastExternalId();
}
