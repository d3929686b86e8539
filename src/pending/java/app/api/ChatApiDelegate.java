package app.api;

import androidx.annotation.NonNull;

import app.api.model.AppInfo;
import app.api.model.ClientInfoSource;

import app.comments.Comment;

import dj.q;
import dj.u_2;

import flags.ChatEvent;

import messages.MediaPage;

import outgoing.MediaUpload;

import tokens.MediaKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Forwards each ChatApi call to the ChatService, building multipart bodies for uploads.
 */
public class ChatApiDelegate implements ChatApi {

    private ChatService api;

    public ChatApiDelegate(ChatService api) {
        this.api = api;
    }

    @Override
    public q<MediaKey> registerDevice(ClientInfoSource source) {
        return api.registerDevice(source);
    }

    @Override
    public q<ChatEvent> sendDeviceHistory(String token, AppInfo deviceHistory) {
        return api.postDeviceHistory(token, deviceHistory);
    }

    @Override
    public u_2<Comment> sendMessage(String token, MediaUpload userMessage) {
        return api.postMessage(token, userMessage);
    }

    @Override
    public q<MediaPage> fetchMessage(String token, int messageId) {
        return api.getMessage(token, messageId);
    }

    /**
     * Sends the number as a plain-text part, e.g. 2 becomes the body "2".
     */
    private RequestBody textBody(int data) {
        return RequestBody.create(MediaType.g("text/plain"), String.valueOf(data));
    }

    /**
     * Buffers the whole image in memory before sending, so memory use grows with the image size.
     * The stream is not closed here.
     */
    @Override
    public u_2<Comment> uploadImage(@NonNull InputStream imageStream, @NonNull String token)
        throws IOException {
        // Read the whole stream, whatever available() reports
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final byte[] chunk = new byte[8192];
        int read;
        // Loops until end of stream because a single read may return fewer bytes than are
        // available.
        while ((read = imageStream.read(chunk)) != -1) {
            output.write(chunk, 0, read);
        }
        final byte[] buffer = output.toByteArray();
        // Every image is sent under the same fixed file name regardless of its real format.
        final String fileName = "message_image.jpg";
        final RequestBody requestFile = RequestBody.create(MediaType.g("image/*"), buffer);
        final MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName, requestFile);
        // The type part 2 marks the upload as an image; audio uses 3.
        return api.postMultipartMessage(token, textBody(2), body);
    }

    /**
     * The file is not checked here; a missing path only fails when the request body is written.
     */
    @Override
    public u_2<Comment> uploadAudio(@NonNull String audioPath, @NonNull String token) {
        File file = new File(audioPath);
        RequestBody requestFile = RequestBody.create(MediaType.g("audio/mpeg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return api.postMultipartMessage(token, textBody(3), body);
    }
}
