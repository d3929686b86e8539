// Stand-in for the OneSignal push SDK (not served by the registry): user tags are kept in memory; nothing is sent.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {

    public static final UserManager User = new UserManager();

    private OneSignal() {
    }

    /**
     * The tags of this device's push user.
     */
    public static final class UserManager {

        private final Map<String, String> tags = new HashMap<>();

        /** The id the app signs the push user in with; none is set, as nothing signs in. */
        private String externalId;

        public synchronized String getExternalId() {
            return externalId;
        }

        public synchronized void addTag(String key, String value) {
            tags.put(key, value);
        }
    }
}
