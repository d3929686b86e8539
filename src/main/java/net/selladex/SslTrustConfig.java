/*
 * Immutable bundle of related TLS objects: an X509 trust manager, an SSL context and a trust
 * manager factory. SslErrorHelper takes a trust manager factory to check certificates again.
 */
package net.selladex;

import androidx.annotation.NonNull;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslTrustConfig {
    @NonNull
    public final X509TrustManager trustManager;
    @NonNull
    public final SSLContext sslContext;
    @NonNull
    public final TrustManagerFactory trustManagerFactory;

    public SslTrustConfig(@NonNull X509TrustManager trustManager, @NonNull SSLContext sslContext, @NonNull TrustManagerFactory trustManagerFactory) {
        this.trustManager = trustManager;
        this.sslContext = sslContext;
        this.trustManagerFactory = trustManagerFactory;
    }
}
