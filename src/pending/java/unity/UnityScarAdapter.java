/*
 * Builds ad loaders for rewarded, interstitial and banner requests over one shared n9.a_2 created
 * from the placement id. The constructor passes signalHelper to the parent and assigns inherited
 * field a. Each load method builds its loader with inherited field d and the caller's listener,
 * then wraps the load call in a Runnable handed to l_2.a. Rewarded and interstitial loaders are
 * put into inherited b under adRequest.c() only when onAdLoaded fires, while the banner loader is
 * loaded with a null callback and never stored.
 */
package unity;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import g9.c_2;

import o9.e_2;
import o9.g;

import p9.b_2;

public class UnityScarAdapter extends k_2 implements f {

    /**
     * One instance shared by every loader this adapter creates.
     */
    private n9.a_2 adapter;

    public UnityScarAdapter(d_2<m_2> signalHelper, String placementId) {
        super(signalHelper);
        adapter = new n9.a_2(new f9.a_2(placementId));
        a = new b_2(adapter);

    }

    @Override
    public void e(final Context context, final c_2 adRequest, final h_2 rewardedLoadListener) {
        final e_2 loader =
                new e_2(context, adapter, adRequest, d, rewardedLoadListener);
        // The loader is built at once, but its load call happens only inside the Runnable passed
        // to l_2.a.
        l_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        loader.a(
                                new g9.b_2() {
                                    @Override
                                    public void onAdLoaded() {
                                        // Only a loader that reports onAdLoaded is put into b; one
                                        // that never reports it is not stored.
                                        UnityScarAdapter.this.b.put(adRequest.c(), loader);
                                    }
                                });
                    }
                });
    }

    @Override
    public void f(final Context context, final c_2 adRequest, final i_2 interstitialLoadListener) {
        final g loader =
                new g(context, adapter, adRequest, d, interstitialLoadListener);
        // Same pattern as the rewarded path, using g and the interstitial listener.
        l_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        loader.a(
                                new g9.b_2() {
                                    @Override
                                    public void onAdLoaded() {
                                        UnityScarAdapter.this.b.put(adRequest.c(), loader);
                                    }
                                });
                    }
                });
    }

    @Override
    public void g(Context context, RelativeLayout bannerView, c_2 scarAdapterRequest, int width,
                  int height, com.unity3d.scar.adapter.common.g scarBannerListener) {
        // Besides the shared pieces, the banner loader also gets the target view plus the
        // requested width and height.
        final o9.c_2 bannerLoader = new o9.c_2(context, bannerView, adapter, scarAdapterRequest, width, height, d, scarBannerListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // No load callback is supplied, so the banner loader is not kept in b.
                bannerLoader.a(null);
            }
        });
    }

}
