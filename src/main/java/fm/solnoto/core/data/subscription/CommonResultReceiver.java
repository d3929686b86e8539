/*
 * ResultReceiver base that ignores every result. With no Handler, callbacks run on whichever
 * thread delivers them.
 */
package fm.solnoto.core.data.subscription;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class CommonResultReceiver extends ResultReceiver {
    protected CommonResultReceiver() {
        super((Handler) null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

}
