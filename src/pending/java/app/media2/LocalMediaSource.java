package app.media2;

import androidx.annotation.NonNull;

import app.api.model.TokenProvider;

import chat.message.Message2;

import dj.q;
import dj.u_2;

import flags.ChatEvent;

import chat.ChatResponse;

import app.comments.Comment;

import page.MediaPage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import upload.MediaUpload;

import token.MediaKey;

/**
 * Media, message and session operations for chat; local queries return u_2, network loads return
 * q.
 */
public interface LocalMediaSource {

    u_2<Boolean> isEnabled();

    u_2<Boolean> deleteById(@NonNull Integer id);

    u_2<Boolean> insert(MediaUpload comment);

    u_2<Integer> getCount();

    u_2<List<Message2>> getAll();

    u_2<Integer> getVersion();

    u_2<Integer> indexOf(Message2 comment);

    u_2<List<Message2>> getPending();


    /**
     * Uploads the given stream under the key's string form.
     */
    u_2<Comment> importStream(@NonNull InputStream inputStream, @NonNull MediaKey key) throws IOException;

    u_2<Comment> saveFromSource(MediaUpload mediaSource, MediaKey mediaKey);

    q<ChatResponse> loadDefault(MediaKey mediaKey);

    /**
     * Loads one page of messages for the given token.
     */
    q<MediaPage> loadPage(int page, MediaKey token);

    /**
     * Builds application info from the provider's token and the app version, then sends it for the
     * given id.
     */
    q<ChatEvent> requestSession(MediaKey id, TokenProvider provider, String appVersionName, int appVersionCode);

    /**
     * Returns a JPEG stream of the image at the given content path, scaled down when large.
     */
    InputStream scaleImage(String path);

    u_2<Comment> loadFromPath(@NonNull String path, @NonNull MediaKey mediaKey);
}
