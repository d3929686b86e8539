/*
 * Stores a user profile in SharedPreference and converts it to ad-targeting and report values.
 * saveUserFromIntent copies six Intent extras into preference keys and sets a flag named after the
 * class, and loadUser rebuilds the object from the same keys only when that flag is true. The
 * getters map the int codes onto Appodeal UserSettings enums, while getSocialJsonFrom402 maps the
 * same fields onto its own numeric coding inside a Gson request body.
 */
package solnoto.fm.model;

import android.content.Intent;
import androidx.annotation.Nullable;

import com.appodeal.ads.UserSettings.Gender;
import com.appodeal.ads.UserSettings.Occupation;
import com.appodeal.ads.UserSettings.Relation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import solnoto.fm.tools.SharedPreference;

public class SolnotoUser {
    public int age;
    public int gender;
    public int occupation;
    public int relation;
    public String vkId;
    public String interests;

    /**
     * Returns null unless a saveUserFromIntent call finished without an exception, since only that
     * sets the flag true.
     */
    @Nullable
    public static SolnotoUser loadUser() {
        SolnotoUser solnotoUser = null;
        if (SharedPreference.getInstance().getBool(SolnotoUser.class.getName())) {
            solnotoUser = new SolnotoUser();
            solnotoUser.age = SharedPreference.getInstance().getInt("age");
            solnotoUser.gender = SharedPreference.getInstance().getInt("gender");
            solnotoUser.occupation = SharedPreference.getInstance().getInt("occupation");
            solnotoUser.relation = SharedPreference.getInstance().getInt("relation");
            solnotoUser.interests = SharedPreference.getInstance().getString("interests");
            solnotoUser.vkId = SharedPreference.getInstance().getString("vkId");
        }
        return solnotoUser;
    }


    /**
     * The flag is written last, so a failed write leaves it false through the catch and loadUser
     * returns null; missing int extras are saved as 0.
     */
    public static void saveUserFromIntent(Intent intent) {
        try {
            SharedPreference.getInstance().saveInt("age", intent.getIntExtra("age",0));
            SharedPreference.getInstance().saveInt("gender", intent.getIntExtra("gender",0));
            SharedPreference.getInstance().saveInt("occupation", intent.getIntExtra("occupation",0));
            SharedPreference.getInstance().saveInt("relation", intent.getIntExtra("relation",0));
            SharedPreference.getInstance().saveString("interests", intent.getStringExtra("interests"));
            SharedPreference.getInstance().saveString("vkId", intent.getStringExtra("vkId"));
            SharedPreference.getInstance().saveBool(SolnotoUser.class.getName(), true);
        }catch (Exception e){
            SharedPreference.getInstance().saveBool(SolnotoUser.class.getName(), false);
        }
    }

    public Gender getGender() {
        // Only code 1 is female; every other value, including the default 0, gives MALE.
        return gender == 1 ? Gender.FEMALE : Gender.MALE;
    }

    public Occupation getOccupation() {
        // 1 gives WORK and 2 gives SCHOOL; 3 and any other code, such as a default 0, give
        // UNIVERSITY.
        return occupation == 1 ? Occupation.WORK
                : occupation == 2 ? Occupation.SCHOOL
                : occupation == 3 ? Occupation.UNIVERSITY : Occupation.UNIVERSITY;
    }

    public Relation getRelation() {
        Relation result;
        // Codes 0, 5 and unknown values all give OTHER, and 2 and 7 both give DATING.
        switch (relation){
            case 0:
                result = Relation.OTHER;
                break;
            case 1:
                result = Relation.SINGLE;
                break;
            case 2:
                result = Relation.DATING;
                break;
            case 3:
                result = Relation.ENGAGED;
                break;
            case 4:
                result = Relation.MARRIED;
                break;
            case 5:
                result = Relation.OTHER;
                break;
            case 6:
                result = Relation.SEARCHING;
                break;
            case 7:
                result = Relation.DATING;
                break;
            default:
                result = Relation.OTHER;
        }
        return result;
    }

    public String getInterests() {
        return interests;
    }

    /**
     * Collapses the relation code to the scale sent as RelationshipStatus: 0, 1 and 6 give 0; 2, 3
     * and 7 give 1; 4 gives 2; 5 and unknown codes give -1. Example: relation 7 is DATING in
     * getRelation and 1 here.
     */
    private int getRelationFor402(){
        int result = -1;

        switch (this.relation){
            case 1:
                result = 0;
                break;
            case 6 :
                result = 0;
                break;
            case 2:
                result = 1;
                break;
            case 7:
                result = 1;
                break;
            case 3:
                result = 1;
                break;
            case 4:
                result = 2;
                break;
            case 5:
                result = -1;
                break;
            case 0:
                result = 0;
                break;
            default:
                result= -1;
        }
        return result;
    }


    /**
     * Returns a new wrapper holding SDKInstanceID, the profile under CustomerSocialProfile and an
     * empty AdditionalInfoList; fields without stored data get placeholders, -1 for birthday parts
     * and empty strings for places and occupation.
     */
    public JsonObject getSocialJsonFrom402(String metricaID){


        JsonObject socialProfile = new JsonObject();
        socialProfile.addProperty("Type", 2);
        // Reversed against getGender: stored 1 is sent as 0, any other value as 1.
        if(this.gender == 1){
            socialProfile.addProperty("Gender", 0);
        }
        else{
            socialProfile.addProperty("Gender", 1);
        }


        long timestamp = System.currentTimeMillis();


        socialProfile.addProperty("InfoTimestamp", timestamp);
        socialProfile.addProperty("BirthdayYear", -1);
        socialProfile.addProperty("BirthdayMonth", -1);
        socialProfile.addProperty("BirthdayDay", -1);
        // One stored age fills both ends, e.g. age 25 gives a range of 25 to 25.
        socialProfile.addProperty("AgeRangeFrom", this.age);
        socialProfile.addProperty("AgeRangeTo", this.age);
        socialProfile.addProperty("ResidenceCity", "");
        socialProfile.addProperty("ResidenceCountry", "");
        socialProfile.addProperty("HomeTown", "");

        // Only exact code 3 counts here, so a default 0, which getOccupation turns into
        // UNIVERSITY, still sends 0.
        if(this.occupation == 3){
            socialProfile.addProperty("HighEducation", 1);
        }
        else{
            socialProfile.addProperty("HighEducation", 0);
        }
        socialProfile.addProperty("Occupation", "");
        socialProfile.addProperty("Interests", this.getInterests());

        socialProfile.addProperty("RelationshipStatus", this.getRelationFor402());
        socialProfile.addProperty("Languages", "Русский");

        JsonObject postContent = new JsonObject();
        postContent.addProperty("SDKInstanceID", metricaID);

        postContent.add("CustomerSocialProfile",socialProfile);
        JsonArray jsonArray = new JsonArray();
        postContent.add("AdditionalInfoList",jsonArray);

        return postContent;
    }
}
