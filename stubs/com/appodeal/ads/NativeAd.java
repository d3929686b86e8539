// Stand-in for Appodeal's native ad (not served): what the oldest version's native card reads of one. The stand-in SDK loads placeholders of it.
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public interface NativeAd {

    String getTitle();

    String getDescription();

    float getRating();

    Bitmap getIcon();

    Bitmap getImage();

    View getProviderView(Context context);

    void registerViewForInteraction(View view);

    void unregisterViewForInteraction();
}
