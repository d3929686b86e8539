package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adapters.StationsListAdapter;
import app.station.media.StationWithImage;
import app.suggest.SuggestStationItem;
import chat.message.Message2;
import chatbackend.ChatBackendServer;
import fm.solnoto.chat.data.api.deserializer.ImageDeserializer;
import fm.solnoto.chat.data.api.deserializer.MessageDeserializer;
import fm.solnoto.chat.data.networkChange.NetworkChangeService;
import fm.solnoto.chat.ui.imageViewer.ImageViewerActivity;
import fm.solnoto.core.service.push.SolnotoFmMessagingService;
import image.Image;
import solnoto.fm.R;
import solnoto.fm.ui.main.MainActivity;

/**
 * The support chat as the user reaches it from the start: the chat tab shows the server's
 * greeting; a typed message, a picked picture and a recorded voice message each reach the chat
 * server and show in the list, as does the operator's answer, a date header above each new day; a chat push posts the chat
 * notification and shows the chat tab's badge until the chat is read; an empty message is not sent; the stations grid's
 * suggest-a-station card opens its dialog, whose suggestion goes to the chat, and the card goes.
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
            // The job that the chat schedules for network changes is done once it has told them.
            assertFalse(Robolectric.setupService(NetworkChangeService.class).onStartJob(null));
            host.leaveScreens();
        }
    }

    // The user's own picture in the server's messages (no operator, is_server false) is read as
    // their picture.
    @Test
    public void usersPictureAmongTheServersMessagesIsRead() {
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Message2.class, new MessageDeserializer())
                .registerTypeHierarchyAdapter(Image.class, new ImageDeserializer())
                .create();
        Message2 picture = gson.fromJson("{\"Message\": {\"id\": 4, \"type\": 2, \"is_server\": false, "
                + "\"body\": \"http://127.0.0.1/p.png\", \"created\": \"2026-12-16 10:00:00\"}, \"Operator\": null, "
                + "\"OperatorImage\": null, \"Image\": {\"src\": {\"large\": \"http://127.0.0.1/p.png\", \"medium\": \"http://127.0.0.1/p.png\"}}}", Message2.class);
        assertEquals("http://127.0.0.1/p.png", ((StationWithImage) picture).getImage().getUrl());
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
            JsonObject answer = answer(2, "Fixed, try it now", "2026-12-16 10:00:00");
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

    @Test
    public void readingTheChatClearsItsUnreadBadge() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            host.deliverPush(Map.of("to", "support_chat", "title", "Anna from support", "body", "We fixed the jazz station"));
            assertEquals(View.VISIBLE, chatBadge(main).getVisibility());

            BottomNavigationView nav = main.findViewById(R.id.mainBottomNav);
            nav.setSelectedItemId(R.id.nav_chat);
            host.settle();
            // Leaving the chat marks its messages read.
            nav.setSelectedItemId(R.id.nav_home);
            host.settle();
            assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("support_chat", 0).getInt("unread_count", -1));
            MainActivity next = (MainActivity) host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).activity;
            host.settle();
            assertEquals(View.INVISIBLE, chatBadge(next).getVisibility());
        }
    }

    @Test
    public void dateHeadersStandWhereTheDayChanges() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity main = openChat(host).activity;
            ChatBackendServer.Device device = host.chat().devices().values().iterator().next();
            synchronized (device.messages) {
                device.messages.add(answer(2, "Your station is added", "2025-03-14 10:00:00"));
                device.messages.add(answer(3, "Good morning", "2025-03-15 09:00:00"));
                device.messages.add(answer(4, "Anything else?", "2025-03-15 10:00:00"));
            }
            host.settleUntil(() -> viewTypes(main).stream().filter(type -> type == 2).count() == 3);
            host.look(main);
            // A header above the second day's first message; none between two of one day.
            List<Integer> types = viewTypes(main);
            assertEquals(types.toString(), List.of(2, 5, 2, 2), types.subList(types.size() - 4, types.size()));
        }
    }

    @Test
    public void suggestedStationGoesToTheChatAndTheSuggestItemGoes() throws Exception {
        try (AppHost host = new AppHost()) {
            MainActivity main = (MainActivity) host.start().get(1).activity;
            RecyclerView grid = main.findViewById(R.id.fragment_stations_recycler_view);
            host.settleUntil(() -> suggestItem(grid) >= 0);
            int at = suggestItem(grid);
            assertTrue(at >= 0);
            grid.scrollToPosition(at);
            host.settle();
            AppHost.picture(main.getWindow().getDecorView(), "suggest-card");
            View card = grid.findViewHolderForAdapterPosition(at).itemView;
            TextView title = card.findViewById(R.id.textView);
            assertFalse(title.getText().toString().trim().isEmpty());
            assertTrue(title.getHeight() > 0);
            for (Button button : new Button[] {first(card, Button.class, "Cancel"), first(card, Button.class, "OK")}) {
                assertFalse(Rect.intersects(bounds(title), bounds(button)));
            }

            first(card, Button.class, "OK").performClick();
            host.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            AppHost.picture(dialog.getWindow().getDecorView(), "suggest-dialog");
            View form = dialog.findViewById(R.id.text_description).getRootView();
            TextView description = dialog.findViewById(R.id.text_description);
            EditText field = first(form, EditText.class, "");
            assertFalse(description.getText().toString().trim().isEmpty());
            assertTrue(field.getWidth() > 100 && field.getHeight() > 0);
            Button ok = first(form, Button.class, "OK");
            for (View button : new View[] {dialog.findViewById(R.id.btn_cancel), ok}) {
                assertFalse(Rect.intersects(bounds(field), bounds(button)));
                assertFalse(Rect.intersects(bounds(description), bounds(button)));
            }
            assertTrue(field.hasFocus());
            for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("Jazz Lounge".toCharArray())) {
                field.dispatchKeyEvent(key);
            }
            AppHost.picture(dialog.getWindow().getDecorView(), "suggest-dialog-typed");
            ok.performClick();
            host.settleUntil(() -> !sent(host).isEmpty() && suggestItem(grid) < 0);

            assertEquals("#предлагаю_станцию Jazz Lounge", sent(host).get(0).get("body").getAsString());
            assertFalse(dialog.isShowing());
            assertEquals(-1, suggestItem(grid));
            AppHost.picture(main.getWindow().getDecorView(), "suggest-sent");
        }
    }

    private static JsonObject answer(int id, String body, String created) {
        return JsonParser.parseString("{\"Message\": {\"id\": " + id + ", \"type\": 1, \"is_server\": true, "
                + "\"body\": \"" + body + "\", \"created\": \"" + created + "\"}, "
                + "\"Operator\": {\"id\": 3, \"name\": \"Anna\", \"login\": \"anna\"}, "
                + "\"OperatorImage\": null, \"Image\": null}").getAsJsonObject();
    }

    /** The dot that the main screen puts on the chat tab. */
    private static View chatBadge(MainActivity main) {
        ViewGroup tab = main.findViewById(R.id.nav_chat);
        return tab.getChildAt(tab.getChildCount() - 1);
    }

    /** The place of the suggest-a-station item in the stations grid, or -1. */
    @SuppressWarnings("unchecked")
    private static int suggestItem(RecyclerView grid) {
        List<?> items = ((StationsListAdapter<List<?>>) grid.getAdapter()).getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i) instanceof SuggestStationItem) return i;
        }
        return -1;
    }

    /** The first view of the given kind under root (in layout order) whose text begins with the given one. */
    private static <T extends TextView> T first(View root, Class<T> kind, String text) {
        if (kind.isInstance(root) && ((TextView) root).getText().toString().startsWith(text)) return kind.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), kind, text);
            if (found != null) return found;
        }
        return null;
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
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
