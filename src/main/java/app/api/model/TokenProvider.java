/*
 * Supplies a token asynchronously as a single RxJava value.
 */
package app.api.model;

import io.reactivex.Single;

public interface TokenProvider {
    Single<String> getToken();
}
