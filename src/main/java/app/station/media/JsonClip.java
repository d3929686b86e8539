/*
 * Media item implementing Clip that holds a URI and a fixed duration and exposes both as its
 * message body. The body is rebuilt as JSON on every getBody call, so a URI changed through setUri
 * appears in the next body.
 */
package app.station.media;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public class JsonClip extends MediaItem implements Clip {

    @NonNull
    private String uri;
    private final int duration;

    public JsonClip(Integer id, String title, int type, String description, Integer
            externalId, @NonNull String uri, int duration) {
        super(id, title, type, description, externalId);
        this.uri = uri;
        this.duration = duration;
    }

    @Override
    public void setUri(@NonNull String uri) {
        this.uri = uri;
    }

    @Override
    @NonNull
    public String getUri() {
        return uri;
    }

    @NonNull
    @Override
    public String getBody() {
        // For uri "a" and duration 30 this yields {"uri":"a","duration":30}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uri", uri);
        jsonObject.addProperty("duration", duration);
        return jsonObject.toString();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Goes through the package-private MediaItem constructor, so the external id stays null.
     */
    public JsonClip(@NonNull String uri, int duration, @NonNull String title) {
        super(3, title);
        this.uri = uri;
        this.duration = duration;
    }
}
