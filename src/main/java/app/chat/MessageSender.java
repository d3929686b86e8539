package app.chat;

import android.content.Context;

import java.util.Date;

import app.station.media.MediaItem;
import chat.util.DateFormatter;
import messaging.MessageQueue;

/**
 * Sends the texts that waited in the queue as chat messages, once, when the chat is set up.
 */
public class MessageSender {

    public MessageSender(Context context, ChatRepository repository, MessageQueue queue) {
        for (String text = queue.poll(); text != null; text = queue.poll()) {
            repository.sendMessage(new MediaItem(text, DateFormatter.format(new Date())))
                    .subscribe(sent -> { }, error -> { });
        }
    }
}
