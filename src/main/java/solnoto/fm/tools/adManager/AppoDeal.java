package solnoto.fm.tools.adManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dranevik.sdk.main.Targeting_402;

import java.util.ArrayList;
import java.util.List;

import solnoto.fm.TagManagerSettings;
import solnoto.fm.App;
import solnoto.fm.model.NativeItem;
import solnoto.fm.model.SolnotoUser;
import solnoto.fm.tools.Logger;

public class AppoDeal extends Advertising {

    private static boolean isInit = false;

    //Позиция следующего места в массиве для нативной рекламы
    private int nativePosition = 0;

    private HandlerThread thread;

    public AppoDeal() {
        setPlatformName(Advertising.AppoDeal_2);

        try {
            SolnotoUser user = SolnotoUser.loadUser();

            if (user != null) {
               Appodeal.getUserSettings(App.getContext())
                       .setAge(user.age)
                               .setGender(user.getGender())
                               .setOccupation(user.getOccupation())
                               .setRelation(user.getRelation());

                TagManager.getInstance(App.getContext()).getDataLayer()
                        .push(DataLayer.mapOf("event", "userHaveSocialData"));

            } else {
                Intent intent = new Intent("free.solnoto.net.receiver.social");
                App.getContext().sendBroadcast(intent);
            }

            Appodeal.setLogging(true);
            Appodeal.setAutoCache(Appodeal.NATIVE | Appodeal.BANNER, false);

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (getType() == MyAdManager.BOTTOM_AD) {
            Appodeal.onResume(App.getApp().getMainActivity(), Appodeal.BANNER);
            bannerLoaded(activity);
        }
    }

    @Override
    public void setBanner(final Activity act, RelativeLayout adPlace) {
        Appodeal.initialize(act, "YOUR_APPODEAL_APP_KEY", TagManagerSettings.getAppodealFullscreenType() | Appodeal.BANNER);
        Appodeal.setAutoCache(Appodeal.BANNER, false);

        init402();

        adPlace.removeAllViews();
        Logger.d("ADV Appodeal Banner - request");

        Appodeal.setBannerCallbacks(new MyAppodealListeners() {
            @Override
            public void onBannerLoaded(int height, boolean precache) {
                super.onBannerLoaded(height, precache);
                bannerLoaded(act);
            }

            @Override
            public void onBannerFailedToLoad() {
                super.onBannerFailedToLoad();
                Appodeal.hide(act, Appodeal.BANNER);
                listener.tryNextAd(getThis());
            }
        });

        // Если баннер уже загружен — показываем, иначе запрашиваем загрузку.
        if (Appodeal.isLoaded(Appodeal.BANNER)) {
            bannerLoaded(act);
        } else {
            Appodeal.cache(act, Appodeal.BANNER);
        }

    }

    private void bannerLoaded(final Activity activity) {
        Appodeal.show(activity, TagManagerSettings.getAppodealBannerPlace());

        // Отдельный поток для отложенного перезапроса баннера.
        thread = new HandlerThread("TimerThread");
        thread.start();
        Handler h = new Handler(thread.getLooper());

        // Выполняем задачу по другому потоку спустя 30 секунд.
        h.postDelayed(new Runnable() {
            public void run() {
                try {
                    Appodeal.cache(activity, Appodeal.BANNER);
                } finally {
                    thread.quit();
                }
            }
        }, 30 * 1000);
    }

    @Override
    public void setFullScreenAd(final Activity act) {
        Appodeal.initialize(act, "YOUR_APPODEAL_APP_KEY", TagManagerSettings.getAppodealFullscreenType());

        init402();

        Appodeal.setInterstitialCallbacks(new MyAppodealListeners());
        Appodeal.setSkippableVideoCallbacks(new MyAppodealListeners() {
            @Override
            public void onSkippableVideoShown() {
                super.onSkippableVideoShown();
                stopPlayStation();
            }

            @Override
            public void onSkippableVideoClosed(boolean finished) {
                super.onSkippableVideoClosed(finished);
                startPlayStation();
            }
        });
        Appodeal.setNonSkippableVideoCallbacks(new MyAppodealListeners() {
            @Override
            public void onNonSkippableVideoShown() {
                super.onNonSkippableVideoShown();
                stopPlayStation();
            }

            @Override
            public void onNonSkippableVideoFinished() {
                super.onNonSkippableVideoFinished();
                startPlayStation();
            }
        });

        Appodeal.show(act, TagManagerSettings.getAppodealFullscreenType());
        Logger.d("ADV Appodeal FullScreen - request");
    }

    @Override
    public void setNativeAd(final Activity act, final ArrayList<NativeItem> nativeItemSet) {
        Appodeal.setAutoCacheNativeIcons(true);
        Appodeal.initialize(act, "YOUR_APPODEAL_APP_KEY", TagManagerSettings.getAppodealFullscreenType() | Appodeal.NATIVE);
        init402();

        Appodeal.setNativeCallbacks(new MyAppodealListeners() {
            @Override
            public void onNativeLoaded(List<NativeAd> nativeAds) {
                super.onNativeLoaded(nativeAds);
                try {
                    for (NativeAd ad : nativeAds) {
                        if (nativeItemSet.get(nativePosition) != null) {
                            nativeItemSet.get(nativePosition).init(ad);
                        }
                        nativePosition++;
                    }

                    if (nativePosition < nativeItemSet.size()) {
                        Appodeal.cache(act, Appodeal.NATIVE, 1);
                    }

                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        });

        Appodeal.cache(act, Appodeal.NATIVE, 1);
    }

    /**
     * Однократная инициализация 402 Targeting и отправка социальных данных пользователя
     */
    private void init402() {
        if (TagManagerSettings.canUses402Targeting() && !isInit) {
            isInit = true;

            Targeting_402.init(App.getContext(), "YOUR_402_TARGETING_APP_ID");
            Targeting_402.setInvisibleAppAllowedHotType(Targeting_402.InvisibleAppHotType.SystemHotButton);
            Targeting_402.setShowHotOfferImmediate(false);
            Logger.d("Targeting_402.init");

            SolnotoUser solnotoUser = SolnotoUser.loadUser();
            if (solnotoUser != null) {

                JsonObject social = solnotoUser.getSocialJsonFrom402(Targeting_402.getSDKInstanceId());
                Logger.d("SocialNetworkDataPost - token = " + Targeting_402.getSDKInstanceId());

                Ion.with(App.getContext())
                        .load("POST", "http://api.402targeting.com/SocialNetworkDataPost")
                        .setJsonObjectBody(social)
                        .asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            Logger.d("402 SocialNetworkDataPost - " + result);
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Appodeal.hide(activity, Appodeal.BANNER);
        if (thread != null) {
            thread.quit();
        }

    }
}
