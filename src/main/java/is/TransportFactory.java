package is;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import vigo.sdk.RawResponse;

/**
 * The SDK's HTTP transport over HttpURLConnection, 30-second timeouts. A failed request answers
 * a RawResponse with status -1 and no body; an error status keeps its body.
 */
public class TransportFactory implements Callback {
    private static final int TIMEOUT_MS = 30_000;

    @Override
    public RawResponse get(String url, Map<String, String> headers) {
        RawResponse response = new RawResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(escaped(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.body = in == null ? null : readAll(in);
            response.statusCode = status;
        } catch (IOException e) {
            response.statusCode = -1;
            response.body = null;
        } finally {
            if (connection != null) connection.disconnect();
        }
        return response;
    }

    /**
     * Percent-encodes what a URL may not hold as it stands, as HTTP clients do: the SDK's query
     * values may hold spaces or any language. Escapes already there (answer texts) stay.
     */
    private static String escaped(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b <= ' ' || b == 0x7f || b == '"' || b == '<' || b == '>') out.append(String.format("%%%02X", b & 0xff));
            else out.append((char) b);
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
