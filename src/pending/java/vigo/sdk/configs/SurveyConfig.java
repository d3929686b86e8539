/*
 * Describes a survey: how often it may run, a threshold, a minimum session time, and question
 * lists for a "good" and a "bad" scenario. fromJson reads the server form, converting days and
 * seconds to milliseconds and resolving scenario question ids against a list of question objects.
 * toJson and parse use a flat stored form that keeps the converted values and holds each
 * scenario's questions directly. fromJson returns null on bad JSON, while parse and toJson throw
 * RuntimeException.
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

public class SurveyConfig {

    public long freq;

    public int threshold;

    public long minSessionTime;

    public Map<String, List<Question>> scenarios;

    public String locationScenario;

    private SurveyConfig(long freq, int threshold, long minSessionTime,
                         Map<String, List<Question>> scenarios,
                         String locationScenario) {
        this.freq = freq;
        this.threshold = threshold;
        this.minSessionTime = minSessionTime;
        this.scenarios = scenarios;
        this.locationScenario = locationScenario;
    }

    public static String toJson(SurveyConfig surveyConfig){
        JSONObject jObj =new JSONObject();
        try {
            jObj.put("freq", surveyConfig.freq);
            jObj.put("threshold", surveyConfig.threshold);
            jObj.put("min_session_time", surveyConfig.minSessionTime);
            jObj.put("location_scenario", surveyConfig.locationScenario);

            // Assumes both scenario keys are present, which fromJson and parse always set.
            jObj.put("good", Question.toJsonArray(surveyConfig.scenarios.get("good")));
            jObj.put("bad", Question.toJsonArray(surveyConfig.scenarios.get("bad")));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return jObj.toString();
    }

    public static SurveyConfig fromJson(@NonNull JSONObject jConfig, String locationScenario){
        long freq;
        int threshold;
        long min_session_time;
        Map<String, List<Question>> scenarios;

        // Any missing key or wrong type ends parsing with null. For example, freq 2 becomes
        // 172800000 and min_session_time 30 becomes 30000, both in milliseconds.
        try {
            // days to milliseconds
            freq= jConfig.getLong("freq") * 24 * 60 * 60 * 1000;

            threshold= jConfig.getInt("threshold");

            // seconds to milliseconds
            min_session_time= jConfig.getLong("min_session_time")*1000;

            scenarios= new HashMap<>();

            // Questions are indexed by questionId; a repeated id keeps the later question.
            JSONArray jQuestionArr = jConfig.getJSONArray("questions");
            Map<String, Question> questions = new HashMap<>();
            for(int i=0; i< jQuestionArr.length(); i++){
                JSONObject jQuestion =jQuestionArr.getJSONObject(i);
                Question question = new Question(jQuestion);
                questions.put(question.questionId, question);
            }

            List<Question> goodQuestions = new ArrayList<>(2);
            List<Question> badQuestions = new ArrayList<>(2);
            JSONObject jScenarios =jConfig.getJSONObject("scenarios");

            JSONArray goodQuestionIdsArr =jScenarios.getJSONArray("good");
            JSONArray badQuestionIdsArr =jScenarios.getJSONArray("bad");

            // An id with no matching question adds null to the list, since HashMap.get returns
            // null for an absent key.
            for(int i=0; i<goodQuestionIdsArr.length(); i++){
                goodQuestions.add(questions.get(goodQuestionIdsArr.getString(i)));
            }

            for(int i=0; i<badQuestionIdsArr.length(); i++){
                badQuestions.add(questions.get(badQuestionIdsArr.getString(i)));
            }

            scenarios.put("good", goodQuestions);
            scenarios.put("bad", badQuestions);
        } catch (JSONException e) {
            // Unlike parse, a JSON error here yields null, so callers must check for it.
            return null;
        }

        return new SurveyConfig(freq, threshold, min_session_time, scenarios, locationScenario);
    }

    /**
     * Reads the stored form that toJson writes: values are taken as already in milliseconds, and
     * each scenario's question array is read back as text through Question.fromJsonArray.
     */
    public static SurveyConfig parse(String json){
        try {
            final JSONObject jsonObject=new JSONObject(json);
            return new SurveyConfig(jsonObject.getLong("freq"), jsonObject.getInt("threshold"),
                    jsonObject.getLong("min_session_time"), new HashMap<String, List<Question>>() {
                {
                    put("bad", Question.fromJsonArray(jsonObject.getString("bad")));
                    put("good", Question.fromJsonArray(jsonObject.getString("good")));
                }
            }, jsonObject.getString("location_scenario"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
