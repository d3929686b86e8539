/*
 * Reports that the given u_2 ad loaded, with optional FeedbackResponse, or failed to show, with an
 * AdError.
 */
package app.ads2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdError;

public interface AdCallback {

    void onLoad(@NonNull io.bidmachine.ads.networks.gam_dynamic.u_2 ad, @Nullable FeedbackResponse feedbackResponse);

    void onShowError(@NonNull io.bidmachine.ads.networks.gam_dynamic.u_2 ad, @NonNull AdError error);

}
