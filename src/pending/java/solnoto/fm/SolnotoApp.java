/*
 * Application subclass that stores itself in a static field so any code can reach it and its
 * context, and that installs MultiDex before startup. onCreate sets up Crashlytics, analytics
 * trackers, an "appLaunch" Tag Manager event, a Wi-Fi lock and a Picasso singleton with a MyLRU
 * memory cache. It also holds a public MusicService field and a main activity reference with a
 * getter and setter.
 */
package solnoto.fm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import solnoto.fm.extend.MyLRU;
import solnoto.fm.service.MusicService;

public class SolnotoApp extends Application {

	public MusicService mMusicService;
	private static SolnotoApp sInstance;
	private static WifiManager.WifiLock mWifiLock = null;
	private Activity mainActivity;

	public SolnotoApp() {
		// The constructor runs before attachBaseContext and onCreate, so getApp works from then
		// on, while getContext also needs the base context to be attached.
		sInstance = this;
	}

	public static Context getContext() {
		return sInstance.getApplicationContext();
	}

	public static SolnotoApp getApp() {
		return sInstance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex has to be installed here, before onCreate, so classes from secondary dex files
		// can be loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		initWifiManager();

		AnalyticsTrackers.initialize(this);
		final DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
		dataLayer.pushEvent("appLaunch", DataLayer.mapOf());


		Picasso.Builder builder = new Picasso.Builder(this);
		builder.memoryCache(new MyLRU(this));
		Picasso mPicasso = builder.build();
		// setSingletonInstance throws if a Picasso singleton already exists, so it must run before
		// any Picasso.get call.
		Picasso.setSingletonInstance(mPicasso);
	}

	public void initWifiManager() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The lock is only created here; with reference counting on, each acquire needs a matching
		// release before the lock is freed.
		mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "solnoto_lock");
		mWifiLock.setReferenceCounted(true);
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
