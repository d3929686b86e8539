/*
 * Declares the chat backend operations the app calls: register a device, send device history, send
 * text, image and audio messages, and fetch a message or a greeting. Each result comes back as an
 * RxJava Observable or Single.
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

import java.io.IOException;
import java.io.InputStream;

public interface ChatApi {
    Observable<MediaKey> registerDevice(ClientInfoSource source);

    Observable<ChatEvent> sendDeviceHistory(String token, AppInfo appInfo);

    Single<Comment> sendMessage(String token, ExternalIdentified userMessage);

    Observable<PagedResult> fetchMessage(String token, int messageId);

    /**
     * Declares IOException so that an implementation can read the stream before any request
     * exists, as ChatApiDelegate does.
     */
    Single<Comment> uploadImage(@NonNull InputStream imageStream,
                             @NonNull String token) throws IOException;

    Single<Comment> uploadAudio(@NonNull String absoluteFilePath, @NonNull String token);

    Observable<ChatResponse> fetchGreeting(String token);
}
