/*
 * Pairs a Uri with a timestamp that stays zero until set.
 */
package vigo.sdk;

import android.net.Uri;

class UriEntry {
    Uri uri;
    long timestamp = 0;

    UriEntry() {

    }
}
