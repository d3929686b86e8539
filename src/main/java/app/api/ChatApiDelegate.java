/*
 * Adapts ChatApi onto the Retrofit-backed ChatService. Most methods pass their arguments straight
 * through to the matching service call. The two upload methods first build a multipart request: a
 * plain-text "type" part plus a "file" part. Both then post it to the same service endpoint.
 */
package app.api;

import androidx.annotation.NonNull;

import app.api.model.AppInfo;
import app.api.model.ClientInfoSource;

import app.comments.Comment;

import io.reactivex.Observable;
import io.reactivex.Single;

import config.ChatResponse;
import flags.ChatEvent;

import app.paging.PagedResult;

import app.station.media.ExternalIdentified;

import tokens.MediaKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatApiDelegate implements ChatApi {

    /**
     * Every request goes through this service; it is set once in the constructor.
     */
    private ChatService api;

    public ChatApiDelegate(ChatService api) {
        this.api = api;
    }

    @Override
    public Observable<MediaKey> registerDevice(ClientInfoSource source) {
        return api.registerDevice(source);
    }

    @Override
    public Observable<ChatEvent> sendDeviceHistory(String token, AppInfo deviceHistory) {
        return api.postDeviceHistory(token, deviceHistory);
    }

    @Override
    public Single<Comment> sendMessage(String token, ExternalIdentified userMessage) {
        return api.postMessage(token, userMessage);
    }

    @Override
    public Observable<PagedResult> fetchMessage(String token, int messageId) {
        return api.getMessage(token, messageId);
    }

    /**
     * Wraps an int as a text/plain request part, so textBody(2) sends the body "2". The upload
     * methods use it for the "type" form field.
     */
    private RequestBody textBody(int data) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(data));
    }

    @Override
    public Single<Comment> uploadImage(@NonNull InputStream imageStream, @NonNull String token)
        throws IOException {
        // Read the whole stream, whatever available() reports
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads in 8192-byte chunks until read() returns -1, so the whole image is held in memory
        // before sending. The stream is not closed here, so the caller still owns it.
        final byte[] chunk = new byte[8192];
        int read;
        while ((read = imageStream.read(chunk)) != -1) {
            output.write(chunk, 0, read);
        }
        final byte[] buffer = output.toByteArray();
        // Every image is sent under this fixed file name, whatever its source format.
        final String fileName = "message_image.jpg";
        final RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), buffer);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
        // Shares postMultipartMessage with uploadAudio; only the type value (2 here, 3 for audio)
        // and the file part differ.
        return api.postMultipartMessage(token, textBody(2), body);
    }

    @Override
    public Single<Comment> uploadAudio(@NonNull String audioPath, @NonNull String token) {
        File file = new File(audioPath);
        // The file is not read here; OkHttp streams its content when the request body is written,
        // so a missing or unreadable file only fails once the Single is subscribed.
        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/mpeg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return api.postMultipartMessage(token, textBody(3), body);
    }

    @Override
    public Observable<ChatResponse> fetchGreeting(String token) {
        return api.getGreetingMessage(token);
    }
}
