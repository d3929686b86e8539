/*
 * Mutable builder of prompt settings that VigoSession reads through its package-private fields,
 * with each setter returning the same object for chaining. VigoSession overwrites the content type
 * and attaches sessionData during stopSession.
 */
package vigo.sdk;

import android.content.Context;

import androidx.annotation.FloatRange;

import service.MediaType;

import gs.LocationScenario;
import gs.PerceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackOptions {

    MediaType contentType;
    /**
     * The range is declared as 0 to 25, but the annotation is only a lint hint and nothing here
     * clamps the value.
     */
    @FloatRange(from=0.0D, to=25.0D)
    float blurRadius = 0f;
    boolean isDark = false;
    boolean requestLocation = false;
    Runnable onDismiss = null;
    LocationScenario location = null;
    PerceptionType perception = PerceptionType.PERCEPTION_1;
    Map<String, String> customFields = null;
    List<Integer> flags = new ArrayList<>();
    /**
     * When non-null, this is used as the timing sample instead of one built from the tracker or
     * the API start time.
     */
    TimedSample sessionData = null;
    /**
     * A null context makes showFeedbackActivity return false, since the activity is started from
     * it.
     */
    Context context;

    public FeedbackOptions(Context context) {
        this.context = context;
    }

    public FeedbackOptions setDark(boolean value) {
        this.isDark = value;
        return this;
    }

    public FeedbackOptions setRequestLocation(boolean value) {
        this.requestLocation = value;
        return this;
    }

    FeedbackOptions setSessionData(TimedSample sessionData) {
        this.sessionData = sessionData;
        return this;
    }

    public FeedbackOptions setContentType(MediaType contentType) {
        this.contentType = contentType;
        return this;
    }

    public FeedbackOptions setLocation(LocationScenario location) {
        this.location = location;
        return this;
    }

    public FeedbackOptions setPerception(PerceptionType perception) {
        this.perception = perception;
        return this;
    }
}
