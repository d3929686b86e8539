package solnoto.fm.tools.adManager;

import android.app.Activity;
import androidx.annotation.Nullable;
import android.widget.RelativeLayout;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;

import solnoto.fm.TagManagerSettings;
import solnoto.fm.App;
import solnoto.fm.model.NativeItem;
import solnoto.fm.tools.Logger;

public final class MyAdManager {

    public static final int FULL_SCREEN_AD = 0;
    public static final int BOTTOM_AD = 1;
    public static final int NATIVE_AD = 2;

    private Advertising inViewAdvertising;
    private Advertising nativeAdvertising;
    private Advertising fullScreenAdvertising;

    private static volatile MyAdManager singletone;

    /**
     * Получаем уже готовый объект AdManager
     *
     * @return инициализированный объект AdManager
     */
    public static MyAdManager getInstance() {
        if (singletone == null) {
            synchronized (MyAdManager.class) {
                if (singletone == null) {
                    singletone = new MyAdManager();
                }
            }
        }
        return singletone;
    }

    /**
     * Добавляет в представления рекламу по приоритету
     *
     * @param activity    активность
     * @param adPlaceView представление куда добавиться реклама
     */
    public void addAdInView(final Activity activity, final RelativeLayout adPlaceView) {

        if (inViewAdvertising != null) {
            inViewAdvertising.onDestroy(activity);
            inViewAdvertising = null;
        }

        inViewAdvertising = getAdvertising(TagManagerSettings.getAdPriority(TagManagerSettings.AdType.Banner), inViewAdvertising);
        if (inViewAdvertising != null) {
            inViewAdvertising.setType(BOTTOM_AD);
            inViewAdvertising.setBanner(activity, adPlaceView);
            inViewAdvertising.addTryNextAdListener(new Advertising.TryNextAdListener() {
                @Override
                public void tryNextAd(Advertising lastAdv) {
                    inViewAdvertising = MyAdManager.getInstance().getAdvertising(
                            TagManagerSettings.getAdPriority(TagManagerSettings.AdType.Banner), lastAdv);
                    if (inViewAdvertising != null) {
                        inViewAdvertising.setType(BOTTOM_AD);
                        inViewAdvertising.addTryNextAdListener(this);
                        inViewAdvertising.setBanner(activity, adPlaceView);
                    }
                }
            });
        }
    }

    /**
     * Выполняется при вызове onPause
     *
     * @param activity активность
     */
    public void onPause(Activity activity) {
        if (inViewAdvertising != null) {
            inViewAdvertising.onPause(activity);
        }
    }

    /**
     * Выполняется при вызове onResume
     *
     * @param activity активность
     */
    public void onResume(Activity activity) {
        if (inViewAdvertising != null) {
            inViewAdvertising.onResume(activity);
        }
    }

    /**
     * Выполняется при вызове onDestroy
     *
     * @param activity активность
     */
    public void onDestroy(Activity activity) {
        removeAdInView(activity);
    }

    /**
     * Удаляет рекламу из представления
     *
     * @param activity активность
     */
    public void removeAdInView(Activity activity) {
        if (inViewAdvertising != null) {
            inViewAdvertising.onDestroy(activity);
            inViewAdvertising = null;
        }
    }

    /**
     * Показать полноэкранную рекламу
     *
     * @param act активность
     */
    public void showInterstitial(final Activity act) {
        if (fullScreenAdvertising != null) {
            fullScreenAdvertising.setFullScreenAd(act);
        } else {

            fullScreenAdvertising = getAdvertising(
                    TagManagerSettings.getAdPriority(TagManagerSettings.AdType.FullScreen), fullScreenAdvertising);
            if (fullScreenAdvertising != null) {

                fullScreenAdvertising.setType(FULL_SCREEN_AD);
                fullScreenAdvertising.addTryNextAdListener(new Advertising.TryNextAdListener() {
                    @Override
                    public void tryNextAd(Advertising lastAdv) {
                        lastAdv.onDestroy(act);
                        fullScreenAdvertising = getAdvertising(
                                TagManagerSettings.getAdPriority(TagManagerSettings.AdType.FullScreen), lastAdv);
                        if (fullScreenAdvertising != null) {
                            fullScreenAdvertising.setType(FULL_SCREEN_AD);
                            fullScreenAdvertising.addTryNextAdListener(this);
                            fullScreenAdvertising.setFullScreenAd(act);
                        }
                    }
                });
                fullScreenAdvertising.setFullScreenAd(act);
            }
        }
    }

    /**
     * Метод отображает нативную рекламу
     *
     * @param activity Активность
     * @param list     список мест для нативной рекламы
     */
    public void showNative(final Activity activity, final ArrayList<NativeItem> list) {

        if (nativeAdvertising != null) {
            nativeAdvertising.onDestroy(activity);
            nativeAdvertising = null;
        }

        nativeAdvertising = getAdvertising(TagManagerSettings.getAdPriority(TagManagerSettings.AdType.Native), nativeAdvertising);

        if (nativeAdvertising != null) {

            nativeAdvertising.setType(NATIVE_AD);
            nativeAdvertising.addTryNextAdListener(new Advertising.TryNextAdListener() {
                @Override
                public void tryNextAd(Advertising lastAdv) {
                    lastAdv.onDestroy(activity);
                    nativeAdvertising = getAdvertising(TagManagerSettings.getAdPriority(TagManagerSettings.AdType.Native), lastAdv);
                    if (nativeAdvertising != null) {
                        nativeAdvertising.setType(NATIVE_AD);
                        nativeAdvertising.addTryNextAdListener(this);
                        nativeAdvertising.setNativeAd(activity, list);
                    }
                }
            });
            nativeAdvertising.setNativeAd(activity, list);
        }
    }

    /**
     * Рекурсивный метод для перебора и выбора правильной рекламной системы
     *
     * @param adPriorityList лист приоритета рекламы
     * @param lastAdv        последняя рекламная система | ставить null при инициализации
     * @return вернет рекламную систему
     */
    private Advertising getAdvertising(ArrayList<String> adPriorityList, @Nullable Advertising lastAdv) {

        if (adPriorityList == null) {
            Logger.d("ADV priorityList is null");
        }

        if (adPriorityList != null && !adPriorityList.isEmpty()) {
            if (lastAdv != null && adPriorityList.size() == 1) {
                return null;
            } else {
                if (lastAdv != null) {
                    for (int i = 0; i < adPriorityList.size(); i++) {

                        if (adPriorityList.get(i).toLowerCase().equals(lastAdv.getPlatformName().toLowerCase())) {

                            int nextValue = 0;
                            if (i < adPriorityList.size() - 1) {
                                nextValue = i + 1;
                            }

                            if (nextValue == 0) {
                                Logger.d("ADV And of priority list");
                                TagManager.getInstance(App.getContext()).getDataLayer().push(DataLayer.mapOf("event", "EndAdPriorityList"));
                                return null;
                            }

                            if (adPriorityList.get(nextValue).toLowerCase().equals(Advertising.AdMob)) {
                                return new AdMob();
                            } else if (adPriorityList.get(nextValue).toLowerCase().equals(Advertising.AppoDeal_2)) {
                                return new AppoDeal();
                            } else {
                                adPriorityList.remove(nextValue);
                                return getAdvertising(adPriorityList, lastAdv);
                            }
                        }
                    }
                } else {
                    if (adPriorityList.get(0).toLowerCase().equals(Advertising.AdMob)) {
                        return new AdMob();
                    } else if (adPriorityList.get(0).toLowerCase().equals(Advertising.AppoDeal_2)) {
                        return new AppoDeal();
                    } else {
                        adPriorityList.remove(0);
                        return getAdvertising(adPriorityList, null);
                    }
                }
            }
        }

        return null;
    }
}
