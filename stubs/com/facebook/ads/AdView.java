// Stand-in for Facebook Audience Network (an ad service, not rebuilt): an empty banner view that
// never fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * This makes no request; the library fetches a banner.
     */
    public void loadAd() {
    }
}
