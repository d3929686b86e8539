/*
 * Implements GraphRequest.b_2 by forwarding each result given to a to GraphRequest.c_2.b, with
 * null first.
 */
package app.facebook.callbacks;

import com.facebook.GraphRequest;
import com.facebook.h;

public final class RequestCompletionCallback implements GraphRequest.b_2 {

    public RequestCompletionCallback(GraphRequest.d_2 source) {
    }

    @Override
    public final void a(h result) {
        GraphRequest.c_2.b(null, result);
    }
}
