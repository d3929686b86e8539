/*
 * Immutable request body holding a uid, a token and a signature, each tagged with the JSON name
 * Gson should use.
 */
package fm.solnoto.core.data.serializer;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserPost {

    @SerializedName("uid")
    @NonNull
    private final String uid;

    @SerializedName("token")
    @NonNull
    private final String token;

    @SerializedName("sign")
    @NonNull
    private final String sign;

    public UserPost(@NonNull String uid, @NonNull String token, @NonNull String sign) {
        this.uid = uid;
        this.token = token;
        this.sign = sign;
    }

    /**
     * The getters are package-private so UserPostSerializer, which is in the same package, can
     * read them.
     */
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
