package app.track2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A sent card as the cards server keeps it: its track and the URL of its recorded voice message.
 * Gson fills the fields (the track through the shared card-track deserializer).
 */
public class CardDetails {

    @NonNull
    private TrackDetails track;
    @NonNull
    @SerializedName("record_url")
    private String recordUrl;

    @NonNull
    public TrackDetails getTrack() {
        return track;
    }

    @NonNull
    public String getRecordUrl() {
        return recordUrl;
    }
}
