/*
 * Names a share target and forces its intent's MIME type to text/plain, leaving all extras,
 * including any stream, in place.
 */
package r00we.sharelib.packages;

import android.content.Context;
import android.content.Intent;

public class Telegram extends IShare {
    public static final String name = "org.telegram.messenger";

    @Override
    public String getPackageName() {
        return name;
    }

    @Override
    public Intent prepareIntent(Intent inner, Context context) {
        inner.setType("text/plain");
        return inner;
    }
}
