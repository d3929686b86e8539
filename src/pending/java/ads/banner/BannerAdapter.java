package ads.banner;

import android.content.Context;
import android.widget.RelativeLayout;

import adunit.AdUnit;

import adquery.AdListener;
import adquery.AdQueryProvider;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h;
import com.unity3d.scar.adapter.common.i;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import adrequest.AdRequestFactory;

import adloader.BannerLoader;
import adloader.InterstitialAdLoader;
import adloader.RewardedAdLoader;

import ads.query.AdQueryGenerator;

/**
 * Класс-адаптер, загружающий рекламу поверх базового Unity-адаптера
 */
public class BannerAdapter extends k_2 implements f_2 {

    /**
     * Single request factory bound to the ad unit; shared by the query generator and every loader
     * this adapter creates.
     */
    private AdRequestFactory client;

    /**
     * Создает адаптер для указанного рекламного юнита
     *
     * @param afl      объект, передаваемый базовому адаптеру и загрузчикам рекламы
     * @param adUnitId ID рекламного юнита, для которого будет использоваться адаптер
     */
    public BannerAdapter(final d_2<m_2> afl, String adUnitId) {
        // The base adapter must receive the listener source before the loaders below read its
        // field d.
        super(afl);
        this.client = new AdRequestFactory(new AdUnit(adUnitId));
        // Field a belongs to the base adapter; it is assigned here so that queries are built from
        // the same request factory as the loads.
        this.a = new AdQueryGenerator(client);
    }

    /**
     * Создает и загружает межстраничную рекламу с помощью InterstitialAdLoader
     *
     * @param context  текущий Android-контекст
     * @param provider информация о рекламном запросе
     * @param listener слушатель взаимодействий с рекламой
     */
    @Override
    public void e(Context context, AdQueryProvider provider, h listener) {
        // The loader is created on the calling thread, but loading is deferred to the Runnable
        // handed to l_2.a.
        final InterstitialAdLoader loader = new InterstitialAdLoader(context, client, provider, d, listener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                // The passed AdListener ignores onAdLoaded; results reach the caller only through
                // the listener given to the loader.
                loader.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }
                });
            }
        });
    }

    /**
     * Создает и загружает Banner с помощью BannerLoader
     *
     * @param context    текущий Android-контекст
     * @param adLayout   слой, в который будет загружен баннер
     * @param provider   информация о рекламном запросе
     * @param gameWidth  ширина рекламной зоны
     * @param gameHeight высота рекламной зоны
     * @param listener   слушатель взаимодействий с рекламой
     */
    @Override
    public void f(Context context, RelativeLayout adLayout, AdQueryProvider provider, int gameWidth, int gameHeight, final g_2 listener) {
        // Width and height are passed to the loader unchanged, without any checks here.
        final BannerLoader BannerLoader = new BannerLoader(context, adLayout, client, provider, gameWidth, gameHeight, d, listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // Unlike the interstitial and rewarded paths, the banner is loaded with a null
                // AdListener.
                BannerLoader.load(null);
            }
        });
    }

    /**
     * Создает и загружает рекламу с вознаграждением с помощью RewardedAdLoader
     *
     * @param context  текущий Android-контекст
     * @param provider информация о рекламном запросе
     * @param listener слушатель взаимодействий с рекламой
     */
    @Override
    public void g(Context context, AdQueryProvider provider, i listener) {
        // Same pattern as the interstitial path: build now, load inside the Runnable passed to
        // l_2.a.
        final RewardedAdLoader loader = new RewardedAdLoader(context, client, provider, d, listener);

        l_2.a(new Runnable() {
            @Override
            public void run() {
                loader.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }
                });
            }
        });
    }
}
