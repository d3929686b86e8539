package solnoto.road;

/**
 * The road module's resource names (as its notification factory uses them), pointing at the
 * app's resources of its download notification (res/values/road.xml, layout road_notification).
 */
public final class R {

    public static final class layout {
        public static final int a = solnoto.fm.R.layout.road_notification;
    }

    public static final class id {
        public static final int a = solnoto.fm.R.id.road_background;
        public static final int b = solnoto.fm.R.id.road_button;
        public static final int c = solnoto.fm.R.id.road_progress;
        public static final int d = solnoto.fm.R.id.road_status;
        public static final int e = solnoto.fm.R.id.road_title;
    }

    public static final class drawable {
        public static final int a = solnoto.fm.R.drawable.road_cancel;
        public static final int b = solnoto.fm.R.drawable.road_done;
        public static final int c = solnoto.fm.R.drawable.road_icon;
    }

    public static final class string {
        public static final int a = solnoto.fm.R.string.road_channel;
        public static final int b = solnoto.fm.R.string.road_deleted;
        public static final int c = solnoto.fm.R.string.road_failed;
        public static final int d = solnoto.fm.R.string.road_cancelling;
        public static final int e = solnoto.fm.R.string.road_cancelled;
        public static final int f = solnoto.fm.R.string.road_stored;
        public static final int g = solnoto.fm.R.string.road_title;
        public static final int h = solnoto.fm.R.string.road_waiting_network;
        public static final int i = solnoto.fm.R.string.road_queued;
    }
}
