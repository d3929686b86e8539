/*
 * Reduces a share intent to plain text for its package by setting the text/plain type and removing
 * the stream and subject extras. Skype and Viber inherit this behaviour.
 */
package r00we.sharelib.packages;

import android.content.Context;
import android.content.Intent;

public class FaceBookMessenger extends IShare {
    public static final String name = "com.facebook.orca";

    @Override
    public Intent prepareIntent(Intent inner, Context context) {
        inner.setType("text/plain");
        inner.removeExtra(Intent.EXTRA_STREAM);
        inner.removeExtra(Intent.EXTRA_SUBJECT);
        return inner;
    }

    @Override
    public String getPackageName() {
        return name;
    }
}
