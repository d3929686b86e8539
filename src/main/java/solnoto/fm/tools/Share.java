/*
 * Shares the current track: shareTrack builds the text, loadImageForShare finds or creates a
 * MediaStore image for it, and sendShareIntent sends both to ShareActivity, started from the main
 * activity. Images are stored and looked up with the track's string as their title, so a track
 * shared once is found again instead of being inserted twice. When the main activity is null, no
 * image lookup is done and no intent is started.
 */
package solnoto.fm.tools;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import r00we.sharelib.ShareActivity;

import solnoto.fm.R;
import solnoto.fm.App;
import solnoto.fm.model.Station;
import solnoto.fm.model.Track;

public class Share {

    public static void shareTrack(Track track, Station station) {
        if (track != null && station != null) {
            if (track.getImg_orig() != null) {
                String ImagePath = track.getImg_orig();
            }
            Logger.d("shareTrack - " + track.getString());
            // The string resource takes the track string and the station name as its two format
            // arguments; the appended referrer parameter carries an already percent-encoded
            // utm_source.
            String shareSubject = App.getContext().getString(R.string.share_track, track.getString(), station.getStationName());
            String shareBody = shareSubject + "&referrer=utm_source%3Dshare";

            loadImageForShare(shareBody, track);
        }
    }

    private static void loadImageForShare(String shareBody, Track track) {
        // A null Uri means either no stored image has this track's title or the storage permission
        // is not granted yet.
        Uri imageUri = getImagePath(track.getString());
        if (imageUri == null) {
            Bitmap bitmap;
            // Uses the track's own bitmap when it has one, otherwise the bundled default share
            // drawable.
            if (track.bitmap == null) {
                Logger.d("Load default image");
                bitmap = BitmapFactory.decodeResource(Tools.getResource(), R.drawable.default_share);
            } else {
                bitmap = track.bitmap;
            }
            try {
                // insertImage returns the new content Uri as a string and titles the image with
                // the track string so getImagePath finds it next time; if this fails, the intent
                // is sent without an image.
                String path = MediaStore.Images.Media.insertImage(App.getContext().getContentResolver(), bitmap, track.getString(), track.getString());
                imageUri = Uri.parse(path);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        sendShareIntent(shareBody, track.getString(), imageUri);
    }

    private static void sendShareIntent(String shareBody, String track, Uri imageUri) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            if (imageUri != null) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, track);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sendIntent.setType("image/text");

            // The explicit component sends the intent only to ShareActivity and needs the main
            // activity as its package context; without that activity nothing is shared.
            if (App.getApp().getMainActivity() != null) {
                sendIntent.setComponent(new ComponentName(App.getApp().getMainActivity(), ShareActivity.class));
                App.getApp().getMainActivity().startActivity(sendIntent);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private static Uri getImagePath(String id) {
        Uri uri = null;
        if (App.getApp().getMainActivity() != null) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(App.getApp().getMainActivity(),
                    "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                // The cursor is closed whether or not a row was found.
                Cursor cursor = App.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "title = ?", new String[]{id}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // Builds the content Uri from the matching row's _id; for example, id 42
                    // appends "42" to the external images Uri.
                    int id_Index = cursor.getInt(cursor.getColumnIndex("_id"));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id_Index);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Asks for the permission with request code 1 and returns null for this call, so
                // the caller inserts a fresh image.
                ActivityCompat.requestPermissions(App.getApp().getMainActivity(),
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                        1);
            }
        }
        return uri;
    }
}
