package app.network.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import nl.h;

import okhttp3.n_2;
import okhttp3.z_2;

import retrofit2.a0_2;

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

import app.chat2.Availability;
import app.chat2.ImageSource;
import app.model2.StreamInfo;
import app.model2.StreamInfoList;
import app.stream.StreamTrack2;
import app.stream.StreamTracks;
import app.track.Track2;
import app.track2.ArtworkRef;
import app.track2.TrackDetails;
import app.user.UserInfo;

public class ApiFactory {
	/**
	 * Uses the shared Gson set-up with the custom deserializers.
	 */
	public static a0_2 createRadioService() {
		return new a0_2.b_2()
				.c("https://radio2.radio.example")
				.b(buildGsonConverterFactory())
				.a(createCallAdapterFactory())
				.e();
	}

	/**
	 * Only this service uses a custom client, built around the given DNS resolver; the others keep
	 * the default client.
	 */
	public static a0_2 createUserService(@NonNull n_2 dns) {
		z_2 client = new z_2.a_2().e(dns).b();

		// This Gson knows only the UserInfo deserializer, none of the shared ones.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(UserInfo.class, new UserInfoDeserializer())
				.create();

		return new a0_2.b_2()
				.c("https://www.radio.example")
				.g(client)
				.b(ol.a_2.g(gson))
				.a(createCallAdapterFactory())
				.e();
	}

	/**
	 * The converter here is built with no custom Gson, so none of the custom deserializers apply.
	 */
	public static a0_2 createApiService() {
		return new a0_2.b_2()
				.c("https://api.radio.example")
				.b(ol.a_2.f())
				.a(createCallAdapterFactory())
				.e();
	}

	/**
	 * Same host as the user service, but with the shared deserializers and the default client.
	 */
	public static a0_2 createWebService() {
		return new a0_2.b_2()
				.c("https://www.radio.example")
				.b(buildGsonConverterFactory())
				.a(createCallAdapterFactory())
				.e();
	}

	/**
	 * Each call builds a new Gson instance with all the custom type adapters registered.
	 */
	private static ol.a_2 buildGsonConverterFactory() {
		GsonBuilder gsonBuilder = new GsonBuilder()
				.registerTypeAdapter(Track2.class, new DownloadableTrackDeserializer())
				.registerTypeAdapter(ImageSource.class, new ImagesDeserializer())
				.registerTypeAdapter(Availability.class, new TrackColorDeserializer())
				.registerTypeAdapter(StreamTrack2.class, new StreamTrackDeserializer())
				.registerTypeAdapter(StreamTracks.class, new StreamTracksDeserializer())
				.registerTypeAdapter(ArtworkRef.class, new CardLinkDtoDeserializer())
				.registerTypeAdapter(TrackDetails.class, new CardTrackDtoDeserializer())
				.registerTypeAdapter(StreamInfo.class, new RecentlyTrackDeserializer())
				.registerTypeAdapter(StreamInfoList.class, new RecentlyTracksDtoDeserializer());

		return ol.a_2.g(gsonBuilder.create());
	}

	private static h createCallAdapterFactory() {
		return h.d(pj.a_2.b());
	}
}
