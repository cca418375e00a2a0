// Stand-in for Facebook Audience Network (an ad service, not rebuilt): no native ad ever loads here,
// so what it renders is an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    /**
     * The library instead fills a template with the ad's assets.
     */
    public static View render(Context context, NativeAd nativeAd) {
        return new FrameLayout(context);
    }
}
