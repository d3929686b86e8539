/*
 * Holds the artist, title and artwork of a playing track, filled from MediaMetadataCompat. The
 * getters pass the text through Jsoup, so HTML tags and entities come out as plain text.
 */
package solnoto.fm.model;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;

import com.google.gson.JsonObject;

import org.jsoup.Jsoup;

public class Track {

    public String    artist;
    public String    title;
    public String    img_orig;
    public Bitmap    bitmap;

    public Track(JsonObject trackJson) {
        this.title = this.title;
    }

    public Track(@NonNull MediaMetadataCompat metadata) {
        // The description's subtitle becomes the artist and its title the title; a null value
        // becomes an empty string.
        this.artist =
                metadata.getDescription().getSubtitle() != null ?
                metadata.getDescription().getSubtitle().toString() : "";
        this.title  =
                metadata.getDescription().getTitle() != null ?
                metadata.getDescription().getTitle().toString() : "";
        // The icon is copied into a new mutable Bitmap only when it exists and is not recycled, so
        // the track keeps its own pixels even if the source bitmap is recycled later.
        if(metadata.getDescription().getIconBitmap() != null && !metadata.getDescription().getIconBitmap().isRecycled())
            this.bitmap = metadata.getDescription().getIconBitmap().copy(metadata.getDescription().getIconBitmap().getConfig(), true);
    }


    public String getString() {
        // Example: artist "A&amp;B" and title "<b>Song</b>" give "A&B - Song".
        return Jsoup.parse(artist + " - " + title).text();
    }

    public String getArtist() {
        return Jsoup.parse(artist).text();
    }

    public String getTitle() {
        return Jsoup.parse(title).text();
    }

    public String getImg_orig() {
        return img_orig;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
