package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model4.OperatorData;
import app.station.AudioMessage;
import app.station.TextMessage;
import app.station.media.JsonClip;
import app.station.media.MediaItem;
import app.station.media.StationWithImage;
import chat.message.Message2;
import db.DatabaseHelper;
import image.ImageImpl;
import image.OperatorImageImpl;

/**
 * The chat's messages come back from the database as the kinds they were stored as: the user's
 * text, picture and voice message, the operator's text and picture; the unread count and the
 * newest server id follow what was stored and read.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteMessageStoreTest {

    @Test
    public void storedMessagesComeBackAsTheirKinds() {
        SqliteMessageStore store = new SqliteMessageStore(new DatabaseHelper(RuntimeEnvironment.getApplication()));
        MediaItem text = new MediaItem("Hello", "2026-12-16 10:00:00");
        store.insertMessage(text);
        store.insertMessage(new StationWithImage("file:///sunset.png", "2026-12-16 10:01:00"));
        JsonClip voice = new JsonClip("/cache/voice.m4a", 3000, "2026-12-16 10:02:00");
        voice.setId(store.insertMessage(voice));
        voice.setExternalId(7);
        assertTrue(store.updateMessage(voice));
        OperatorData anna = new OperatorData(5, "Anna", "anna",
                new OperatorImageImpl("http://a/l.png", "http://a/s.png", "{\"large\":\"http://a/l.png\",\"small\":\"http://a/s.png\"}"));
        store.insertMessage(new TextMessage("Hi there", 1, "2026-12-16 10:03:00", 8, anna, false));
        store.insertMessage(new AudioMessage(2, "http://a/p.png", "2026-12-16 10:04:00", 9, anna, false,
                new ImageImpl("http://a/p.png", "http://a/pm.png", "{\"large\":\"http://a/p.png\",\"medium\":\"http://a/pm.png\"}")));

        List<Message2> messages = store.getMessages();
        assertEquals(5, messages.size());
        assertEquals(MediaItem.class, messages.get(0).getClass());
        assertEquals("Hello", messages.get(0).getBody());
        assertNull(((MediaItem) messages.get(0)).getExternalId());
        assertEquals("file:///sunset.png", ((StationWithImage) messages.get(1)).getImage().getUrl());
        JsonClip clip = (JsonClip) messages.get(2);
        assertEquals("/cache/voice.m4a", clip.getUri());
        assertEquals(3000, clip.getDuration());
        assertEquals(Integer.valueOf(7), clip.getExternalId());
        TextMessage reply = (TextMessage) messages.get(3);
        assertEquals("Anna", reply.getCategory().getName());
        assertEquals("http://a/s.png", reply.getCategory().getImage().getThumbnailUrl());
        assertEquals("http://a/pm.png", ((AudioMessage) messages.get(4)).getImage().getThumbnailUrl());

        assertEquals(2, store.getUnsentMessages().size());
        assertEquals(9, store.getLastExternalId());
        assertEquals(2, store.getUnreadCount());
        assertTrue(store.markAsRead(8));
        assertEquals(1, store.getUnreadCount());
        // The operator's first message has server id 1; marking all reads it too.
        store.insertMessage(new TextMessage("Welcome", 1, "2026-12-16 09:00:00", 1, anna, false));
        assertTrue(store.markAllAsRead());
        assertEquals(0, store.getUnreadCount());
    }
}
