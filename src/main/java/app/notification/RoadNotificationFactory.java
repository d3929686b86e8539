/*
 * Shows and updates one notification per station while a LoadSession runs, and picks the layout
 * from the state's flags. create registers the session once per station id, subscribes to its
 * state stream and opens it. Every state, whether from create or from the stream, goes through
 * buildForState, which builds a RemoteViews layout and posts it. Running states are posted as
 * ongoing notifications under the station id. Final states cancel that notification and post a
 * clearable one under the same id with the finish tag. When a final state arrives, the session is
 * removed from the map and closed, so a later create starts afresh.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.loader.LoadSession;
import errors.ErrorReporter;
import app.state.LoadState;
import state.StateUtils;

import music.genre.Station2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import solnoto.api.entity.station.Station;
import solnoto.road.R;
import solnoto.road.service.RoadService;

public class RoadNotificationFactory implements NotificationFactory {

	/**
	 * Cached once and used to build every RemoteViews.
	 */
	private final String packageName;
	private Context context;
	/**
	 * Sessions currently tracked, keyed by station id. putIfAbsent on this concurrent map lets
	 * only the first create call for an id subscribe and open the session. The entry is removed
	 * when a final state arrives.
	 */
	@NonNull
	private final ConcurrentMap<Integer, LoadSession> activeNotifications;
	/**
	 * Tag for notifications of final states. A tag and id pair names a different notification than
	 * the same id without a tag, which is what notifyNotification uses.
	 */
	private final String finishTag = "finish";

	public RoadNotificationFactory(Context context) {
		this.context = context;
		packageName = context.getPackageName();
		activeNotifications = new ConcurrentHashMap<>();
		// Channels exist only from Android O on, and posting to "loading_channel" there needs the
		// channel created first. Low importance keeps it silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("loading_channel", context.getString(R.string.a),
				NotificationManager.IMPORTANCE_LOW);
			NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
			if (manager != null) {
				manager.createNotificationChannel(channel);
			} else {
				// A missing manager is reported rather than thrown, and construction goes on
				// without the channel.
				ErrorReporter.reportError(new NullPointerException("NotificationManager is null!"));
			}
		}
	}

	private Notification buildNotification(Station2 conversation, RemoteViews remoteView) {
		// Formats the station name into the title string. The category's primary color must be a
		// string Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
		remoteView.setTextViewText(R.id.e, context.getString(R.string.g, conversation.getName()));
		remoteView.setInt(R.id.a, "setBackgroundColor", Color.parseColor((conversation.getCategory()).getPrimaryColor()));
		// The sort key is the station id as a string, so ordering is lexical: id 10 sorts before
		// id 9. Auto-cancel is off, so tapping the body does not dismiss the notification.
		return new NotificationCompat.Builder(context, "loading_channel")
			.setCustomContentView(remoteView)
			.setSmallIcon(R.drawable.c)
			.setSortKey(String.valueOf(conversation.getId()))
			.setAutoCancel(false)
			.build();
	}

	/**
	 * Text layout with drawable b as the button background, used by three of the final-state
	 * branches.
	 */
	private RemoteViews createSelectedViews(String text) {
		RemoteViews remoteView = createBaseViews(text);
		remoteView.setInt(R.id.b, "setBackgroundResource", R.drawable.b);
		return remoteView;
	}

	/**
	 * Same as createSelectedViews but with drawable a on the button.
	 */
	private RemoteViews createUnselectedViews(String text) {
		RemoteViews remoteView = createBaseViews(text);
		remoteView.setInt(R.id.b, "setBackgroundResource", R.drawable.a);
		return remoteView;
	}

	/**
	 * Hides the text and shows progress bar c as determinate, at progress out of max.
	 */
	private RemoteViews createProgressViews(int progress, int max, @NonNull Station2 conversation) {
		RemoteViews remoteView = new RemoteViews(packageName, R.layout.a);
		remoteView.setInt(R.id.d, "setVisibility", View.GONE);
		remoteView.setInt(R.id.b, "setBackgroundResource", R.drawable.a);
		remoteView.setInt(R.id.c, "setVisibility", View.VISIBLE);
		remoteView.setBoolean(R.id.c, "setIndeterminate", false);
		remoteView.setInt(R.id.c, "setProgress", progress);
		remoteView.setInt(R.id.c, "setMax", max);
		return remoteView;
	}

	/**
	 * Like the progress layout, but the bar gets no values and is set indeterminate.
	 */
	private RemoteViews createIndeterminateViews() {
		RemoteViews remoteView = new RemoteViews(packageName, R.layout.a);
		remoteView.setInt(R.id.d, "setVisibility", View.GONE);
		remoteView.setInt(R.id.b, "setBackgroundResource", R.drawable.a);
		remoteView.setInt(R.id.c, "setVisibility", View.VISIBLE);
		remoteView.setBoolean(R.id.c, "setIndeterminate", true);
		return remoteView;
	}

	private RemoteViews createHighlightedViews(String text) {
		RemoteViews remoteView = createBaseViews(text);
		remoteView.setInt(R.id.b, "setBackgroundResource", R.drawable.a);
		return remoteView;
	}

	/**
	 * Hides button b entirely. The branches that use this layout attach no click intent, so the
	 * notification has no tappable button.
	 */
	private RemoteViews createHiddenButtonViews(String text) {
		RemoteViews remoteView = createBaseViews(text);
		remoteView.setInt(R.id.b, "setVisibility", View.GONE);
		return remoteView;
	}

	/**
	 * Shared start of the text layouts: text view d is shown with the given text and progress bar
	 * c is hidden.
	 */
	private RemoteViews createBaseViews(String text) {
		RemoteViews remoteView = new RemoteViews(packageName, R.layout.a);
		remoteView.setInt(R.id.d, "setVisibility", View.VISIBLE);
		remoteView.setTextViewText(R.id.d, text);
		remoteView.setInt(R.id.c, "setVisibility", View.GONE);
		return remoteView;
	}

	/**
	 * Tapping button b starts RoadService with the cancel-load intent for this station. The
	 * station id is the request code, so each station keeps its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT refreshes that intent's extras on a repeat call. conversation must also
	 * be a Station, or the cast throws ClassCastException.
	 */
	private RemoteViews attachClickIntent(RemoteViews remoteView, Station2 conversation) {
		remoteView.setOnClickPendingIntent(
			R.id.b,
			PendingIntent.getService(
				context,
				conversation.getId(),
				RoadService.IntentFactory.cancelLoadIntent(context, (Station) conversation),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
		);
		return remoteView;
	}

	private Notification replaceNotification(int id, Notification notification) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		// Removes the untagged ongoing notification for this id, which FLAG_NO_CLEAR keeps from
		// Clear all. The final one is then posted under the finish tag without that flag.
		manager.cancel(id);
		manager.notify(finishTag, id, notification);
		return notification;
	}

	// State flags are matched as bit masks; the last four states are final.
	@Nullable
	private Notification buildForState(@NonNull LoadState state) {
		// Branches are tried in order and the first matching mask wins. A state that matches
		// several masks takes the earliest one, so moving a branch changes which layout that state
		// gets.
		int stateFlags = state.getFlags();
		Station2 conversation = state.getConversation();
		if (StateUtils.hasFlag(stateFlags, 8)) {
			RemoteViews remoteView = createHighlightedViews(context.getString(R.string.i));
			remoteView = attachClickIntent(remoteView, conversation);
			Notification notification = buildNotification(conversation, remoteView);
			// Running states are posted untagged under the station id, so each update replaces the
			// previous notification in place.
			notifyNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 65794)) {
			RemoteViews remoteView = createIndeterminateViews();
			remoteView = attachClickIntent(remoteView, conversation);
			Notification notification = buildNotification(conversation, remoteView);
			notifyNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 514)) {
			Notification notification = buildNotification(
				conversation,
				createHiddenButtonViews(context.getString(R.string.d)));
			notifyNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 1028)) {
			Notification notification = buildNotification(
				conversation,
				createHiddenButtonViews(context.getString(R.string.d)));
			notifyNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 131330)) {
			RemoteViews remoteView = createProgressViews(
				state.getProgress(),
				state.getMax(),
				conversation);
			remoteView = attachClickIntent(remoteView, conversation);
			Notification notification = buildNotification(conversation, remoteView);
			notifyNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 524546)) {
			RemoteViews remoteViews = createHighlightedViews(context.getString(R.string.h));
			remoteViews = attachClickIntent(remoteViews, conversation);
			Notification notification = buildNotification(conversation, remoteViews);
			notifyNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 262402)) {
			RemoteViews remoteViews = createUnselectedViews(context.getString(R.string.c));
			remoteViews = attachClickIntent(remoteViews, conversation);
			Notification notification = buildNotification(conversation, remoteViews);
			// This branch and the three below are the masks subscribeToEvents treats as terminal.
			// They go through replaceNotification, so the result becomes a separate, clearable
			// notification.
			replaceNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 260)) {
			// From here down, the final layouts attach no click intent to the button.
			RemoteViews remoteView = createSelectedViews(context.getString(R.string.f));
			Notification notification = buildNotification(conversation, remoteView);
			replaceNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 2050)) {
			RemoteViews remoteView = createSelectedViews(context.getString(R.string.e));
			Notification notification = buildNotification(conversation, remoteView);
			replaceNotification(conversation.getId(), notification);
			return notification;
		} else if (StateUtils.hasFlag(stateFlags, 1026)) {
			RemoteViews remoteView = createSelectedViews(context.getString(R.string.b));
			Notification notification = buildNotification(conversation, remoteView);
			replaceNotification(conversation.getId(), notification);
			return notification;
		}
		// Flags that match no mask post nothing and return null, which create passes on to its
		// caller.
		return null;
	}

	private Notification notifyNotification(int id, Notification notification) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		// This assigns rather than ORs, so it replaces any flags the builder set and leaves
		// FLAG_NO_CLEAR as the only flag while loading.
		notification.flags = NotificationCompat.FLAG_NO_CLEAR;
		manager.notify(id, notification);
		return notification;
	}

	private void subscribeToEvents(@NonNull LoadSession state) {
		// Each emitted state rebuilds and posts the notification. Only the posting matters here,
		// so the returned notification is dropped.
		state.observeStates().subscribe(event -> {
			buildForState(event);
			int stateFlags = event.getFlags();
			// These four masks match the buildForState branches that use replaceNotification.
			if (StateUtils.hasFlag(stateFlags, 260) ||
					StateUtils.hasFlag(stateFlags, 2050) ||
					StateUtils.hasFlag(stateFlags, 1026) ||
					StateUtils.hasFlag(stateFlags, 262402)) {
				// Removing the id before closing lets a later create for the same station register
				// a new session.
				activeNotifications.remove(event.getConversation().getId());
				state.close();
			}
		});
	}

	@Override
	@Nullable
	public Notification create(@NonNull LoadSession state) {
		// This state is read before open() only to find the station id. buildForState rereads the
		// state after open(), so it reflects any change open() makes.
		LoadState conversationState = state.getState();
		Station2 conversation = conversationState.getConversation();
		// putIfAbsent returns null only for the first session of an id. A repeat call for a
		// tracked station, even with a different session object, just rebuilds the notification
		// without subscribing or opening again.
		if (activeNotifications.putIfAbsent(conversation.getId(), state) == null) {
			subscribeToEvents(state);
			state.open();
		}
		return buildForState(state.getState());
	}
}
