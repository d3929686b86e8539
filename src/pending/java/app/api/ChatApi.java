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

import java.io.IOException;
import java.io.InputStream;

/**
 * Client-side chat operations keyed by a device token obtained from registerDevice.
 */
public interface ChatApi {
    q<MediaKey> registerDevice(ClientInfoSource source);

    q<ChatEvent> sendDeviceHistory(String token, AppInfo appInfo);

    u_2<Comment> sendMessage(String token, MediaUpload userMessage);

    q<MediaPage> fetchMessage(String token, int messageId);

    /**
     * Throws IOException if reading the image stream fails before any request is made.
     */
    u_2<Comment> uploadImage(@NonNull InputStream imageStream,
                             @NonNull String token) throws IOException;

    /**
     * The path must point to a readable file; its name becomes the uploaded file name.
     */
    u_2<Comment> uploadAudio(@NonNull String absoluteFilePath, @NonNull String token);
}
