package app.api;

import app.api.model.AppInfo;
import app.api.model.ClientInfoSource;

import app.comments.Comment;

import dj.q;
import dj.u_2;

import flags.ChatEvent;

import messages.MediaPage;

import outgoing.MediaUpload;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tokens.MediaKey;

import pl.f_2;
import pl.l_2;
import pl.o_2;
import pl.s_2;

/**
 * Endpoint declarations; the token path segment must be the value returned by device registration.
 */
public interface ChatService {
    @o_2("/devices")
    q<MediaKey> registerDevice(@pl.a_2 ClientInfoSource source);

    @o_2("/devices/{token}/device_histories")
    q<ChatEvent> postDeviceHistory(
            @s_2("token") String token,
            @pl.a_2 AppInfo info
    );

    @o_2("/devices/{token}/messages")
    u_2<Comment> postMessage(@s_2("token") String token, @pl.a_2 MediaUpload userMessage);

    @f_2("/devices/{token}/messages/{id}")
    q<MediaPage> getMessage(@s_2("token") String token,
                            @s_2("id") int messageId);

    /**
     * Shares the messages path with postMessage but sends multipart form data with a type part and
     * a file part.
     */
    @o_2("/devices/{token}/messages")
    @l_2
    u_2<Comment> postMultipartMessage(
            @s_2("token") String token,
            @pl.q("type") RequestBody type,
            @pl.q MultipartBody.Part file);

}
