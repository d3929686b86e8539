package solnoto.api.entity.track;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import app.chat2.ImageSource;

/**
 * The seven image sizes of a track, in the backend's order: small, medium, large, extralarge,
 * mega, original, blurred.
 */
public class Images implements ImageSource, Parcelable {

    private final String[] urls;

    private static final String[] KEYS = {"small", "medium", "large", "extralarge", "mega", "original", "blurred"};

    public Images(@NonNull String small, @NonNull String medium, @NonNull String large,
                  @NonNull String extralarge, @NonNull String mega, @NonNull String original,
                  @NonNull String blurred) {
        this.urls = new String[]{small, medium, large, extralarge, mega, original, blurred};
    }

    protected Images(Parcel in) {
        this.urls = in.createStringArray();
    }

    @NonNull
    @Override
    public String getPreview() {
        return urls[0];
    }

    @NonNull
    @Override
    public String getMedium() {
        return urls[1];
    }

    @NonNull
    @Override
    public String getLarge() {
        return urls[2];
    }

    @NonNull
    @Override
    public String getThumbnail() {
        return urls[3];
    }

    @NonNull
    @Override
    public String getSource() {
        return urls[4];
    }

    @NonNull
    @Override
    public String getOriginal() {
        return urls[5];
    }

    @NonNull
    @Override
    public String getSmall() {
        return urls[6];
    }

    /**
     * sizeType is the index in the backend's order (0 small ... 6 blurred).
     */
    @NonNull
    @Override
    public String getSize(int sizeType) {
        return urls[sizeType];
    }

    @NonNull
    @Override
    public String getJson() {
        JsonObject json = new JsonObject();
        for (int i = 0; i < KEYS.length; i++) {
            json.addProperty(KEYS[i], urls[i]);
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(urls);
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel source) {
            return new Images(source);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}
