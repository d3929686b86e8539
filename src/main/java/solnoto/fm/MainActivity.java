/*
 * Shows the radio station list. On each resume, if no Tag Manager container is stored yet it
 * starts SplashScreenActivity. Otherwise it fills the list, may show a one-time SolnotoNetActivity
 * prompt and resumes ads. Station JSON comes from TagManagerSettings when that text parses as an
 * array, and otherwise from STATIONS_URL through Ion. Both paths end in loadStations(String),
 * which builds StationItem views, inserts NativeItem slots at intervals set by TagManagerSettings,
 * reinserts the selected StationItem and scrolls to it, then calls fillAd. stationsLayout's
 * children and nativeItemSet are shared state: loadStations rebuilds them and fillAd reads them.
 */
package solnoto.fm;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solnoto.fm.model.NativeItem;
import solnoto.fm.model.Station;
import solnoto.fm.model.StationItem;
import solnoto.fm.tools.ContainerHolderSingleton;
import solnoto.fm.tools.Logger;
import solnoto.fm.tools.SharedPreference;
import solnoto.fm.tools.Tools;
import solnoto.fm.tools.adManager.MyAdManager;

public class MainActivity extends Activity {

    private RelativeLayout mainLayout;
    private LinearLayout stationsLayout;
    private ScrollView scrollView;
    private TextView notifyText;
    private ProgressBar progressBar;
    private RelativeLayout adPlace;

    /**
     * Holds the native ad views inserted by the current list build. It is cleared together with
     * the layout children, so showNative only receives views that are in the list.
     */
    private ArrayList<NativeItem> nativeItemSet = new ArrayList<NativeItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        stationsLayout = (LinearLayout) findViewById(R.id.stationsLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        notifyText = (TextView) findViewById(R.id.notify_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        adPlace = (RelativeLayout) findViewById(R.id.adPlace);

        // Registers this instance with App; onDestroy clears the same reference.
        App.getApp().setMainActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null holder means the splash has not stored a container, so the splash is started to
        // load one. This activity is not finished.
        if (ContainerHolderSingleton.getContainerHolder() == null) {
            Logger.d("MainActivity getContainerHolder is null - go to SplashScreenActivity");
            Intent intent = new Intent(this, SplashScreenActivity.class);
            startActivity(intent);
        } else {
            fillStation();
            // The prompt opens at most once, because the flag is saved right after starting it. It
            // is skipped when Tools.isSolnotoInstall returns true, and in that case the flag is
            // not saved.
            if (!SharedPreference.getInstance().getBool(Constants.USER_SEARCH_SOLNOTO_NET) && !Tools.isSolnotoInstall(this)) {
                Intent intent = new Intent(this, SolnotoNetActivity.class);
                startActivity(intent);
                SharedPreference.getInstance().saveBool(Constants.USER_SEARCH_SOLNOTO_NET, true);
            }

            MyAdManager.getInstance().onResume(this);
            DataLayer dataLayer = TagManager.getInstance(this).getDataLayer();
            // Pushes an openScreen event naming this class to the Tag Manager data layer on each
            // resume that has a container.
            dataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", MainActivity.class.getName()));
        }
    }

    private void fillAd() {
        // Ads are placed only once at least one row exists, so an empty or failed list gets no
        // banner. Native ads are requested only when a NativeItem was inserted.
        if (stationsLayout.getChildCount() > 0) {
            MyAdManager.getInstance().addAdInView(this, adPlace);
            if (nativeItemSet.size() > 0) {
                MyAdManager.getInstance().showNative(this, nativeItemSet);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyAdManager.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {

        // Ad teardown runs before super.onDestroy, and the reference registered in onCreate is
        // cleared.
        MyAdManager.getInstance().onDestroy(this);
        App.getApp().setMainActivity(null);
        super.onDestroy();
    }

    private void showListView() {
        stationsLayout.setVisibility(View.VISIBLE);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    private void scrollTo(final StationItem stationItem) {
        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN), so older devices get
        // no automatic scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewTreeObserver vto = scrollView.getViewTreeObserver();

            // Waits for the next layout pass because the item's position is only set once
            // stationsLayout has laid out the newly added views. The listener removes itself on
            // its first call, so the animation runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Animates scrollY from its current value to the item's Y within its parent
                    // over 1000 ms; for example, 0 to 480 moves through intermediate values on
                    // each frame.
                    ValueAnimator realSmoothScrollAnimation = ValueAnimator.ofInt(scrollView.getScrollY(), (int) stationItem.getY());
                    realSmoothScrollAnimation.setDuration(1000);
                    realSmoothScrollAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // getAnimatedValue returns an Integer from ofInt, and casting it to
                            // int unboxes it.
                            int scrollTo = (int) animation.getAnimatedValue();
                            scrollView.scrollTo(0, scrollTo);
                        }
                    });
                    realSmoothScrollAnimation.start();

                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

    }

    private void fillStation() {
        // A non-empty list is kept across resumes and only the ads are refreshed. JSON is fetched
        // only when the layout has no children.
        if (stationsLayout.getChildCount() == 0) {
            notifyText.setText(R.string.notify_loading);
            progressBar.setVisibility(View.VISIBLE);
            try {
                // Validates the Tag Manager JSON before using it; falls back to the site otherwise
                JSONArray jsonArray = new JSONArray(TagManagerSettings.getStationsJSON());
                loadStations(TagManagerSettings.getStationsJSON());
            } catch (Exception e) {
                // Every Exception is caught, not only JSONException, so any failure while reading
                // or parsing the settings leads to the site request.
                loadStationsFromSite();
            }
        } else {
            fillAd();
        }
    }

    /**
     * Appends the current Unix time in seconds to STATIONS_URL and turns off Ion's cache so each
     * request fetches fresh data. For example, 12345678 ms gives the suffix 12345.
     */
    private void loadStationsFromSite() {
        ((Builders.Any.B) ((Builders.Any.B) Ion.with(this)
                .load(Constants.STATIONS_URL + System.currentTimeMillis() / 1000))
                .noCache())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // The exception is not inspected; a null result leads to the error text.
                loadStations(result);
            }
        });


    }

    private void loadStations(JsonObject result) {
        // A null result or a missing "stations" member becomes an empty string, which new
        // JSONArray rejects, so loadStations(String) shows its error message.
        if (result != null && result.getAsJsonArray("stations") != null) {
            loadStations(result.getAsJsonArray("stations").toString());
        } else {
            loadStations("");
        }
    }

    private void loadStations(String json) {
        // Clearing the views and nativeItemSet first makes a reload replace the list instead of
        // appending to it. If nothing gets added, the next fillStation call fetches again.
        stationsLayout.removeAllViewsInLayout();
        nativeItemSet.clear();
        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject row;
            showListView();
            // secondNativeCounter is the 1-based station count after which the next native slot
            // goes. For example, with a first count of 3 and an across count of 5, slots follow
            // stations 3, 8, 13 and so on.
            int secondNativeCounter = TagManagerSettings.getNativeFirstCount();
            Station selectedStation = null;
            // The selected StationItem is a static view that survives rebuilds. Its station is
            // matched by id so that same view is reinserted instead of a new one.
            if (StationItem.selectedStationItem != null) {
                selectedStation = StationItem.selectedStationItem.getStation();
            }

            // i counts from 1 so it can be compared directly with the 1-based secondNativeCounter,
            // and each row is read at i - 1.
            for (int i = 1; i <= jsonArray.length(); i++) {

                row = jsonArray.getJSONObject(i - 1);

                Station station = new Station(row);
                if (selectedStation != null && station.getStationId() == selectedStation.getStationId()) {
                    StationItem item = StationItem.selectedStationItem;
                    // A view may have only one parent, so it is detached from its old layout
                    // before addView. The try below ignores any remaining failure to add it.
                    if (item.getParent() != null) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    try {
                        stationsLayout.addView(item);
                    } catch (Exception ignored) {
                    }
                    scrollTo(item);
                } else {
                    StationItem item = new StationItem(this, station);
                    stationsLayout.addView(item);
                }

                // A first count of 0 or less is never reached by i, so no slot is inserted. An
                // across count of 0 leaves the counter behind i after the first slot, so no
                // further slots are inserted.
                if (i == secondNativeCounter) {
                    NativeItem nativeItem = new NativeItem(this);
                    nativeItemSet.add(nativeItem);
                    stationsLayout.addView(nativeItem);
                    secondNativeCounter += TagManagerSettings.getNativeAcrossCount();
                    Logger.d("Native Init i - " + i);
                }

            }
            // fillAd runs after all rows exist, so its child-count check passes for any non-empty
            // array.
            fillAd();

            progressBar.setVisibility(View.GONE);
            notifyText.setVisibility(View.GONE);

        } catch (JSONException e) {
            progressBar.setVisibility(View.GONE);
            notifyText.setVisibility(View.VISIBLE);
            notifyText.setText(R.string.notify_error_loading);
        }

    }


    /**
     * Has the View-parameter signature an android:onClick handler needs. It repeats the
     * fillStation check, so it fetches again only when the list is empty.
     */
    public void reloadStations(View view) {
        fillStation();
    }
}
