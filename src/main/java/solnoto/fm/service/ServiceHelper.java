/*
 * Static helpers that start MusicService with the play or stop action. If the service is already
 * running, starting it only delivers the new intent to onStartCommand.
 */
package solnoto.fm.service;

import android.content.Context;
import android.content.Intent;

import solnoto.fm.model.Station;

public class ServiceHelper {
    public static void playStation(Context ctx, Station station) {
        Intent intent = MusicService.getLaunchIntent(ctx);
        intent.setAction(MusicService.ACTION_PLAY);
        intent.putExtra(Station.class.getCanonicalName(), station);
        ctx.startService(intent);
    }

    public static void stop(Context ctx) {
        Intent intent = MusicService.getLaunchIntent(ctx);
        intent.setAction(MusicService.ACTION_STOP);
        ctx.startService(intent);
    }
}
