/*
 * Retrofit description of the chat HTTP endpoints. Apart from device registration, each path is
 * scoped by a device token placed in the URL. Bodies are converted by the Gson adapters set up in
 * ChatApiProvider, except the multipart upload.
 */
package app.api;

import app.api.model.AppInfo;
import app.api.model.ClientInfoSource;

import app.comments.Comment;

import io.reactivex.Observable;
import io.reactivex.Single;

import config.ChatResponse;
import flags.ChatEvent;

import app.paging.PagedResult;

import app.station.media.ExternalIdentified;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import tokens.MediaKey;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Body;
import retrofit2.http.Part;

public interface ChatService {
    @POST("/devices")
    Observable<MediaKey> registerDevice(@Body ClientInfoSource source);

    @POST("/devices/{token}/device_histories")
    Observable<ChatEvent> postDeviceHistory(
            @Path("token") String token,
            @Body AppInfo info
    );

    /**
     * Same URL as postMultipartMessage; this one sends a Gson-serialized JSON body, while the
     * other sends multipart form data.
     */
    @POST("/devices/{token}/messages")
    Single<Comment> postMessage(@Path("token") String token, @Body ExternalIdentified userMessage);

    @GET("/devices/{token}/messages/{id}")
    Observable<PagedResult> getMessage(@Path("token") String token,
                            @Path("id") int messageId);

    /**
     * Sends two parts: a "type" text field and a file part that carries its own form name ("file"
     * in ChatApiDelegate).
     */
    @POST("/devices/{token}/messages")
    @Multipart
    Single<Comment> postMultipartMessage(
            @Path("token") String token,
            @Part("type") RequestBody type,
            @Part MultipartBody.Part file);

    @GET("/devices/{token}/greeting_message")
    Observable<ChatResponse> getGreetingMessage(@Path("token") String token);

}
