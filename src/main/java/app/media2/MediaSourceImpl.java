/*
 * Implements LocalMediaSource by forwarding each call to one of two collaborators. Stored message
 * queries and edits go to the local store. Uploads, message sending, paging, the greeting and
 * session requests go to the chat API, with the MediaKey passed in its string form. Only the page
 * and greeting loads add their own error handling; every other call returns the collaborator's
 * Single or Observable untouched. scaleImage is the one synchronous step: it reads an image
 * through the content resolver and turns it into an in-memory JPEG stream.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import app.api.ChatApi;
import app.api.model.ApplicationInfo;
import app.api.model.TokenProvider;

import chat.message.Message2;

import io.reactivex.Observable;
import io.reactivex.Single;

import flags.ChatEvent;

import fm.solnoto.chat.R;

import config.ChatRequest;
import config.ChatResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.comments.Comment;

import app.paging.PagedResult;

import app.station.media.ExternalIdentified;

import tokens.MediaKey;

import store.LocalMediaStore;

public class MediaSourceImpl implements LocalMediaSource {

    /**
     * Network side; every upload, send and fetch below goes through it, keyed by the MediaKey's
     * toString() value.
     */
    private final ChatApi dataStore;
    /**
     * Local side; the enabled flag, count, version and message lists come only from here.
     */
    private final LocalMediaStore localStore;
    /**
     * Needed for the default greeting text and for the content resolver used in scaleImage.
     */
    private final Context context;

    public MediaSourceImpl(ChatApi dataStore, LocalMediaStore localStore, Context context) {
        this.dataStore = dataStore;
        this.localStore = localStore;
        this.context = context;
    }

    @Override
    public Single<Boolean> isEnabled() {
        return localStore.isEnabled();
    }

    @Override
    public Single<Boolean> deleteById(@NonNull Integer id) {
        return localStore.deleteById(id);
    }

    @Override
    public Single<Boolean> insert(ExternalIdentified comment) {
        return localStore.insert(comment);
    }

    @Override
    public Single<Integer> getCount() {
        return localStore.getCount();
    }

    @Override
    public Single<List<Message2>> getAll() {
        return localStore.getAll();
    }

    @Override
    public Single<Integer> getVersion() {
        return localStore.getVersion();
    }

    @Override
    public Single<Integer> indexOf(Message2 comment) {
        return localStore.indexOf(comment);
    }

    @Override
    public Single<List<Message2>> getPending() {
        return localStore.getPending();
    }

    @Override
    public Single<Comment> importStream(@NonNull InputStream inputStream, @NonNull MediaKey key) throws IOException {
        // The stream is handed over unread, together with the key's string form.
        return dataStore.uploadImage(inputStream,key.toString());
    }

    @Override
    public Single<Comment> saveFromSource(ExternalIdentified mediaSource, MediaKey mediaKey) {
        return dataStore.sendMessage(mediaKey.toString(), mediaSource);
    }

    /**
     * Items emitted before a failure still reach the subscriber. After a failure the stream just
     * completes, which looks the same to callers as a page with no results.
     */
    @Override
    public Observable<PagedResult> loadPage(int page, MediaKey token) {
            // An error from fetchMessage is replaced by the fallback stream Observable.n().
            return dataStore.fetchMessage(token.toString(),page)
                    .onErrorResumeNext(Observable.empty());

    }

    /**
     * The fallback ChatRequest and its string lookup are built on every call, before subscription,
     * even when the fetch succeeds.
     */
    @Override
    public Observable<ChatResponse> loadDefault(MediaKey mediaKey) {
        // The server's greeting for this device; without one, a single ChatRequest with the default
        // message text.
        return dataStore.fetchGreeting(mediaKey.toString())
                .onErrorReturnItem(new ChatRequest(context.getString(R.string.chat_default_message)));
    }

    @Override
    public Observable<ChatEvent> requestSession(MediaKey id, TokenProvider provider, String appVersionName, int appVersionCode) {
        // The provider's token is awaited first, and the device history is sent only after it
        // arrives. A failing token lookup therefore ends the stream with that error, makes no
        // network call and gets no fallback.
        return provider.getToken()
                .flatMapObservable(t -> {
                    ApplicationInfo applicationInfo =
                            new ApplicationInfo(appVersionName, appVersionCode, t);
                    return dataStore.sendDeviceHistory(id.toString(), applicationInfo);
                });
    }


    @Override
    public InputStream scaleImage(String path) {

        // If getBitmap throws IOException, the exception is printed and rethrown unchecked.
        Bitmap bitmapOrg = null;

        Uri uri = Uri.parse(path);

        try {
            bitmapOrg = MediaStore.Images.Media
                    .getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Cannot read image: " + path, e);
        }

        // Pixel limit applied to the shorter side when downscaling.
        int scale = 1500;

        float scaledWidth = bitmapOrg.getWidth();
        float scaledHeight = bitmapOrg.getHeight();

        // Only when both sides exceed the limit: the shorter side is brought to the limit.
        if (scaledHeight > scale && scaledWidth > scale)

            if (scaledHeight > scaledWidth) {
                // The whole if/else is the body of the brace-less outer if. Portrait case, where
                // the width is the shorter side: 2000x3000 gives a factor of 0.75, so the height
                // becomes 2250 and the width 1500.
                scaledHeight *= (((float) scale) / scaledWidth);
                scaledWidth = scale;
            } else {
                // Landscape or square case, where the height is the shorter side: 3000x2000
                // becomes 2250x1500. A 1000x4000 image skips scaling entirely because its width is
                // under the limit.
                scaledWidth *= (((float) scale) / scaledHeight);
                scaledHeight = scale;
            }


        // This runs even when no scaling applied, giving a same-size copy. The float sizes are
        // truncated to int, and filtering is on.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrg, (int) scaledWidth, (int) scaledHeight, true);

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // The image is recompressed as JPEG at quality 70 whatever its source format, and the
        // whole result is held in memory behind the returned stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
        byte[] ba = bao.toByteArray();
        return new ByteArrayInputStream(ba);
    }

    @Override
    public Single<Comment> loadFromPath(@NonNull String path, @NonNull MediaKey mediaKey) {
        // Unlike importStream, the audio goes to the API as a path string rather than a stream.
        return dataStore.uploadAudio(path, mediaKey.toString());
    }





}
