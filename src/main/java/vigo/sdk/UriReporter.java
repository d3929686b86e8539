/*
 * Queues a notify request for an entry's URI string, with an empty field map.
 */
package vigo.sdk;

import java.util.Collections;

public class UriReporter {

    vigo.sdk.utils.sender.NotifySender sender = new vigo.sdk.utils.sender.NotifySender();

    void send(UriEntry entry) {
        sender.enqueueNotify(new vigo.sdk.utils.sender.NotifyRequest(entry.uri.toString(), Collections.EMPTY_MAP));
    }
}
