package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's media session service: what an app's session publishes reaches the controllers of its
 * token, and the metadata it publishes their callbacks, as on a device (Robolectric's controllers
 * only answer what a test set on them).
 * Installed for every test in robolectric.properties.
 */
public final class HostMediaSessions {

    private static final Map<MediaSession.Token, MediaMetadata> METADATA = new ConcurrentHashMap<>();
    private static final Set<Controller> LISTENING = ConcurrentHashMap.newKeySet();

    private HostMediaSessions() {
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            if (metadata == null) {
                METADATA.remove(session.getSessionToken());
            } else {
                METADATA.put(session.getSessionToken(), metadata);
            }
            reflector(SessionReflector.class, session).setMetadata(metadata);
            // The controllers that listen to the session hear of it, as the system tells them.
            for (Controller listening : LISTENING) {
                if (session.getSessionToken().equals(listening.controller.getSessionToken())) {
                    for (MediaController.Callback callback : listening.getCallbacks()) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onMetadataChanged(metadata));
                    }
                }
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        @Override
        protected void registerCallback(MediaController.Callback callback, android.os.Handler handler) {
            super.registerCallback(callback, handler);
            LISTENING.add(this);
        }

        @Implementation
        @Override
        protected void unregisterCallback(MediaController.Callback callback) {
            super.unregisterCallback(callback);
            if (getCallbacks().isEmpty()) {
                LISTENING.remove(this);
            }
        }

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            MediaMetadata published = METADATA.get(controller.getSessionToken());
            return published != null ? published : super.getMetadata();
        }
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setMetadata(MediaMetadata metadata);
    }
}
