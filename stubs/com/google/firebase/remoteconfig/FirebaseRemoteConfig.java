// Stand-in for Firebase Remote Config (not served on Maven Central): serves the app's XML defaults; fetches reach no server, so activated values are the defaults and those that remoteconfig.<key> system properties give.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Pattern TRUE_VALUES = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_VALUES = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final String TEMPLATE_PREFIX = "remoteconfig.";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Map<String, String> defaults = Collections.emptyMap();
    private Map<String, String> active = Collections.emptyMap();
    private Map<String, String> fetched;
    private long fetchedAtMillis;
    private long activatedAtMillis = -1;
    private long minimumFetchIntervalInSeconds = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        }
        return Tasks.forResult(null);
    }

    /**
     * Reads a {@code <defaultsMap><entry><key/><value/></entry>...</defaultsMap>} XML resource.
     */
    @NonNull
    public Task<Void> setDefaultsAsync(@XmlRes int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("key".equals(tag)) {
                        key = "";
                    } else if ("value".equals(tag)) {
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            parsed.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults = parsed;
        }
        return Tasks.forResult(null);
    }

    /**
     * Completes on the main looper with true when it activated a newer fetch, false when the
     * fetched values were already active (a fetch inside the minimum interval reuses the last one).
     */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            fetch();
            source.setResult(activate());
        });
        return source.getTask();
    }

    private synchronized void fetch() {
        long now = System.currentTimeMillis();
        if (fetched == null || now - fetchedAtMillis >= minimumFetchIntervalInSeconds * 1000L) {
            // No server answers this stand-in: the fetched template holds the values that system
            // properties named remoteconfig.<key> give, none unless a run sets them.
            Map<String, String> template = new HashMap<>();
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith(TEMPLATE_PREFIX)) {
                    template.put(name.substring(TEMPLATE_PREFIX.length()), System.getProperty(name));
                }
            }
            fetched = template;
            fetchedAtMillis = now;
        }
    }

    private synchronized boolean activate() {
        if (fetched == null || fetchedAtMillis <= activatedAtMillis) {
            return false;
        }
        active = fetched;
        activatedAtMillis = fetchedAtMillis;
        return true;
    }

    @NonNull
    public synchronized String getString(@NonNull String key) {
        String value = active.get(key);
        if (value != null) {
            return value;
        }
        value = defaults.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public synchronized boolean getBoolean(@NonNull String key) {
        for (Map<String, String> source : sources()) {
            String value = source.get(key);
            if (value == null) {
                continue;
            }
            if (TRUE_VALUES.matcher(value.trim()).matches()) {
                return true;
            }
            if (FALSE_VALUES.matcher(value.trim()).matches()) {
                return false;
            }
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public synchronized long getLong(@NonNull String key) {
        for (Map<String, String> source : sources()) {
            String value = source.get(key);
            if (value == null) {
                continue;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number: try the next source
            }
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String>[] sources() {
        return new Map[]{active, defaults};
    }
}
