/*
 * Contract for one HTTP call: synchronous execution, cancellation, cloning and access to its
 * OkHttp Request.
 */
package retrofit2;

import java.io.IOException;

import okhttp3.Request;

public interface b_2<T> extends Cloneable {
  Response<T> execute() throws IOException;

  void d(Callback<T> callback);

  boolean isCanceled();

  void cancel();

  b_2<T> clone();

  Request request();
}
