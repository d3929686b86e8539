/*
 * Reaches a server keyed by the device's id. getStatus asks for the subscription status of that
 * id. register posts the id together with a token from the TokenSource and an MD5 signature built
 * from the id and the token. Each call creates its API proxy from the Retrofit instance through
 * getApi.
 */
package fm.solnoto.core.data.subscription;

import androidx.annotation.NonNull;

import auth.TokenSource;

import dj.q;
import dj.u_2;

import fm.solnoto.core.data.serializer.UserCredentials;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AndroidIdSubscription implements SubscriptionRemote {

    @NonNull
    private final String androidId;
    @NonNull
    private final TokenSource apiClient;
    @NonNull
    private final Retrofit retrofit;

    public AndroidIdSubscription(
            @NonNull final String androidId,
            @NonNull final TokenSource apiClient,
            @NonNull final Retrofit retrofit
    ) {
        this.androidId = androidId;
        this.apiClient = apiClient;
        this.retrofit = retrofit;
    }

    @NonNull
    private SubscriptionApi getApi() {
        return retrofit.create(SubscriptionApi.class);
    }

    @NonNull
    private String signRequest(final String secret, final String token) {
        // The signature is the lowercase hex MD5 of the first argument, the literal word and the
        // token, joined with no separators.
        return md5(secret + "secret" + token);
    }

    @NonNull
    private static String md5(final String input) {
        byte[] thedigest = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes() uses the platform's default charset, so non-ASCII input is hashed as that
            // encoding's bytes.
            md.update(input.getBytes());
            thedigest = md.digest();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        // Signum 1 makes the digest a positive number. toString(16) drops leading zeros, so a
        // digest starting with byte 0x0a gives 31 digits, and the loop below puts one zero back.
        final BigInteger bigInt = new BigInteger(1, thedigest);
        final StringBuilder hashText = new StringBuilder(bigInt.toString(16));
        // left-pad with zeros to the full 32 hex digits
        while (hashText.length() < 32) {
            hashText.insert(0, "0");
        }
        return hashText.toString();
    }

    @Override
    public q<Void> register() {
        // The token's toString() text is used both in the body and in the signature, so both carry
        // the same value.
        return apiClient.getToken()
                .s(token -> getApi().postAndroidId(new UserCredentials(
                        androidId,
                        token.toString(),
                        signRequest(androidId, token.toString())
                )));
    }

    @Override
    public u_2<SubscriptionStatus> getStatus() {
        // An empty id skips the network and gives back a value built from a SubscriptionStatus
        // with status false.
        if (!androidId.equals("")) {
            return getApi().fetchStatus(androidId);
        } else {
            return u_2.p(new SubscriptionStatus(false));
        }
    }

    /**
     * Retrofit resolves these paths against the instance's base URL. The credentials go as the
     * POST body to android_id, and the id fills the {id} path segment of the GET.
     */
    private interface SubscriptionApi {

        @POST("android_id")
        q<Void> postAndroidId(
                @Body final UserCredentials userCredentials
        );

        @GET("android_id/{id}")
        u_2<SubscriptionStatus> fetchStatus(@Path("id") final String id);
    }
}
