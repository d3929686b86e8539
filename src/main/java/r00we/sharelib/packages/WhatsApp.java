/*
 * Names a share target. Its prepareIntent override only defers to IShare, so the intent comes back
 * unchanged.
 */
package r00we.sharelib.packages;

import android.content.Context;
import android.content.Intent;

public class WhatsApp extends IShare {
    public static final String name = "com.whatsapp";

    @Override
    public Intent prepareIntent(Intent inner, Context context) {
        return super.prepareIntent(inner, context);
    }

    @Override
    public String getPackageName() {
        return name;
    }
}
