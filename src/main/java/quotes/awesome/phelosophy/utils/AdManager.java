/*
 * Creates ad objects and starts loading each one at once, so callers get views that fill in later.
 * Each unit id comes from a string resource. Every view and ad is bound to the one Context given
 * to this AdManager.
 */
package quotes.awesome.phelosophy.utils;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import quotes.awesome.phelosophy.R;

/**
 * Builds and loads the AdMob and Facebook ads that the screens show, with the unit ids from the
 * string resources. Each screen attaches its own listener and fallback.
 */
public class AdManager {
    private final Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    public AdRequest adRequest() {
        // A new, empty request for each load; getAdView uses it.
        return new AdRequest.Builder().build();
    }

    public AdView getAdView() {
        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getString(R.string.AdmobBanner));
        adView.loadAd(adRequest());
        return adView;
    }

    public com.facebook.ads.AdView getFbAdView() {
        // Fixed 50-high banner; the scrollable variant below uses the 250-high rectangle size
        // instead.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, context.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    public com.facebook.ads.AdView getFbScrollableAdView() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, context.getString(R.string.fb_rectangle), AdSize.RECTANGLE_HEIGHT_250);
        adView.loadAd();
        return adView;
    }

    public InterstitialAd getFbInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_interstitial));
        // loadAd only fetches the ad; showing it is left to the caller.
        interstitialAd.loadAd();
        return interstitialAd;
    }
}
