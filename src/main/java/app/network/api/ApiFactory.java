package app.network.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import fm.solnoto.core.data.stations.deserializers.StationColorsDeserializer;
import fm.solnoto.core.data.stations.deserializers.StationStreamsDeserializer;
import fm.solnoto.core.data.stations.deserializers.StreamStationDeserializer;

import solnoto.api.entity.station.stream.IStationStreams;

import solnoto.api.deserializer.CardLinkDtoDeserializer;
import solnoto.api.deserializer.CardTrackDtoDeserializer;
import solnoto.api.deserializer.DownloadableTrackDeserializer;
import solnoto.api.deserializer.ImagesDeserializer;
import solnoto.api.deserializer.RecentlyTrackDeserializer;
import solnoto.api.deserializer.RecentlyTracksDtoDeserializer;
import solnoto.api.deserializer.StreamTrackDeserializer;
import solnoto.api.deserializer.StreamTracksDeserializer;
import solnoto.api.deserializer.TrackColorDeserializer;
import solnoto.api.deserializer.UserInfoDeserializer;

import app.channel.Channel;
import app.chat2.Availability;
import app.chat2.ImageSource;
import app.model2.StreamInfo;
import app.model2.StreamInfoList;
import app.stream.StreamTrack2;
import app.stream.StreamTracks;
import app.track.Track2;
import app.track2.ArtworkRef;
import app.track2.TrackDetails;
import app.user.UserInfoDto;

import station.StationCategory;

public class ApiFactory {
	/**
	 * Uses the shared Gson set-up with the custom deserializers.
	 */
	public static Retrofit createRadioService() {
		return new Retrofit.Builder()
				.baseUrl("https://radio2.radio.example")
				.addConverterFactory(buildGsonConverterFactory())
				.addCallAdapterFactory(createCallAdapterFactory())
				.client(client)
				.build();
	}

	/**
	 * Only this service uses a custom client, built around the given DNS resolver; the others share
	 * the default client.
	 */
	public static Retrofit createUserService(@NonNull Dns dns) {
		OkHttpClient client = new OkHttpClient.Builder().dns(dns).addInterceptor(ApiFactory::redirectToSetting).build();

		// This Gson knows only the UserInfo deserializer, none of the shared ones.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(UserInfoDto.class, new UserInfoDeserializer())
				.create();

		return new Retrofit.Builder()
				.baseUrl("https://www.radio.example")
				.client(client)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(createCallAdapterFactory())
				.build();
	}

	/**
	 * The converter here is built with no custom Gson, so none of the custom deserializers apply.
	 */
	public static Retrofit createApiService() {
		return new Retrofit.Builder()
				.baseUrl("https://api.radio.example")
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(createCallAdapterFactory())
				.client(client)
				.build();
	}

	/**
	 * Same host as the user service, but with the shared deserializers and the default client.
	 */
	public static Retrofit createWebService() {
		return new Retrofit.Builder()
				.baseUrl("https://www.radio.example")
				.addConverterFactory(buildGsonConverterFactory())
				.addCallAdapterFactory(createCallAdapterFactory())
				.client(client)
				.build();
	}

	/**
	 * Each call builds a new Gson instance with all the custom type adapters registered.
	 */
	private static GsonConverterFactory buildGsonConverterFactory() {
		GsonBuilder gsonBuilder = new GsonBuilder()
				.registerTypeAdapter(Track2.class, new DownloadableTrackDeserializer())
				.registerTypeAdapter(ImageSource.class, new ImagesDeserializer())
				.registerTypeAdapter(Availability.class, new TrackColorDeserializer())
				.registerTypeAdapter(StreamTrack2.class, new StreamTrackDeserializer())
				.registerTypeAdapter(StreamTracks.class, new StreamTracksDeserializer())
				.registerTypeAdapter(ArtworkRef.class, new CardLinkDtoDeserializer())
				.registerTypeAdapter(TrackDetails.class, new CardTrackDtoDeserializer())
				.registerTypeAdapter(StreamInfo.class, new RecentlyTrackDeserializer())
				.registerTypeAdapter(StreamInfoList.class, new RecentlyTracksDtoDeserializer())
				.registerTypeAdapter(Channel.class, new StreamStationDeserializer())
				.registerTypeAdapter(IStationStreams.class, new StationStreamsDeserializer())
				.registerTypeAdapter(StationCategory.class, new StationColorsDeserializer());

		return GsonConverterFactory.create(gsonBuilder.create());
	}

	private static RxJava2CallAdapterFactory createCallAdapterFactory() {
		return RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
	}

	/**
	 * The client of the services without a custom one.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.addInterceptor(ApiFactory::redirectToSetting)
			.build();

	/**
	 * The URL set for a backend host: radio.{first label}.url for the hosts of radio.example and,
	 * for the oldest version's Ion requests, of radio-app.example; null for other hosts or unset.
	 */
	public static String backendSetting(String host) {
		return host.endsWith(".radio.example") || host.endsWith(".radio-app.example")
				? System.getProperty("radio." + host.substring(0, host.indexOf('.')) + ".url")
				: null;
	}

	/**
	 * Sends a request for one of the backend hosts to the URL set in the system property of that
	 * host (radio.api.url, radio.www.url, radio.radio2.url), keeping its path and query. Hosts
	 * without a setting are left alone.
	 */
	private static Response redirectToSetting(Interceptor.Chain chain) throws IOException {
		return redirect(chain, backendSetting(chain.request().url().host()));
	}

	/**
	 * Sends the request to the scheme, host and port of the given setting, path and query kept;
	 * without a setting, where it was going.
	 */
	public static Response redirect(Interceptor.Chain chain, String setting) throws IOException {
		Request request = chain.request();
		HttpUrl target = setting != null ? HttpUrl.parse(setting) : null;
		if (target == null) {
			return chain.proceed(request);
		}
		HttpUrl redirected = request.url().newBuilder()
				.scheme(target.scheme())
				.host(target.host())
				.port(target.port())
				.build();
		return chain.proceed(request.newBuilder().url(redirected).build());
	}
}
