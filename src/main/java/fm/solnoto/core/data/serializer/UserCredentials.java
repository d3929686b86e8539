/*
 * Immutable holder of a uid, token and sign that Gson writes under those JSON keys; the getters
 * are package-private, so only code in this package can read the values back.
 */
package fm.solnoto.core.data.serializer;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserCredentials {
    @NonNull
    @SerializedName("uid")
    private final String uid;
    @NonNull
    @SerializedName("token")
    private final String token;
    @NonNull
    @SerializedName("sign")
    private final String sign;

    /**
     * All three values are stored as given, with no checks beyond the non-null annotations.
     */
    public UserCredentials(@NonNull final String uid, @NonNull final String token, @NonNull final String sign) {
        this.uid = uid;
        this.token = token;
        this.sign = sign;
    }

    String getSign() {
        return sign;
    }

    String getToken() {
        return token;
    }

    String getUid() {
        return uid;
    }
}
