/*
 * Builds the one shared Retrofit instance for the chat backend. It sets a base URL and an OkHttp
 * client whose interceptor hands each call to ApiFactory.redirect with the "chat.api.url" system
 * property. It also registers a Gson converter with custom adapters for each API model type. An
 * RxJava 2 call adapter returns the Observable and Single types ChatService declares.
 */
package app.api;

import com.google.gson.GsonBuilder;

import app.api.model.AppInfo;
import app.api.model.ClientInfoSource;
import app.api.model.DeviceInfoSource;

import fm.solnoto.chat.data.api.deserializer.DeviceHistoryResponseDeserializer;
import fm.solnoto.chat.data.api.deserializer.GreetingMessageDeserializer;
import fm.solnoto.chat.data.api.deserializer.ImageDeserializer;
import fm.solnoto.chat.data.api.deserializer.MessageDeserializer;
import fm.solnoto.chat.data.api.deserializer.MessageResponseDeserializer;
import fm.solnoto.chat.data.api.deserializer.MessagesDeserializer;
import fm.solnoto.chat.data.api.deserializer.OperatorDeserializer;
import fm.solnoto.chat.data.api.deserializer.OperatorImageDeserializer;
import fm.solnoto.chat.data.api.deserializer.TokenDeserializer;
import fm.solnoto.chat.data.api.serializer.DeviceHistorySerializer;
import fm.solnoto.chat.data.api.serializer.DeviceInfoSerializer;
import fm.solnoto.chat.data.api.serializer.DeviceSerializer;
import fm.solnoto.chat.data.api.serializer.UserMessageSerializer;

import app.comments.Comment;

import chat.message.Message2;

import image.Image;
import image.OperatorImage;

import flags.ChatEvent;

import config.ChatResponse;

import app.paging.PagedResult;

import app.station.media.ExternalIdentified;

import app.model4.Operator;

import tokens.MediaKey;

import app.network.api.ApiFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.schedulers.Schedulers;

public class ChatApiProvider {
    /**
     * Base address for every relative path in ChatService; requests may still be rerouted by the
     * interceptor below.
     */
    private static final String BASE_URL = "https://chat-backend.example";

    /**
     * Lazily created by getRetrofit and then reused for the life of the process.
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        // Only the first call builds the instance; later calls return the cached one unchanged.
        // The field is not synchronized, so two threads racing on the first call can each build
        // one.
        if (retrofit == null) {
            // The system property is read inside the interceptor lambda, so it is looked up on
            // every request rather than once at build time.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(new OkHttpClient.Builder().addInterceptor(chain -> ApiFactory.redirect(chain, System.getProperty("chat.api.url"))).build())
                    .addConverterFactory(buildGson())
                    .addCallAdapterFactory(buildHttpClient())
                    .build();
        }
        return retrofit;
    }

    private static GsonConverterFactory buildGson() {
        // registerTypeAdapter matches only the exact class, while registerTypeHierarchyAdapter
        // also covers subclasses. For example, a subclass of Operator is still read by
        // OperatorDeserializer, but a subclass of Comment would not use
        // MessageResponseDeserializer. setLenient lets Gson accept slightly malformed JSON instead
        // of failing.
        return GsonConverterFactory.create(
                new GsonBuilder()
                        .registerTypeAdapter(ChatResponse.class,
                                new GreetingMessageDeserializer())
                        .registerTypeAdapter(Comment.class,
                                new MessageResponseDeserializer())
                        .registerTypeAdapter(PagedResult.class,
                                new MessagesDeserializer())
                        .registerTypeHierarchyAdapter(Message2.class,
                                new MessageDeserializer())
                        .registerTypeHierarchyAdapter(Operator.class,
                                new OperatorDeserializer())
                        .registerTypeHierarchyAdapter(Image.class,
                                new ImageDeserializer())
                        .registerTypeHierarchyAdapter(OperatorImage.class,
                                new OperatorImageDeserializer())
                        .registerTypeAdapter(MediaKey.class,
                                new TokenDeserializer())
                        .registerTypeAdapter(ExternalIdentified.class,
                                new UserMessageSerializer())
                        .registerTypeAdapter(ClientInfoSource.class,
                                new DeviceSerializer())
                        .registerTypeHierarchyAdapter(AppInfo.class,
                                new DeviceHistorySerializer())
                        .registerTypeAdapter(ChatEvent.class,
                                new DeviceHistoryResponseDeserializer())
                        .registerTypeHierarchyAdapter(DeviceInfoSource.class,
                                new DeviceInfoSerializer())
                        .setLenient().create()
        );
    }

    private static RxJava2CallAdapterFactory buildHttpClient() {
        // With this scheduler, Retrofit subscribes each call on the RxJava io scheduler, so
        // network work never runs on the caller's thread; callers must still choose where results
        // are observed.
        return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
    }
}
