package solnoto.fm.tools.adManager;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import solnoto.fm.model.NativeItem;
import solnoto.fm.model.StationItem;

public class Advertising {

    public static final String AdMob = "google";
    public static final String BravoTra = "bravotra";
    public static final String AppoDeal_2 = "appodeal";

    private int adType = -1;
    private String platformName = Advertising.BravoTra;

    protected TryNextAdListener listener = new TryNextAdListener() {
        @Override
        public void tryNextAd(Advertising thisAdv) {

        }
    };

    public void setType(int typeId) {
        adType = typeId;
    }

    public int getType() {
        return adType;
    }

    public void setPlatformName(String name) {
        this.platformName = name;
    }

    public String getPlatformName() {
        return platformName.toLowerCase();
    }

    /**
     * Метод устанавливает рекламу в переданное место
     *
     * @param activity    Активность
     * @param adPlaceView Место отображения рекламы
     */
    public void setBanner(Activity activity, RelativeLayout adPlaceView) {
        if (listener != null) {
            listener.tryNextAd(this);
        }
    }

    /**
     * Метод отображает нативную рекламу
     *
     * @param activity     Активность
     * @param nativeItemSet Массив доступных мест инициализации нативной рекламы
     */
    public void setNativeAd(Activity activity, ArrayList<NativeItem> nativeItemSet) {
        if (listener != null) {
            listener.tryNextAd(this);
        }
    }

    /**
     * Метод добавляет полноэкранную рекламу
     *
     * @param activity активность
     */
    public void setFullScreenAd(Activity activity) {
        if (listener != null) {
            listener.tryNextAd(this);
        }
    }

    /**
     * Метод возвращает текущую рекламу
     *
     * @return вернули this
     */
    public Advertising getThis() {
        return this;
    }

    /**
     * Метод добавляет Listener в данный экземпляр
     *
     * @param listener листенер
     */
    public void addTryNextAdListener(TryNextAdListener listener) {
        this.listener = listener;
    }

    /**
     * Метод используется для вызова ивента для рекламы для остановки воспроизведения
     */
    protected void stopPlayStation() {
        if (StationItem.selectedStationItem != null) {
            StationItem.selectedStationItem.stopPlayStation();
        }
    }

    /**
     * Метод используется для вызова ивента для рекламы для запуска воспроизведения
     */
    protected void startPlayStation() {
        if (StationItem.selectedStationItem != null) {
            StationItem.selectedStationItem.startPlayStation();
        }
    }

    public interface TryNextAdListener {
        void tryNextAd(Advertising lastAdv);
    }

    /**
     * Выполняется при вызове onPause
     * @param activity активность
     */
    public void onPause(Activity activity) {

    }

    /**
     * Выполняется при вызове onResume
     * @param activity активность
     */
    public void onResume(Activity activity) {

    }

    /**
     * Выполняется при вызове onDestroy
     * @param activity активность
     */
    public void onDestroy(Activity activity) {

    }
}
