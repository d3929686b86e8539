/*
 * Holds the text and frequency of a prompt, read from a JSON object whose snake_case keys toJson
 * writes back out, so toJson and fromJson round-trip.
 */
package vigo.sdk.configs;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class PromptConfig {

    @NonNull
    public int freq;

    @NonNull
    public String textHeader;

    @NonNull
    public String textBody;

    @NonNull
    public String buttonYes;

    @NonNull
    public String buttonNo;

    /**
     * Every key is required; getInt and getString throw JSONException when a key is missing or its
     * value cannot be coerced.
     */
    public PromptConfig(@NonNull JSONObject jConfig) throws JSONException {
        freq= jConfig.getInt("freq");
        textHeader=jConfig.getString("text_header");
        textBody=jConfig.getString("text_body");
        buttonYes=jConfig.getString("button_yes");
        buttonNo=jConfig.getString("button_no");
    }

    public static String toJson(PromptConfig promptConf){
        JSONObject jObj =new JSONObject();
        try {
            jObj.put("freq", promptConf.freq);
            jObj.put("text_header", promptConf.textHeader);
            jObj.put("text_body", promptConf.textBody);
            jObj.put("button_yes", promptConf.buttonYes);
            jObj.put("button_no", promptConf.buttonNo);
        } catch (JSONException e) {
            // JSON errors here and in fromJson are rethrown unchecked, so callers get a
            // RuntimeException rather than null.
            throw new RuntimeException(e);
        }

        return jObj.toString();
    }

    public static PromptConfig fromJson(String json){
        try {
            JSONObject jObj =new JSONObject(json);

            return new PromptConfig(jObj);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
