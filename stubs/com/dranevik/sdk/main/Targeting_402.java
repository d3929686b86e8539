// Stand-in for the Targeting 402 ad-targeting SDK (its vendored copy in src/pending/java/com/dranevik waits: it needs ActiveAndroid, which is not served, and a dozen classes that exist nowhere): the calls of solnoto.fm.tools.adManager.AppoDeal. No offer is ever shown; the instance id is a random id per run.
package com.dranevik.sdk.main;

import android.content.Context;

import java.util.UUID;

public class Targeting_402 {

    private static String instanceId;

    public static synchronized void init(Context ctx, String developerId) {
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
        }
    }

    public static void setInvisibleAppAllowedHotType(InvisibleAppHotType hotType) {
    }

    public static void setShowHotOfferImmediate(boolean showHotOfferImmediate) {
    }

    public static synchronized String getSDKInstanceId() {
        return instanceId;
    }

    public enum InvisibleAppHotType {
        SystemHotButton
    }
}
