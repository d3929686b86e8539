/*
 * Loads rewarded, interstitial and banner ads. Each of g, e and f builds the matching loader
 * around one ScarAdManager, created in the constructor from the game id, and passes a Runnable
 * that starts the load to l_2.a. The constructor also sets the inherited field a to a
 * ScarAdHandler over that same manager, and every loader receives the inherited field d.
 */
package unityads;

import android.content.Context;
import android.widget.RelativeLayout;

import ads.AdLoadListener;
import ads.AdRequest;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h;
import com.unity3d.scar.adapter.common.i;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import gameconfig.ScarGameConfig;
import admanager.ScarAdManager;
import loaders.BannerLoader;
import loaders.InterstitialLoader;
import loaders.RewardedLoader;
import adhandler.ScarAdHandler;

/** Implements the common interface for ad loading */
public class ScarAdapter extends k_2 implements f_2 {

  /**
   * Shared by every loader and by the ScarAdHandler, so all ad types go through one manager
   * instance per adapter.
   */
  private ScarAdManager nativeAdapter;

  public ScarAdapter(d_2<m_2> callback, String gameId) {
    super(callback);

    this.nativeAdapter = new ScarAdManager(new ScarGameConfig(gameId));
    this.a = new ScarAdHandler(nativeAdapter);
  }

  @Override
  public void g(Context context, AdRequest request, i options) {
    RewardedLoader loader =
            new RewardedLoader(
                    context,
                    nativeAdapter,
                    request,
                    d,
                    options);

    // The load is not started here; it runs only when the Runnable handed to l_2.a is run, and the
    // listener it passes does nothing in onAdLoaded.
    l_2.a(
            new Runnable() {
              @Override
              public void run() {
                loader.load(
                        new AdLoadListener() {
                          @Override
                          public void onAdLoaded() {}
                        });
              }
            });
  }

  @Override
  public void e(Context context, AdRequest request, h options) {
    InterstitialLoader loader =
            new InterstitialLoader(
                    context,
                    nativeAdapter,
                    request,
                    d,
                    options);

    // Same deferred pattern as the rewarded path, with the interstitial loader and its options
    // type.
    l_2.a(
            new Runnable() {
              @Override
              public void run() {
                loader.load(
                        new AdLoadListener() {
                          @Override
                          public void onAdLoaded() {}
                        });
              }
            });
  }

  /**
   * Banner loading uses the holder, width, height and size given by the caller, and its load
   * receives null in place of a listener.
   */
  @Override
  public void f(
          Context context,
          RelativeLayout adHolder,
          AdRequest request,
          int width,
          int height,
          g_2 bannerAdSize) {
    BannerLoader loader =
            new BannerLoader(
                    context,
                    adHolder,
                    nativeAdapter,
                    request,
                    width,
                    height,
                    d,
                    bannerAdSize);

    l_2.a(
            new Runnable() {
              @Override
              public void run() {
                loader.load(null);
              }
            });
  }
}
