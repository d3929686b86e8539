package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import chatbackend.ChatBackendServer;
import fm.solnoto.chat.ui.imageViewer.ImageViewerActivity;
import fm.solnoto.core.service.push.SolnotoFmMessagingService;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

/**
 * The support chat as the user reaches it from the start: the chat tab shows the server's
 * greeting; a typed message, a picked picture and a recorded voice message each reach the chat
 * server and show in the list, as does the operator's answer; a chat push posts the chat notification; an empty message is not
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    @Test
    public void chatTabShowsTheGreetingOfTheChatServer() throws Exception {
        try (AppHost host = new AppHost()) {
            AppHost.Screen chat = openChat(host);
            String greeting = JsonParser.parseReader(new FileReader("stubs/chatbackend/greeting.json"))
                    .getAsJsonObject().get("text").getAsString();
            assertTrue(chat.texts.toString(), chat.texts.contains(greeting));
            assertEquals(1, host.chat().devices().size());
            host.leaveScreens();
        }
    }

    @Test
    public void typedMessageReachesTheServerAndShowsInTheList() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = openChat(host).activity;
            ((EditText) main.findViewById(R.id.m)).setText("Where is the jazz station?");
            main.findViewById(R.id.i).performClick();
            host.settleUntil(() -> !sent(host).isEmpty());

            List<JsonObject> sent = sent(host);
            assertEquals(1, sent.size());
            assertEquals(1, sent.get(0).get("type").getAsInt());
            assertEquals("Where is the jazz station?", sent.get(0).get("body").getAsString());
            AppHost.Screen after = host.look(main);
            assertTrue(after.texts.toString(), after.texts.contains("Where is the jazz station?"));
            assertEquals("", ((EditText) main.findViewById(R.id.m)).getText().toString());

            // The operator's answer shows when the chat next reads its messages.
            JsonObject answer = JsonParser.parseString("{\"Message\": {\"id\": 2, \"type\": 1, \"is_server\": true, "
                    + "\"body\": \"Fixed, try it now\", \"created\": \"2026-12-16 10:00:00\"}, "
                    + "\"Operator\": {\"id\": 3, \"name\": \"Anna\", \"login\": \"anna\"}, "
                    + "\"OperatorImage\": null, \"Image\": null}").getAsJsonObject();
            ChatBackendServer.Device device = host.chat().devices().values().iterator().next();
            synchronized (device.messages) {
                device.messages.add(answer);
            }
            host.settleUntil(() -> viewTypes(main).contains(2));
            AppHost.Screen answered = host.look(main);
            assertTrue(answered.texts.toString(), answered.texts.contains("Fixed, try it now"));
            assertTrue(answered.texts.toString(), answered.texts.contains("Anna"));
            host.leaveScreens();
        }
    }

    @Test
    public void pickedPictureReachesTheServerAndShowsInTheList() throws Exception {
        try (AppHost host = new AppHost()) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Activity main = openChat(host).activity;
            File picture = new File(app.getCacheDir(), "sunset.png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(255, 140, 0));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            main.findViewById(R.id.b).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            host.settleUntil(() -> !sent(host).isEmpty());
            host.settle();

            List<JsonObject> sent = sent(host);
            assertEquals(1, sent.size());
            assertEquals(2, sent.get(0).get("type").getAsInt());
            String url = sent.get(0).get("body").getAsString();
            assertNotNull(host.chat().file(Uri.parse(url).getPath()));
            assertTrue(viewTypes(main).contains(1));
            host.look(main);

            // A tap on the picture opens it full screen.
            main.findViewById(R.id.q).performClick();
            Intent viewer = shadowOf(app).getNextStartedActivity();
            assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
            Activity full = host.open(viewer).activity;
            // The picture fades in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.look(full);
            assertNotNull(((ImageView) full.findViewById(R.id.photo_view)).getDrawable());
            host.leaveScreens();
        }
    }

    @Test
    public void recordedVoiceMessageReachesTheServerAndShowsInTheList() throws Exception {
        try (AppHost host = new AppHost()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            Activity main = openChat(host).activity;
            main.findViewById(R.id.h).performClick();
            host.settle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.j).getVisibility());
            host.look(main);
            // Listening stops the recording and offers it to send.
            main.findViewById(R.id.c).performClick();
            host.settle();
            host.look(main);
            main.findViewById(R.id.i).performClick();
            host.settleUntil(() -> !sent(host).isEmpty());
            host.settle();

            List<JsonObject> sent = sent(host);
            assertEquals(1, sent.size());
            assertEquals(3, sent.get(0).get("type").getAsInt());
            String url = sent.get(0).get("body").getAsString();
            // The host's microphone wrote a WAV of the recording's length (its header alone is 44 bytes).
            assertTrue(host.chat().file(Uri.parse(url).getPath()).length > 44);
            assertTrue(viewTypes(main).contains(7));
            host.look(main);
            host.leaveScreens();
        }
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = openChat(host).activity;
            ((EditText) main.findViewById(R.id.m)).setText("   ");
            assertEquals(View.INVISIBLE, main.findViewById(R.id.i).getVisibility());
            main.findViewById(R.id.i).performClick();
            host.settle();
            assertTrue(sent(host).isEmpty());
            host.leaveScreens();
        }
    }

    @Test
    public void chatPushPostsTheChatNotificationAndNewTokenSendsTheDeviceHistory() throws Exception {
        try (AppHost host = new AppHost()) {
            host.start();
            host.deliverPush(Map.of("to", "support_chat", "title", "Anna from support", "body", "We fixed the jazz station"));

            NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            Notification chat = null;
            for (Notification posted : shadowOf(manager).getAllNotifications()) {
                if ("support_chat_channel".equals(posted.getChannelId())) {
                    chat = posted;
                }
            }
            assertNotNull(chat);
            assertEquals("Anna from support", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("We fixed the jazz station", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TEXT)));
            Intent opens = shadowOf(chat.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
            assertEquals("fm.solnoto.ui.main.OPEN_CHAT", opens.getAction());

            // A push for something else posts nothing more.
            int count = shadowOf(manager).getAllNotifications().size();
            host.deliverPush(Map.of("to", "news", "title", "Other"));
            assertEquals(count, shadowOf(manager).getAllNotifications().size());

            // A new push token goes to the chat server with the device history.
            SolnotoFmMessagingService service = org.robolectric.Robolectric.buildService(SolnotoFmMessagingService.class).create().get();
            service.onNewToken("push-token-1");
            host.settleUntil(() -> !host.chat().devices().isEmpty());
            ChatBackendServer.Device device = host.chat().devices().values().iterator().next();
            host.settleUntil(() -> device.history != null && device.history.has("push_token")
                    && "push-token-1".equals(device.history.get("push_token").getAsString()));
            assertEquals("push-token-1", device.history.get("push_token").getAsString());
            assertFalse(device.history.get("app_version").getAsString().isEmpty());
        }
    }

    private static AppHost.Screen openChat(AppHost host) throws Exception {
        MainActivity main = (MainActivity) host.start().get(1).activity;
        ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.nav_chat);
        // The chat registers the device and reads the greeting.
        host.settleUntil(() -> main.findViewById(R.id.u) != null
                && ((RecyclerView) main.findViewById(R.id.u)).getAdapter().getItemCount() > 0);
        return host.look(main);
    }

    private static List<JsonObject> sent(AppHost host) {
        List<JsonObject> messages = new ArrayList<>();
        for (ChatBackendServer.Device device : host.chat().devices().values()) {
            for (JsonObject message : device.messages) {
                messages.add(message.getAsJsonObject("Message"));
            }
        }
        return messages;
    }

    private static List<Integer> viewTypes(Activity main) {
        RecyclerView list = main.findViewById(R.id.u);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }
}
