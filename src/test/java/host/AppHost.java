package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import cdnedge.CdnEdgeServer;
import chatbackend.ChatBackendServer;
import com.google.firebase.messaging.RemoteMessage;
import fm.solnoto.core.service.push.SolnotoFmMessagingService;
import okhttp3.tls.HandshakeCertificates;
import radiobackend.RadioBackendServer;
import vigoqos.VigoQosServer;

/**
 * Does the Android host's part for the app under Robolectric: the test runner has created the
 * manifest's Application; this starts the radio backend stand-in and points the app's settings at
 * it (and the CDN edge stand-in on that address's ports 80 and 443, whose certificate the JVM then
 * trusts beside its own CAs), gives the active network a DNS server, starts the launcher activity
 * (or the one named by -Dstart.activity, with -Dstart.action),
 * follows the activities it starts, and for each screen prints its visible text and saves a PNG of
 * its window under target/screens.
 */
public final class AppHost implements AutoCloseable {

    private static final int MAX_SCREENS = 8;

    private final RadioBackendServer backend;
    private final AtomicLong heard = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener sound = (track, audio, format) -> heard.addAndGet(audio.length);
    private final ChatBackendServer chat;
    /** One per test run: the SDK keeps its base URL in a static field, read once. */
    private static VigoQosServer qos;
    /** One per test run: it listens on the fixed ports 80 and 443 of the backend's address. */
    private static CdnEdgeServer edge;
    private final List<Screen> screens = new ArrayList<>();
    private final List<Service> running = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private boolean providersInstalled;
    private Thread.UncaughtExceptionHandler mainHandler;

    /** One screen the host showed: its activity, visible text and picture. */
    public static final class Screen {
        public final Activity activity;
        public final List<String> texts;
        public final File picture;

        Screen(Activity activity, List<String> texts, File picture) {
            this.activity = activity;
            this.texts = texts;
            this.picture = picture;
        }
    }

    public AppHost() throws IOException {
        backend = new RadioBackendServer(Paths.get("stubs/radiobackend/catalogue.json"), Clock.systemUTC());
        String url = "http://127.0.0.1:" + backend.start(0);
        System.setProperty("radio.api.url", url);
        System.setProperty("radio.www.url", url);
        System.setProperty("radio.radio2.url", url);
        System.setProperty("radio.radio.url", url);
        System.setProperty("radio.telemetry.url", url);
        System.setProperty("radio.rumstat.url", url);
        System.setProperty("radio.cards.url", url);
        // The active network names a DNS server, as a device's does (this machine's loopback).
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.setDnsServers(Collections.singletonList(InetAddress.getLoopbackAddress()));
        Shadows.shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        ShadowAudioTrack.addAudioDataListener(sound);
        // The user allows the microphone when the app asks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat = new ChatBackendServer(Paths.get("stubs/chatbackend/greeting.json"), Clock.systemUTC());
        System.setProperty("chat.api.url", "http://127.0.0.1:" + chat.start(0));
        // Play's fake app-update manager stands for the store: no update unless one is given.
        System.setProperty("play.fake.update", System.getProperty("play.fake.update", "none"));
        synchronized (AppHost.class) {
            if (qos == null) {
                qos = new VigoQosServer(Paths.get("stubs/vigoqos/qos.json"), Clock.systemUTC());
                System.setProperty("vigo.api.url", "http://127.0.0.1:" + qos.start(0));
            }
            if (edge == null) {
                // The monitoring service names the address its request came to: the backend's.
                edge = new CdnEdgeServer(InetAddress.getLoopbackAddress());
                edge.start(80, 443);
                trust(edge);
            }
        }
    }

    /**
     * The JVM's HTTPS trusts the edge's certificate beside the CAs it trusts already, as a device
     * trusts the CDN's; nothing else in trust changes.
     */
    private static void trust(CdnEdgeServer edge) {
        HandshakeCertificates trust = new HandshakeCertificates.Builder()
                .addPlatformTrustedCertificates()
                .addTrustedCertificate(edge.certificate())
                .build();
        SSLContext.setDefault(trust.sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(trust.sslSocketFactory());
    }

    /** The backend stand-in the app's settings point at. */
    public RadioBackendServer backend() {
        return backend;
    }

    /** Bytes of sound that the app's players have written to the device's audio output. */
    public long heard() {
        return heard.get();
    }

    /**
     * From now until close, what the main thread leaves uncaught (on a device, the app ends) is
     * kept in the list returned.
     */
    public List<Throwable> uncaught() {
        Thread main = Looper.getMainLooper().getThread();
        mainHandler = main.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        main.setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        return uncaught;
    }

    /** The playback state (a PlaybackStateCompat state) that the app's player controls see. */
    public int playbackState() {
        return ((solnoto.fm.App) RuntimeEnvironment.getApplication()).getPlaybackInteractor().getCurrentPlaybackState();
    }

    /** The QoS server stand-in that the SDK's base URL (vigo.api.url) points at. */
    public static synchronized VigoQosServer qos() {
        return qos;
    }

    /** The support-chat server stand-in the app talks to. */
    public ChatBackendServer chat() {
        return chat;
    }

    /** Hands a push to the app's messaging service, as the system does when one arrives. */
    public void deliverPush(Map<String, String> data) throws Exception {
        SolnotoFmMessagingService service = Robolectric.buildService(SolnotoFmMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        service.onMessageReceived(new RemoteMessage(bundle));
        settle();
    }

    /** Starts the launcher (or the named activity) and follows what it starts. */
    public List<Screen> start() throws Exception {
        installProviders();
        declareServicesUnbindable();
        Intent intent = startIntent();
        while (intent != null && screens.size() < MAX_SCREENS) {
            Activity activity = launch(intent);
            screens.add(capture(activity));
            intent = nextStarted();
        }
        return screens;
    }

    /**
     * The activity the app started next. A screen that starts one only after a while (a splash
     * that stays up for its time) gets that time when -Dstart.wait gives it (ms; none unless given).
     */
    private Intent nextStarted() throws InterruptedException {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        long wait = Long.getLong("start.wait", 0);
        if (next == null && wait > 0) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(wait));
            settle();
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Starts the given activity, as the host does for an intent an app screen started. */
    public Screen open(Intent intent) throws Exception {
        installProviders();
        Screen screen = capture(launch(intent));
        screens.add(screen);
        return screen;
    }

    /** Shows an activity's window again, after the test changed what it shows (another tab, say). */
    public Screen look(Activity activity) throws IOException {
        Screen screen = capture(activity);
        screens.add(screen);
        return screen;
    }

    /** Leaves the screens the host showed, newest first, as the user does: pause, stop, destroy. */
    public void leaveScreens() throws InterruptedException {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        shown.clear();
        settle();
    }

    /** Takes the window of a dialog that the given activity shows. */
    public Screen show(Activity activity, Dialog dialog) throws IOException {
        Screen screen = capture(activity, dialog.getWindow().getDecorView());
        screens.add(screen);
        return screen;
    }

    /** Runs the given service of the manifest: binds reach it, and {@link #deliverStartedServices} hands it its starts. */
    public <T extends Service> T runService(Class<T> type, String bindAction) throws Exception {
        installProviders();
        T service = Robolectric.buildService(type).get();
        // Created without running the looper: the app's bind (posted while it is made) reaches it.
        service.onCreate();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(bindAction).setComponent(new ComponentName(app, type))));
        running.add(service);
        return service;
    }

    /** Puts a widget of the app's provider on the home screen, as a launcher does; returns its id. */
    public int addWidget(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        installProviders();
        return Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(provider, layout);
    }

    /** Hands each start the app asked for to the running service it names, then lets the looper run. */
    public void deliverStartedServices() throws InterruptedException {
        Intent intent;
        int startId = 0;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            for (Service service : running) {
                if (service.getClass().getName().equals(intent.getComponent().getClassName())) {
                    service.onStartCommand(intent, 0, ++startId);
                }
            }
        }
        settle();
    }

    /** Creates the manifest's content providers, as the host does when the process starts. */
    @SuppressWarnings("unchecked")
    private void installProviders() throws Exception {
        if (providersInstalled) {
            return;
        }
        providersInstalled = true;
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }

    /**
     * The host runs no service: a bind to one of the manifest's services fails, as it does when
     * the service cannot be started.
     */
    private void declareServicesUnbindable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (ServiceInfo service : info.services) {
            if (running.stream().anyMatch(s -> s.getClass().getName().equals(service.name))) {
                continue;
            }
            Shadows.shadowOf(app).declareComponentUnbindable(new ComponentName(app, service.name));
        }
    }

    private Intent startIntent() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String named = System.getProperty("start.activity");
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (named != null && !named.isEmpty()) {
            return intent.setComponent(new ComponentName(app, Class.forName(named)));
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL)) {
            return intent.setComponent(new ComponentName(app, info.activityInfo.name));
        }
        throw new IllegalStateException("The manifest names no launcher activity");
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        // An activity that finishes while it is created (a splash that hands over) is never shown.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            shown.add(controller);
        }
        settle();
        return controller.get();
    }

    /** The user leaves the app: its shown activities are paused and stopped, the last one last. */
    public void leave() throws InterruptedException {
        for (ActivityController<? extends Activity> controller : shown) {
            controller.pause().stop();
        }
        settle();
    }

    /**
     * Lets the main looper run what background work posts back, for a short while; the clock runs
     * on as the host waits, so work that is posted with a delay (on any looper) comes due.
     */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, for at most a few settles. */
    public void settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            settle();
        }
    }

    private Screen capture(Activity activity) throws IOException {
        return capture(activity, activity.getWindow().getDecorView());
    }

    private Screen capture(Activity activity, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        File picture = picture(root, (screens.size() + 1) + "-" + activity.getClass().getSimpleName());
        System.out.println("== Screen " + (screens.size() + 1) + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : "")
                + (picture.exists() ? " -> " + picture.getPath() : " (never drawn: no picture)"));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        return new Screen(activity, texts, picture);
    }

    /** Saves a PNG of the view, as it is laid out, under target/screens. */
    public static File picture(View root, String name) throws IOException {
        File dir = new File("target/screens");
        dir.mkdirs();
        File picture = new File(dir, name + ".png");
        picture.delete();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // The frame that lays out what changed since the last one is drawn now.
            if (root.isLayoutRequested()) {
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getWidth(), root.getHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return picture;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @Override
    public void close() {
        if (mainHandler != null) {
            Looper.getMainLooper().getThread().setUncaughtExceptionHandler(mainHandler);
        }
        ShadowAudioTrack.removeAudioDataListener(sound);
        backend.stop();
        chat.stop();
    }
}
