/*
 * SubscriptionRemote backed by a Retrofit service keyed by the device's Android id. postDeviceId
 * waits for a token from DeviceIdSource, signs the Android id and the token with an MD5 digest,
 * and posts all three as a UserPost. fetchStatus asks the server for the status of the Android id.
 */
package fm.solnoto.core.data.subscription;

import androidx.annotation.NonNull;

import device.DeviceIdSource;

import fm.solnoto.core.data.serializer.UserPost;

import http.BodyParam;
import http.GetRequest;
import http.PathParam;
import http.PostRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import reactive.Observable;
import reactive.Single;

import retrofit2.Retrofit;

public class DeviceSubscriptionClient implements SubscriptionRemote {

    @NonNull
    private final Retrofit retrofit;

    @NonNull
    private final DeviceIdSource dataSource;

    @NonNull
    private final String androidId;

    public DeviceSubscriptionClient(@NonNull String androidId, @NonNull DeviceIdSource dataSource, @NonNull Retrofit retrofit) {
        this.androidId = androidId;
        this.dataSource = dataSource;
        this.retrofit = retrofit;
    }

    @NonNull
    private SubscriptionService getService() {
        // A new service proxy is created on each call; nothing is cached.
        return retrofit.create(SubscriptionService.class);
    }

    @NonNull
    private String buildSign(String androidId, String token) {
        // The signature is the lowercase hex MD5 of the Android id, a fixed string and the token,
        // joined in that order.
        return md5(androidId + "SIGN_SALT_PLACEHOLDER" + token);
    }

    @NonNull
    private static String md5(String string) {
        byte[] hash = {};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Signum 1 reads the digest as unsigned, so no minus sign appears. toString drops leading
        // zeros, which the loop puts back: a digest starting with byte 0x0f gives 31 hex digits,
        // and one '0' is prepended.
        BigInteger hashInt = new BigInteger(1, hash);
        StringBuilder hexDigest = new StringBuilder(hashInt.toString(16));
        while (hexDigest.length() < 32) {
            hexDigest.insert(0, "0");
        }

        return hexDigest.toString();
    }


    @Override
    public Observable<Void> postDeviceId() {
        return dataSource.fetchDeviceId()
                .flatMap(token -> getService().postSubscription(new UserPost(androidId, token.toString(), buildSign(androidId, token.toString()))));
    }

    @Override
    public Single<SubscriptionStatus> fetchStatus() {
        if (!androidId.equals("")) {
            // With an empty id, no request is made and a status of false is returned at once.
            return getService().getSubscription(androidId);
        } else {
            return Single.just(new SubscriptionStatus(false));
        }
    }

    private interface SubscriptionService {
        @GetRequest("android_id/{id}")
        Single<SubscriptionStatus> getSubscription(@PathParam("id") String id);

        @PostRequest("android_id")
        Observable<Void> postSubscription(@BodyParam UserPost userPost);
    }
}
