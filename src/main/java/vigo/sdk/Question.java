/*
 * Holds one survey question built from a JSON config object, and converts lists of questions to
 * and from a JSON array string. The constructor reads the shared fields first. It then fills the
 * variants only for the two select types and the rate captions only for the rate type, leaving
 * those fields null for every other type. toJson writes a field only when it is non-null, and it
 * writes variants as a string value, which is the form the constructor reads with getString before
 * parsing it as an array.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question {
    @NonNull
    public String id;
    @NonNull
    String text;
    @NonNull
    QuestionType type;
    @Nullable
    List<Variant> variants;
    @NonNull
    String buttonTextSend;
    @Nullable
    String lowRateText;
    @Nullable
    String highRateText;

    public Question(@NonNull JSONObject configObject) throws JSONException {
        this.id = configObject.getString("id");
        this.text = configObject.getString("text");
        this.type = QuestionType.fromWireName(configObject.getString("type"));
        this.buttonTextSend = configObject.getString("button_text_send");

        if (type == QuestionType.SELECT || type == QuestionType.SELECT_SINGLE) {
            // Variants arrive as a string holding a JSON array rather than as a nested array, so
            // the text is fetched with getString and then parsed again.
            JSONArray jsonVariants = new JSONArray(configObject.getString("variants"));
            this.variants = new ArrayList<>(jsonVariants.length());
            for (int i = 0; i < jsonVariants.length(); i++) {
                JSONObject jsonVariant = jsonVariants.getJSONObject(i);
                String text = jsonVariant.getString("text");
                // Variants with empty text are dropped, so the list can be shorter than the array;
                // a select question whose texts are all blank gets an empty list, not null.
                if (!text.isEmpty()) {
                    // Single-choice variants ignore any excluding key and always pass true; only
                    // multi-select reads the key, and a missing key there throws JSONException.
                    if (this.type == QuestionType.SELECT_SINGLE) {
                        this.variants.add(new Variant(text, true));
                    } else {
                        boolean excluding = jsonVariant.getBoolean("excluding");
                        this.variants.add(new Variant(text, excluding));
                    }
                }
            }
        } else {
            this.variants = null;
        }

        // Missing captions default to the empty string, so a rate question always has non-null
        // captions and toJson always writes both keys.
        if (this.type == QuestionType.RATE){
            this.lowRateText = "";
            this.highRateText = "";
            String lowRate = "low_rate_text";
            if (configObject.has(lowRate)) {
                this.lowRateText = configObject.getString(lowRate);
            }
            String highRate = "high_rate_text";
            if (configObject.has(highRate)) {
                this.highRateText = configObject.getString(highRate);
            }
        } else {
            // Null for non-rate types keeps toJson from writing caption keys.
            this.highRateText = null;
            this.lowRateText = null;
        }
    }

    public static String toJsonString(List<Question> questions)  {
        // A null list serialises as an empty array instead of failing.
        if (questions == null) return "[]";

        List<JSONObject> objects = new ArrayList<>(2);
        for (Question question : questions) {
            objects.add(question.toJson());
        }

        return new JSONArray(objects).toString();
    }

    /**
     * One malformed item aborts the whole parse with an unchecked exception wrapping the
     * JSONException, and no partial list is returned.
     */
    public static List<Question> fromJsonString(String questions) {
        List<Question> parsed = new ArrayList<>(2);
        try {
            JSONArray array = new JSONArray(questions);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                parsed.add(new Question(item));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return parsed;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("text", text);
            object.put("type", type.toWireName());
            object.put("button_text_send", buttonTextSend);
            // Null fields are skipped, so only select questions carry variants and only rate
            // questions carry captions.
            if (variants != null)
                object.put("variants",  Variant.toJsonString(variants));
            if (lowRateText != null)
                object.put("low_rate_text", lowRateText);
            if (highRateText != null)
                object.put("high_rate_text", highRateText);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return object;
    }

}
