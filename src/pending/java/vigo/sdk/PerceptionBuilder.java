/*
 * Collects the options for showing a perception prompt; each setter stores one field and returns
 * the same builder for chaining. Fields without a setter keep their defaults: rate 0, no
 * onDismiss, no extras and an empty sampleSteps list.
 */
package vigo.sdk;

import android.content.Context;

import androidx.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics2.MediaType;
import perception.LocationKey;
import perception.PerceptionType;

@SuppressWarnings("WeakerAccess")
public class PerceptionBuilder {
    Context context;
    MediaType style;
    /**
     * The range 0 to 25 is declared only by the annotation; the value starts at 0.
     */
    @FloatRange(from = 0.0, to = 25.0) float rate = 0.0f;
    boolean cancelable = false;
    boolean forced = false;
    Runnable onDismiss = null;
    LocationKey condition = null;
    /**
     * Stays PERCEPTION_1 when setPerception is never called.
     */
    PerceptionType perception = PerceptionType.PERCEPTION_1;
    Map<String, String> extras = null;
    /**
     * Starts as an empty list rather than null.
     */
    List<Integer> sampleSteps = new ArrayList<>();
    FeedbackCallback listener = null;

    public PerceptionBuilder(Context c) {
        context = c;
    }

    public PerceptionBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PerceptionBuilder setForced(boolean forced) {
        this.forced = forced;
        return this;
    }

    /**
     * Package-private, unlike the other setters.
     */
    PerceptionBuilder setListener(FeedbackCallback listener) {
        this.listener = listener;
        return this;
    }

    public PerceptionBuilder setStyle(MediaType style) {
        this.style = style;
        return this;
    }

    public PerceptionBuilder setCondition(LocationKey condition) {
        this.condition = condition;
        return this;
    }

    public PerceptionBuilder setPerception(PerceptionType perception) {
        this.perception = perception;
        return this;
    }

}
