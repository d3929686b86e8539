/*
 * Decides whether an android.net.http SslError may be passed over. Only untrusted-certificate
 * errors are considered, and then only if the server certificate passes checkServerTrusted on one
 * of the given factory's X509 trust managers. Every other error type, any reflection failure and a
 * rejection by every manager give false.
 */
package net.selladex;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslErrorHelper {

    public static boolean canProceedAfterSslError(@NonNull SslError sslError, @NonNull TrustManagerFactory trustManagerFactory) {
        // Other primary errors return false without any check.
        if (sslError.getPrimaryError() == SslError.SSL_UNTRUSTED) {

            // checkServerTrusted takes a chain; this one-element array passes only the certificate
            // carried by the error.
            final X509Certificate[] x509Certificates = new X509Certificate[1];

            SslCertificate sslCertificate = sslError.getCertificate();

            try {
                // the X509 certificate is only reachable through the private field
                Field field = sslCertificate.getClass().getDeclaredField("mX509Certificate");
                field.setAccessible(true);
                x509Certificates[0] = (X509Certificate) field.get(sslCertificate);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // The first X509 manager that accepts the certificate ends the search with true. A
                // rejection is logged and the next manager is tried.
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        X509TrustManager exTrustManager = (X509TrustManager) trustManager;
                        try {
                            exTrustManager.checkServerTrusted(x509Certificates, "generic");
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } else {
            return false;
        }
    }
}
