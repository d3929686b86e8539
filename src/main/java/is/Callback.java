package is;

import java.util.Map;

import vigo.sdk.RawResponse;

/**
 * The SDK's HTTP transport: a GET of the URL with the given request headers.
 */
public interface Callback {
    RawResponse get(String url, Map<String, String> headers);
}
