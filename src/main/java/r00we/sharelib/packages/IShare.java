/*
 * Default share target that returns the intent as given. Subclasses supply getPackageName and may
 * reshape the intent.
 */
package r00we.sharelib.packages;

import android.content.Context;
import android.content.Intent;

public class IShare {
    public Intent prepareIntent(Intent inner, Context context) {
        return inner;
    }

    public String getPackageName() {
        return "";
    }

}
