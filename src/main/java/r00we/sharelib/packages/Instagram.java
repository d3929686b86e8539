/*
 * Names a share target that copies the intent's text to the clipboard and returns the intent
 * unchanged. FaceBook, Pinterest and Snapchat inherit this behaviour.
 */
package r00we.sharelib.packages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import r00we.sharelib.R;

public class Instagram extends IShare {
    public static final String name = "com.instagram.android";

    @Override
    // For API 11+  put the text to the clipboard.
    public Intent prepareIntent(Intent inner, Context context) {
        // GINGERBREAD_MR1 is API 10, so the copy runs on API 11 and later, where ClipData and this
        // ClipboardManager exist. Older devices skip it without a toast.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The subject becomes the clip label and the text its content. Either is null when its
            // extra is absent.
            ClipData clip = ClipData.newPlainText(inner.getStringExtra(Intent.EXTRA_SUBJECT), inner.getStringExtra(Intent.EXTRA_TEXT));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, R.string.copy_clipboard, Toast.LENGTH_LONG).show();
        }
        return inner;
    }

    @Override
    public String getPackageName() {
        return name;
    }
}
