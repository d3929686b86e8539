/*
 * Carries a numeric rate as feedback, returning it as the code and as query parameters.
 */
package vigo.sdk;

import androidx.annotation.NonNull;

class RateQuery extends FeedbackData {
    private final int rate;

    RateQuery(int rate, String type) {
        this.rate = rate;
        this.type = type;
    }

    @Override
    Integer getCode() {
        return rate;
    }

    @Override
    @NonNull
    String getParams() {
        // An empty type omits the scenario, so rate 4 with type "x" gives "&rate=4&scenario=x".
        return "&rate=" + rate + (type.isEmpty() ? "" : "&scenario=" + type);
    }
}
