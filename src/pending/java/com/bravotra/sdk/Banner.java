/*
 * Shows ads inside an embedded WebView that runs a bundled HTML/JS page, wrapped in a
 * RelativeLayout. Construction starts several independent steps: location lookup, data-bundle
 * upload, WebView setup and page load, advertising-ID fetch and size measurement. Three of them
 * each set one flag (sdkReady, isO_andadvid, isLayoutReady), and whichever sets the last one calls
 * onBannerReady. load() either injects a loadAd call into the page or, before readiness, sets
 * isTryLoad so onBannerReady replays it. The page replies through the JS bridge: "ad loaded"
 * attaches the WebView, other messages map to listener callbacks, and a "customEvents" list runs
 * as an ordered waterfall of reflectively created banners.
 */
package com.bravotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bravotra.sdk.customevents.CustomEvent;
import com.bravotra.sdk.customevents.CustomEventBanner;
import com.bravotra.sdk.customevents.CustomEventBannerListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banner extends RelativeLayout {
    /**
     * Internal hooks for each startup and load step, each given either a message or an exception.
     * The implementation in init mostly logs, but onSDKReady, onAdvIdReady and onLayoutReady set
     * the readiness flags, and onBannerReady replays a pending load.
     */
    private interface InternalListener {
        void onBannerLoad(String message, Exception e);

        void setupWebView(String message, Exception e);

        void onBuildRequest(String message, Exception e);

        void onLayoutReady(String message, Exception e);

        void onAdvIdReady(String message, Exception e);

        void onSDKReady(String message, Exception e);

        void onBannerReady();

        void onLocationReady(String message, Exception e);

        void onDMPDone(String message, Exception e);
    }

    Context context = null;
    Banner self;

    /**
     * Reused across requests: buildRequest writes into this same object each time, so a key
     * written by an earlier request stays until it is overwritten.
     */
    JSONObject params = new JSONObject();
    /**
     * Bound to the main looper; bridge callbacks arrive on a WebView background thread, so view
     * and listener work is posted through this handler.
     */
    private Handler handler;
    InternalListener internalListener = null;

    VideoEnabledWebView webView;
    JSBridge bridge = null;

    BannerListener listener = null;

    //custom events
    LinkedList<CustomEvent> customEvents;

    boolean skip = false;
    boolean debug = false;
    boolean firstLoad = true;
    boolean secure = false;
    /**
     * sdkReady, isO_andadvid and isLayoutReady are each set by one startup step; bannerReady
     * becomes true only once all three are set.
     */
    boolean sdkReady = false;
    boolean isO_andadvid = false;
    boolean isLayoutReady = false;
    boolean bannerReady = false;
    /**
     * Set when load is called before readiness, so onBannerReady reissues the load with the stored
     * invh.
     */
    boolean isTryLoad = false;

    String invh = null;
    String v = "Core_1.1.0";
    String type = "waterfall";
    String adFormat = "banner";
    String autoplay = "true";
    String o_andadvid = "";

    /**
     * Sent unchanged as the "refresh" request parameter.
     */
    int refresh = 0;
    int adspace_width = 0;
    int adspace_height = 0;
    /**
     * Holds 1 or 0, as set by setStrictSize.
     */
    int adspace_strict = 0;

    LocationManager lm;
    LocationListener locationListener;
    boolean GPSEnabled = false;
    Criteria criteria = null;
    String bestProvider = null;
    String longitude = null;
    String latitude = null;

    /**
     * Leaves the adspace size at 0, so it is measured from the first layout pass.
     */
    public Banner(Context context) {
        super(context);
        this.context = context;
        customEvents = new LinkedList<CustomEvent>();
        init();
    }

    /**
     * When both values are positive, getBannerSize reports the layout as ready at once and skips
     * measurement, so the sizes are expected in the same units the request sends.
     */
    public Banner(Context context, int width, int height) {
        super(context);
        this.context = context;
        customEvents = new LinkedList<CustomEvent>();
        adspace_width = width;
        adspace_height = height;
        init();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        customEvents = new LinkedList<CustomEvent>();
        init();
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        customEvents = new LinkedList<CustomEvent>();
        init();
    }

    /**
     * The internal listener is created first because every later step reports through it, and
     * webView must exist before setUpWebView and startSDK. getAdvId and the layout callback finish
     * asynchronously, so the readiness flags can be set in any order.
     */
    private void init() {

        self = this;

        handler = new Handler(context.getMainLooper());

        internalListener = new InternalListener() {

            @Override
            public void onLocationReady(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "location error: " + e.getMessage());
                    return;
                }
                Log.d("BravoTraLog", "location message: " + message);
            }

            @Override
            public void onDMPDone(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "dmp error: " + e.getMessage());
                    return;
                }
                Log.d("BravoTraLog", "dmp message: " + message);
            }

            @Override
            public void setupWebView(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "webView error: " + e.getMessage());
                    return;
                }
                Log.d("BravoTraLog", "webView message: " + message);
            }

            @Override
            public void onSDKReady(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "SDK error: " + e.getMessage());
                    return;
                }

                Log.d("BravoTraLog", "SDK message: " + message);
                // The page has finished loading at this point, so its JS functions exist and the
                // bridge can be initialised.
                webView.loadUrl("javascript:initAndroidBridge()");

                sdkReady = true;
                // The same three-flag check appears in all three readiness callbacks, so whichever
                // of them runs last fires onBannerReady exactly once per completion.
                if (sdkReady && isO_andadvid && isLayoutReady) {
                    Banner.this.internalListener.onBannerReady();
                }
            }

            // Unlike the SDK and layout steps, an error here still sets the flag, so a failed ID
            // lookup does not block readiness and the request goes out with o_andadvid left as an
            // empty string.
            @Override
            public void onAdvIdReady(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "AdvId error: " + e.getMessage());
                } else {
                    Log.d("BravoTraLog", "AdvId message: " + message);
                }
                isO_andadvid = true;
                if (sdkReady && isO_andadvid && isLayoutReady) {
                    Banner.this.internalListener.onBannerReady();
                }
            }

            @Override
            public void onLayoutReady(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "layout error: " + e.getMessage());
                    return;
                }
                Log.d("BravoTraLog", "layout message: " + message);

                isLayoutReady = true;
                if (sdkReady && isO_andadvid && isLayoutReady) {
                    Banner.this.internalListener.onBannerReady();
                }
            }

            @Override
            public void onBannerReady() {
                Log.d("BravoTraLog", "banner ready");
                bannerReady = true;

                // The replayed load is posted rather than called directly, so it runs later on the
                // main looper and, with bannerReady now true, takes the real loading path; the
                // "loaded after waiting" message is logged before that load actually runs.
                if (isTryLoad) {
                    if (invh != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Banner.this.load(invh);
                            }
                        });

                        Banner.this.internalListener.onBannerLoad("banner loaded after waiting", null);
                    } else {
                        Banner.this.internalListener.onBannerLoad(null, new Exception("invh not available"));
                    }
                }
            }

            @Override
            public void onBuildRequest(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "params error: " + e.getMessage());
                    return;
                }
                Log.d("BravoTraLog", "params message: " + message);
            }

            @Override
            public void onBannerLoad(String message, Exception e) {
                if (e != null) {
                    Log.d("BravoTraLog", "banner load error: " + e.getMessage());
                    return;
                }
                Log.d("BravoTraLog", "banner load message: " + message);
            }
        };

        webView = new VideoEnabledWebView(context);

        // The helper prefixes "android.permission.", so this checks
        // android.permission.ACCESS_FINE_LOCATION.
        if (checkWriteExternalPermission("ACCESS_FINE_LOCATION")) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            GPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            getLocation();
        } else {
            internalListener.onLocationReady(null, new Exception("access fine location not true"));
        }

        // Refreshes the stored data bundle first, so postDMP can read the current bundle file.
        updateDMP();
        postDMP();

        setUpWebView();
        startSDK();

        getAdvId();
        getBannerSize();
    }

    /**
     * Returns true only when the calling process or this app holds the named permission, for
     * example "ACCESS_FINE_LOCATION" checks "android.permission.ACCESS_FINE_LOCATION".
     */
    private boolean checkWriteExternalPermission(String per) {
        String permission = "android.permission." + per;
        int res = getContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void updateDMP() {
        DMP dmp = DMP.getInstance();
        dmp.update(context);
    }

    /**
     * Uploads the stored bundle on a delayed schedule. With a bundle but no schedule file, it
     * writes now plus 1 or 2 days (nextInt(2) gives 0 or 1, plus 1) and stops. Later calls stop
     * while the current time is before the stored time; after that time, the bundle is sent as
     * "u". For example, if the schedule is written with 2 days added, the first call two or more
     * days later sends the bundle.
     */
    private void postDMP() {
        String update = Utils.read(context, DMP.BUNDLE_FILE);
        if (update == null) {
            internalListener.onDMPDone(null, new Exception("update bundle is null"));
            return;
        }

        String next = Utils.read(context, "bravotra-update-file");
        if (next == null) {
            Calendar updateTime = Calendar.getInstance();
            int i = new Random().nextInt(2) + 1;
            updateTime.add(Calendar.DAY_OF_YEAR, i);
            Utils.write(context, "bravotra-update-file", String.valueOf(updateTime.getTimeInMillis()));

            internalListener.onDMPDone(null, new Exception("next update is null"));
            return;
        }

        Calendar updateTime = Calendar.getInstance();
        // The schedule file holds epoch milliseconds as text; trim drops surrounding whitespace
        // before parsing.
        updateTime.setTimeInMillis(Long.parseLong(next.trim()));

        Calendar now = Calendar.getInstance();

        if (now.before(updateTime)) {
            internalListener.onDMPDone(null, new Exception("not the time"));
            return;
        }

        JSONObject updateObj = new JSONObject();
        try {
            updateObj.put("u", update);
            Log.d("BravoTraDMPLog", "update content: " + update);
        } catch (JSONException e) {
            Log.d("BravoTraDMPLog", "can't set update in DMP: "+e.getMessage());
            internalListener.onDMPDone(null, e);
        }

        // Both files are removed before the request, so the next bundle starts a fresh schedule
        // cycle.
        context.deleteFile(DMP.BUNDLE_FILE);
        context.deleteFile("bravotra-update-file");

        JSONRetriever ret = new JSONRetrieverImpl();
        ret.post("https://dmp.adlogger.example/logger.json", updateObj
                , new JSONRetriever.Listener() {
                    @Override
                    public void onFinish(Exception error, JSONObject result) {

                        // Completion is reported as done whether or not the request returned an
                        // error.
                        Banner.this.internalListener.onDMPDone("dmp post", null);
                    }
                }
        );
    }

    /**
     * Configures the WebView, attaches the JS bridge under the name "Android", and installs
     * clients that turn page completion into onSDKReady and send navigations outside the WebView.
     */
    private void setUpWebView() {
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The setter is called by reflection so that media can start without a user gesture for
        // autoplay; a failure is only reported, and setup continues.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Method method = WebSettings.class.getMethod("setMediaPlaybackRequiresUserGesture", boolean.class);
                method.invoke(settings, false);
            } catch (Exception e) {
                internalListener.setupWebView(null, e);
            }
        }

        bridge = new JSBridge();
        bridge.setListener(new JSBridge.Listener() {
            @Override
            public void onMessage(final JSONObject o) {

                // Bridge messages arrive off the main thread, so all handling, including view
                // changes and intents, is posted to the main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BravoTraBridge", o.toString());

                        // Only the first key of the message object selects the action; for example
                        // {"clickURL":"..."} opens that URL. Keys not listed in the switch are
                        // ignored.
                        Iterator<String> keys = o.keys();
                        String msg = keys.next();
                        switch (msg) {
                            case "close":
                                // The banner is torn down before the listener hears of the close.
                                Banner.this.onDestroy();
                                if (listener != null) {
                                    listener.onBannerClosed(webView);
                                }
                                break;
                            case "finished":
                                if (listener != null) {
                                    listener.onBannerFinished();
                                }
                                break;
                            case "clickURL":
                                final Uri uri;
                                try {
                                    uri = Uri.parse(o.getString("clickURL"));
                                } catch (JSONException e) {
                                    if (listener != null) {
                                        listener.onBannerError(webView, e);
                                    }
                                    return;
                                }
                                // The click opens the URL through a VIEW intent started from the
                                // banner's context.
                                final Intent launchBrowser = new Intent(
                                        "android.intent.action.VIEW", uri);
                                Banner.this.context.startActivity(launchBrowser);

                                if (listener != null) {
                                    listener.onBannerClicked(webView);
                                }
                                break;
                            case "error":
                                Log.d("BravoTraBridge", "bridge error handler");
                                try {
                                    // The "error" value is turned into text, so a nested object or
                                    // number is still passed on as an exception message.
                                    String err = o.get("error").toString();
                                    Exception e = new Exception(err);
                                    if (listener != null) {
                                        listener.onBannerError(webView, e);
                                    }
                                } catch (JSONException e) {
                                    if (listener != null) {
                                        listener.onBannerError(webView, e);
                                    }
                                }
                                break;
                            case "customEvents":
                                Log.d("BravoTraBridge", "banner custom events");
                                JSONArray customEventsArray;
                                try {
                                    customEventsArray = o.getJSONArray("customEvents");
                                } catch (JSONException e) {
                                    if (listener != null) {
                                        listener.onBannerError(webView, e);
                                    }
                                    return;
                                }
                                // A listener that returns true takes over the events; otherwise
                                // the built-in waterfall runs them.
                                if (listener != null && listener.onCustomEvent(customEventsArray)) {
                                    // the listener handled the custom events itself
                                } else {
                                    Log.d("BravoTraBridge", "handle custom events");
                                    Banner.this.handleCustomEvents(customEventsArray);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Log.d("BravoTraBridge", "JS Bridge Error: " + e.getMessage());
            }

            @Override
            public void onCallback(String resp) {

                Log.d("BravoTraBridge", "on callback");
                Log.d("BravoTraBridge", resp);

                // Only this exact response string attaches the WebView and signals a successful
                // load.
                if (resp.equals("ad loaded")) {

                    handler = new Handler(context.getMainLooper());

                    // The child count is only logged; no decision depends on it.
                    int numOfChildren = self.getChildCount();
                    Log.d("BravoTraBridge", "num of children: " + numOfChildren);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            self.addView(webView);

                            firstLoad = false;

                            if (listener != null) {
                                listener.onBannerLoaded(self);
                            }
                        }
                    });
                } else {
                    try {
                        // Any other response is parsed as {"error":{"error":"..."}}; the two no-ad
                        // texts are both reported as "No Ad Available", other texts produce no
                        // callback, and parse failures are passed to the listener.
                        JSONObject o = new JSONObject(resp);
                        o = o.getJSONObject("error");
                        String noAd = o.getString("error");

                        if (noAd.equals("no ad returned.") || noAd.equals("No Ad Available")) {
                            listener.onBannerError(self, new Exception("No Ad Available"));
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onBannerError(self, e);
                        }
                    }
                }
            }
        });
        webView.addJavascriptInterface(bridge, "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The only page loaded here is the bundled one from startSDK, so its completion
                // marks the SDK as ready.
                internalListener.onSDKReady("sdk ready", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // data: URLs stay inside the WebView; any other navigation is cancelled by
                // returning true and opened externally through a VIEW intent.
                if(url.indexOf("data:")==0){
                    return false;
                }
                final Uri uri = Uri.parse(url);
                final Intent launchBrowser = new Intent(
                        "android.intent.action.VIEW", uri);
                handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Banner.this.context.startActivity(launchBrowser);
                    }
                });
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Page console output is mirrored to logcat, and the default handling still runs.
                String message = consoleMessage.message();
                Log.d("BravoTraConsole", "CONSOLE>>> " + message);

                return super.onConsoleMessage(consoleMessage);
            }
        });

        internalListener.setupWebView("webView set up", null);
    }

    /**
     * Loads the bundled index.html with a base URL derived from ad.js, so the page's relative
     * references resolve against it; the load finishing triggers onSDKReady.
     */
    private void startSDK() {

        String html = Utils.LoadResourceFile(context, "index.html");
        String baseJS = Utils.LoadResourceFile(context, "ad.js");
        String base = Utils.getBase(baseJS, "ad.js");

        webView.loadDataWithBaseURL(base, html, "text/html", "UTF-8", null);
    }


    /**
     * Fetches the advertising ID asynchronously; a null ID is reported as an error but still
     * counts toward readiness.
     */
    private void getAdvId() {
        MyAdvertisingIdClient idClient = new MyAdvertisingIdClient(context, new BuildNativeRequest.AndAdvIdListener() {
            @Override
            public void onIdReady(String o_andadvid) {
                if (o_andadvid == null) {
                    internalListener.onAdvIdReady(null, new Exception("o_andadvid not available"));
                } else {
                    self.o_andadvid = o_andadvid;
                    internalListener.onAdvIdReady("o_andadvid: " + o_andadvid, null);
                }
            }
        });

        idClient.execute();
    }

    /**
     * Explicit positive sizes are used directly. Otherwise the size is read on the first global
     * layout, converted from pixels to dp and truncated: 1080 px at density 3.0 gives 360.
     */
    private void getBannerSize() {

        if (adspace_width > 0 && adspace_height > 0) {
            internalListener.onLayoutReady("adspace_width :" + adspace_width + "\n" +
                            "adspace_height: " + adspace_height

                    , null);
            return;
        }

        ViewTreeObserver observer = self.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself, so the size is measured and reported only once.
                self.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                adspace_width = (int) (self.getWidth() / metrics.density);
                adspace_height = (int) (self.getHeight() / metrics.density);

                internalListener.onLayoutReady("adspace_width :" + adspace_width + "\n" +
                                "adspace_height: " + adspace_height

                        , null);
            }
        });
    }


    /**
     * Builds the JSON request string from the current settings. A missing invh or v is only
     * reported, and the request is still built. Booleans skip and debug are sent as "true" or an
     * empty string, while secure is sent as a JSON boolean.
     */
    private String buildRequest() {

        if (self.invh == null) {
            internalListener.onBuildRequest(null, new Exception("invh not defined"));
        }
        if (self.v == null) {
            internalListener.onBuildRequest(null, new Exception("v not defined"));
        }

        try {
            params.put("s", invh);
            params.put("o_andadvid", o_andadvid);
            params.put("type", type);
            params.put("adFormat", adFormat);
            params.put("autoplay", autoplay);
            params.put("skip", skip ? "true" : "");
            params.put("debug", debug ? "true" : "");
            params.put("rt", "android_app");
            params.put("adspace_width", adspace_width);
            params.put("adspace_height", adspace_height);
            params.put("adspace_strict", adspace_strict);
            params.put("v", v);
            params.put("refresh", refresh);
            params.put("secure", secure);

            // Coordinates come either from getLocation or from the public setters, and they are
            // only added when known.
            if (latitude != null)
                params.put("latitude", latitude);

            if (longitude != null)
                params.put("longitude", longitude);
        } catch (Exception e) {
            internalListener.onBuildRequest(null, e);
        }

        internalListener.onBuildRequest("request params: " + params.toString(), null);
        return params.toString();
    }

    /**
     * Uses the last known fix from the best enabled provider. A cached fix is stored without
     * calling onLocationReady. Without one, the code requests updates with a 1000 ms minimum
     * interval and 0 m distance, and the listener unregisters itself after the first fix, so it
     * records one location.
     */
    private void getLocation() {
        if(GPSEnabled) {

            criteria = new Criteria();
            bestProvider = String.valueOf(lm.getBestProvider(criteria, true)).toString();
            Location location = lm.getLastKnownLocation(bestProvider);

            if (location != null) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();

                this.longitude = String.valueOf(longitude);
                this.latitude = String.valueOf(latitude);
            }
            else {
                locationListener = new LocationListener() {
                    @SuppressWarnings("MissingPermission")
                    public void onLocationChanged(Location location) {
                        lm.removeUpdates(this);

                        double longitude = location.getLongitude();
                        double latitude = location.getLatitude();

                        Banner.this.longitude = String.valueOf(longitude);
                        Banner.this.latitude = String.valueOf(latitude);

                        internalListener.onLocationReady("longitude: " + Banner.this.longitude + "\n" +
                                "latitude: " + Banner.this.latitude, null);
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                    public void onProviderEnabled(String provider) {}
                    public void onProviderDisabled(String provider) {}

                };
                //noinspection MissingPermission
                lm.requestLocationUpdates(bestProvider, 1000, 0, locationListener);
            }
        }
        else{
            internalListener.onLocationReady(null, new Exception("Please enable location"));
        }
    }

    /**
     * Before readiness, this only records invh and sets isTryLoad. After readiness, any shown ad
     * is removed and the new request is injected.
     */
    public void load(String invh) {

        this.invh = invh;

        if (bannerReady) {
            int childCount = self.getChildCount();
            if (childCount > 0) {
                // onDestroy hides the banner, so the visibility check below is needed to show it
                // again before loading.
                onDestroy();
            }

            String options = buildRequest();

            if (self.getVisibility() == View.GONE) {
                self.setVisibility(View.VISIBLE);
            }

            loadBanner(options);
        } else {
            isTryLoad = true;
            internalListener.onBannerLoad(null, new Exception("banner not ready"));
        }
    }

    /**
     * JSONObject.quote turns the JSON text into an escaped JS string literal, so quotes in values
     * cannot break the injected call; the page reports back through window.callback.
     */
    private void loadBanner(String options) {
        // pass the options as a properly escaped JS string literal
        webView.loadUrl("javascript:loadAd(" + JSONObject.quote(options) + ",window.callback)");

        internalListener.onBannerLoad("load banner", null);
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The request sends 1 for strict sizing and 0 otherwise.
     */
    public void setStrictSize(boolean strict) {
        if (strict) {
            this.adspace_strict = 1;
        } else {
            this.adspace_strict = 0;
        }
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * The JS calls are made only after sdkReady, because the page functions exist only once the
     * page has loaded.
     */
    public void onPause() {
        webView.onPause();
        if (sdkReady) {
            webView.loadUrl("javascript:pauseVid()");
        }
    }

    public void onResume() {
        webView.onResume();
        if (sdkReady) {
            webView.loadUrl("javascript:playVid()");
        }
    }

    /**
     * Stops location updates, detaches and blanks the WebView and hides the banner. The WebView
     * itself is kept, so a later load reuses it.
     */
    public void onDestroy() {
        if (lm != null && locationListener != null) {
            lm.removeUpdates(locationListener);
        }
        self.removeView(webView);
        webView.loadUrl("javascript:clearBody()");
        self.setVisibility(GONE);

        internalListener.onBannerLoad("removed banner", null);
    }

    /**
     * Runs the custom events as a waterfall. Entries missing "class", "parameter" or "pixel" are
     * logged and skipped. The first event is tried; on error it is dropped and the next is tried;
     * when none remain, the error goes to the listener. For example, with [A, B], A failing leads
     * to B, and B loading fires B's pixel.
     */
    private void handleCustomEvents(JSONArray events) {

        Log.d("BravoTraCustomLog", "entered handle custom events");

        // The list is shared with the callbacks below, so it is reset before new events are
        // parsed.
        customEvents.clear();
        for (int i = 0; i < events.length(); i++) {
            CustomEvent ev = new CustomEvent();
            JSONObject o;
            try {
                o = events.getJSONObject(i);
                ev.className = o.getString("class");
                ev.networkId = o.getString("parameter");
                ev.pixel = o.getString("pixel");
                customEvents.add(ev);
            } catch (JSONException e) {
                Log.e("BravoTraCustomLog", "Custom event parsing error", e);
            }
        }

        final FirePixel fire = new FirePixel();

        CustomEventBannerListener customEventListener = new CustomEventBannerListener() {

            @Override
            public void onBannerError(View banner, final Exception e) {
                // The head of the list is always the event that just failed, so removing it moves
                // the waterfall to the next event.
                customEvents.removeFirst();
                if (customEvents.size() > 0) {
                    handleCustomEvent(customEvents.getFirst(), this);
                } else if (listener != null) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerError(self, e);
                        }
                    });
                }
            }

            @Override
            public void onBannerLoaded(View banner) {
                // The list is cleared after the first success, so a later load callback arrives
                // with an empty list and is ignored.
                if(customEvents.size() != 0) {
                    self.addView(banner);
                    // The pixel fired belongs to the event at the head of the list, which is the
                    // one that loaded.
                    fire.execute(customEvents.getFirst().pixel);
                    customEvents.removeFirst();

                    if (listener != null) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onBannerLoaded(self);
                            }
                        });
                    }
                    customEvents.clear();
                }
            }

            @Override
            public void onBannerClosed(View banner) {
                banner.setVisibility(View.GONE);

                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerClosed(self);
                        }
                    });
                }
            }

            @Override
            public void onBannerFinished() {

                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerFinished();
                        }
                    });
                }
            }

            @Override
            public void onBannerClicked(View banner) {

                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBannerClicked(self);
                        }
                    });
                }
            }
        };

        // If no entry parsed, no ad is available. This path runs inside a posted runnable, so it
        // calls the listener directly.
        if (customEvents.isEmpty()) {
            if (listener != null) {
                listener.onBannerError(self, new Exception("No Ad Available"));
            }
            return;
        }
        handleCustomEvent(customEvents.getFirst(), customEventListener);
    }

    /**
     * The class is resolved inside the customevents package by simple name and needs a public
     * no-argument constructor. Any lookup, creation or cast failure goes to the listener as an
     * error, which moves the waterfall on.
     */
    private void handleCustomEvent(final CustomEvent ev, final CustomEventBannerListener listener) {

        String className = ev.className;
        String networkId = ev.networkId;

        CustomEventBanner customBanner;

        try {
            Class<?> clazz = Class.forName("com.bravotra.sdk.customevents." + className);
            Constructor<?> co = clazz.getConstructor();
            customBanner = (CustomEventBanner) co.newInstance();
        } catch (Exception e) {
            listener.onBannerError(null, e);
            return;
        }

        // The adapter receives the adspace size, in dp when measured from layout, under the keys
        // "width" and "height".
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", adspace_width);
        map.put("height", adspace_height);

        customBanner.loadAd(context, listener, networkId, map);
    }
}
