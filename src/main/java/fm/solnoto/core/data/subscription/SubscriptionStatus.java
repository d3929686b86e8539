/*
 * Holds the server's subscription flag, read from the JSON key status.
 */
package fm.solnoto.core.data.subscription;

import com.google.gson.annotations.SerializedName;

class SubscriptionStatus {
    @SerializedName("status")
    Boolean status;

    SubscriptionStatus(Boolean status) {
        this.status = status;
    }
}
