/*
 * Holds how often and under which conditions feedback is requested, plus the question lists for
 * the good and bad scenarios. fromJson builds it from a server reply, converting units and
 * resolving question ids; toJson and parse then store it and restore it as a flat JSON string in
 * which the question lists are nested JSON strings.
 */
package vigo.sdk.configs;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vigo.sdk.Question;

public class FeedbackConfig {
    public String locationScenario;
    public long freq;
    public int threshold;
    public long minSessionTime;
    public Map<String, List<Question>> scenarios;

    private FeedbackConfig(long freq,
                           int threshold,
                           long minSessionTime,
                           Map<String, List<Question>> scenarios,
                           String locationScenario) {
        this.freq = freq;
        this.threshold = threshold;
        this.minSessionTime = minSessionTime;
        this.scenarios = scenarios;
        this.locationScenario = locationScenario;
    }

    /**
     * Writes freq and minSessionTime already in milliseconds, which parse reads back unchanged, so
     * a toJson then parse round trip keeps the values.
     */
    public static String toJson(FeedbackConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("freq", config.freq);
            json.put("threshold", config.threshold);
            json.put("min_session_time", config.minSessionTime);
            json.put("location_scenario", config.locationScenario);
            json.put("good", Question.toJsonString(config.scenarios.get("good")));
            json.put("bad", Question.toJsonString(config.scenarios.get("bad")));
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return json.toString();
    }

    public static FeedbackConfig fromJson(@NonNull JSONObject json, String locationScenario) {
        try {
            // freq arrives in days and min_session_time in seconds, and both become milliseconds:
            // freq 7 gives 604800000 and min_session_time 30 gives 30000.
            long freq = json.getLong("freq") * 24 * 3600 * 1000;
            int threshold = json.getInt("threshold");
            long minSessionTime = json.getLong("min_session_time") * 1000;

            final Map<String, List<Question>> scenarios = new HashMap<>();

            JSONArray questionsArray = json.getJSONArray("questions");
            Map<String, Question> questions = new HashMap<>();
            for (int i = 0; i < questionsArray.length(); i++) {
                JSONObject questionJson = questionsArray.getJSONObject(i);
                Question q = new Question(questionJson);
                // A repeated id replaces the earlier question stored under that id.
                questions.put(q.id, q);
            }

            List<Question> good = new ArrayList<>(2);
            List<Question> bad = new ArrayList<>(2);

            final JSONObject sceanrios = json.getJSONObject("scenarios");
            final JSONArray goodArray = sceanrios.getJSONArray("good");
            final JSONArray badArray = sceanrios.getJSONArray("bad");

            // Scenario entries are ids into the questions map; an id with no matching question
            // adds a null entry instead of failing.
            for (int i = 0; i < goodArray.length(); i++) {
                good.add(questions.get(goodArray.getString(i)));
            }

            for (int i = 0; i < badArray.length(); i++) {
                bad.add(questions.get(badArray.getString(i)));
            }

            scenarios.put("good", good);
            scenarios.put("bad", bad);

            return new FeedbackConfig(freq, threshold, minSessionTime, scenarios, locationScenario);
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Unlike fromJson, a malformed string here throws a RuntimeException wrapping the
     * JSONException.
     */
    @NonNull
    public static FeedbackConfig parse(String value) {
        try {
            final JSONObject json = new JSONObject(value);

            return new FeedbackConfig(json.getLong("freq"), json.getInt("threshold"), json.getLong("min_session_time"),
                    new HashMap<String, List<Question>>() {{
                        put("bad", Question.fromJsonString(json.getString("bad")));
                        put("good", Question.fromJsonString(json.getString("good")));
                    }},
                    json.getString("location_scenario")
            );
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }
}
