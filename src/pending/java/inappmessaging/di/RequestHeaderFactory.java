/*
 * Builds the request headers and the fetch stub for in-app messaging calls. buildHeaders reads the
 * package name and API key through the y4.f_2 instance and adds the signing-certificate SHA-1 when
 * one can be computed; buildFetchRequest attaches a header set to a client.
 */
package inappmessaging.di;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hi.y0_2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RequestHeaderFactory {
    private static final y0_2.g_2 API_KEY_HEADER =
            y0_2.g_2.e("X-Goog-Api-Key", y0_2.e);
    private static final y0_2.g_2 PACKAGE_NAME_HEADER =
            y0_2.g_2.e("X-Android-Package", y0_2.e);
    private static final y0_2.g_2 ANDROID_CERT_HEADER =
            y0_2.g_2.e("X-Android-Cert", y0_2.e);

    private final y4.f_2 app;

    public RequestHeaderFactory(y4.f_2 app) {
        this.app = app;
    }

    @Nullable
    public static String getSigningCertSha1(@NonNull PackageManager packageManager, @NonNull String packageName) {
        PackageInfo info;
        String certSha1 = null;

        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length != 0) {
                Signature signature = info.signatures[0];
                if (signature != null) {
                    certSha1 = computeSha1(signature);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return certSha1;
        }
        return certSha1;
    }

    @Nullable
    private static String computeSha1(Signature signature) {
        byte[] signatureBytes = signature.toByteArray();
        try {
            // Returns null if the runtime has no SHA1 digest; otherwise the 20-byte digest is
            // encoded through v4.a_2 before returning.
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
            byte[] digest = sha1Digest.digest(signatureBytes);
            return v4.a_2.a().n().f(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public y0_2 buildHeaders() {
        String appPackageName = app.k().getPackageName();
        String apiKey = app.o().b();
        String fingerprint = getSigningCertSha1(app.k().getPackageManager(), appPackageName);

        y0_2 headers = new y0_2();
        // API key and package name are always set; the certificate header is left out when no
        // fingerprint was found.
        headers.o(API_KEY_HEADER, apiKey);
        headers.o(PACKAGE_NAME_HEADER, appPackageName);

        if (fingerprint != null) {
            headers.o(ANDROID_CERT_HEADER, fingerprint);
        }
        return headers;
    }

    public com.google.internal.firebase.inappmessaging.v1.sdkserving.c_2.b_2 buildFetchRequest(hi.d_2 apiClient, y0_2 headers) {
        // Combines apiClient with the given headers and builds the stub from that combination.
        return com.google.internal.firebase.inappmessaging.v1.sdkserving.c_2.b(hi.j_2.b(apiClient, mi.d_2.a(headers)));
    }
}
