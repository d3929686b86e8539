/*
 * Declares the chat backend's HTTP endpoints as Retrofit annotations. getToken registers a device,
 * and every other call puts a token string into its path. With that token the client sends text or
 * multipart file messages, fetches messages after a given id, posts device history and reads a
 * greeting. Each method returns m parameterised by its response model.
 */
package fm.solnoto.chat.data.api;

import a.b.m;

import b.aa;
import b.v;

import fm.solnoto.chat.core.model.device.DeviceHistoryRequest;
import fm.solnoto.chat.core.model.device.DeviceRequest;
import fm.solnoto.chat.core.model.history.ChatCallback;
import fm.solnoto.chat.core.model.message.greeting.GreetingMessageResponse;
import fm.solnoto.chat.core.model.message.received.MessagesResponse;
import fm.solnoto.chat.core.model.message.text.TextMessageRequest;
import fm.solnoto.chat.core.model.sent.SendMessageResponse;
import fm.solnoto.chat.core.model.token.TokenResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface IAPIService {
    /**
     * This is the only endpoint without a {token} segment in its path.
     */
    @POST("/devices")
    m<TokenResponse> getToken(@Body DeviceRequest request);

    /**
     * Each map entry becomes a named multipart part and file is added as one more part. The URL is
     * the same as sendTextMessage, which sends a single request body instead.
     */
    @Multipart
    @POST("/devices/{token}/messages")
    m<SendMessageResponse> sendFileMessage(
            @Path("token") String token,
            @PartMap Map<String, aa> params,
            @Part v.b_2 file);

    @POST("/devices/{token}/messages")
    m<SendMessageResponse> sendTextMessage(
            @Path("token") String token,
            @Body TextMessageRequest request);

    /**
     * lastMessageId fills the {id} segment. For example, token abc with id 42 requests
     * /devices/abc/messages/42.
     */
    @GET("/devices/{token}/messages/{id}")
    m<MessagesResponse> receiveMessages(
            @Path("token") String token,
            @Path("id") int lastMessageId);

    @POST("/devices/{token}/device_histories")
    m<ChatCallback> sendDeviceHistory(
            @Path("token") String token,
            @Body DeviceHistoryRequest request);

    @GET("/devices/{token}/greeting_message")
    m<GreetingMessageResponse> getGreetingMessage(
            @Path("token") String token);
}
