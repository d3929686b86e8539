/*
 * Holds one answer option, its text and an excluding flag, and lets it travel in a Parcel or be
 * turned into a JSON array string.
 */
package vigo.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Variant implements Parcelable {
    String text;
    boolean excluding;

    Variant(String text, boolean excluding) {
        this.text = text;
        this.excluding = excluding;
    }

    /**
     * Builds one object with "text" and "excluding" for each item, in list order.
     */
    public static String toJsonString(List<Variant> items) {
        final JSONArray jsonArray = new JSONArray();
        try {
            for (Variant item : items) {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", item.text);
                jsonObject.put("excluding", item.excluding);
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            // Any failure, including a null list, gives "[]" rather than a partly built array.
            return "[]";
        }
        return jsonArray.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in this order, text first and then the
        // flag byte, so both sides must change together.
        dest.writeString(this.text);
        // The flag is written as the byte 1 or 0; on reading, any non-zero byte means true.
        dest.writeByte((byte) (this.excluding ? 1 : 0));
    }

    protected Variant(Parcel in) {
        this.text = in.readString();
        this.excluding = in.readByte() != 0;
    }

    public static final Creator<Variant> CREATOR = new Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel source) {
            return new Variant(source);
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
        }
    };
}
