/*
 * Shows a grid of either trending hashtags or top authors, chosen by the "type" intent extra, and
 * for users not marked as purchased it fills a banner slot and preloads an interstitial. onCreate
 * picks the adapter and column count, then starts the ad loads. The banner tries a Facebook native
 * banner first and falls back to an AdMob banner on error. The interstitial tries AdMob and, if
 * that fails, takes the Facebook interstitial from AdManager. Both interstitial fields are shared
 * state that onBackPressed reads to show whichever ad is ready before leaving.
 */
package quotes.awesome.phelosophy.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.adapters.AuthorsAdapter;
import quotes.awesome.phelosophy.adapters.HashtagAdapter;
import quotes.awesome.phelosophy.utils.AdManager;
import quotes.awesome.phelosophy.utils.AppHelper;

public class TopQuoutesActivity extends AppCompatActivity {


    TextView titleView;
    String type;
    AdManager adManager;
    LinearLayout adContainer;
    RecyclerView recyclerView;
    AppHelper purchaseManager;
    ProgressBar progressBar;
    /**
     * Set only when the AdMob load succeeds and reset to null when it fails, so onBackPressed can
     * tell whether an AdMob ad is ready.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    /**
     * Assigned only in the AdMob failure callback, so it stays null while AdMob works;
     * onBackPressed also checks isAdLoaded before showing it.
     */
    InterstitialAd fbInterstitialAd;

    /**
     * Requests a Facebook native banner with the fb_n_b placement. Once it loads, it is rendered
     * with the 120 height template into adContainer.
     */
    private void loadNativeBannerAd() {
        NativeBannerAd banner = new NativeBannerAd(this, getString(R.string.fb_n_b));
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the native slot is hidden and an AdMob banner is tried instead, in a
                // different container view.
                adContainer.setVisibility(View.GONE);
                loadAdMobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = com.facebook.ads.NativeBannerAdView.render(TopQuoutesActivity.this, banner, NativeBannerAdView.Type.HEIGHT_120);
                // Clearing first keeps a single ad view in the slot if the callback fires more
                // than once.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // The listener is attached through the load config, so onAdLoaded and onError only fire
        // for this request.
        banner.loadAd(
                banner.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    private void loadAdMobInterstitial() {
        // The ad arrives asynchronously, so adMobInterstitial stays null until onAdLoaded runs,
        // and a back press before then shows no AdMob ad.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getString(R.string.AdmobInterstitial), adManager.adRequest(),

                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Fallback: the Facebook interstitial becomes the candidate, and the AdMob
                        // field is cleared so onBackPressed does not use a stale ad.
                        fbInterstitialAd = adManager.getFbInterstitialAd();
                        adMobInterstitial = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        adMobInterstitial = ad;
                    }
                });
    }

    /**
     * Uses its own AdManager and the R.id.adContainer view, not the fields. The AdMob view is
     * added only after it loads; on failure AdManager's Facebook view is added instead.
     */
    private void loadAdMobBanner() {
        AdManager adManager = new AdManager(this);
        LinearLayout adContainer = findViewById(R.id.adContainer);
        AdView adView = adManager.getAdView();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adContainer.addView(adManager.getFbAdView());
            }


        });

    }


    @Override
    public void onBackPressed() {
        // The Facebook ad is tested first because it is only non-null after the AdMob load failed.
        // Whichever ad shows, super.onBackPressed still runs right after.
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else if (adMobInterstitial != null) {
            adMobInterstitial.show(TopQuoutesActivity.this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_top_quoutes);
        AppCompatImageButton backButton = (AppCompatImageButton) findViewById(R.id.back_btn_CAA);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the interstitial gets its chance to show, then
                // finishes explicitly.
                onBackPressed();
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.title_tv_CAA);

        purchaseManager = new AppHelper(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_CA);
        // The extra must be present, since equals is called on it directly. A value matching
        // neither string leaves the list with no adapter and no title.
        type = getIntent().getStringExtra("type");
        recyclerView = findViewById(R.id.topQuotesRecView);
        if (type.equals(getString(R.string.trendingQuotes))) {
            // Hashtags use two columns; authors below use three.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setHasFixedSize(true);
            titleView.setText(getString(R.string.trendingQuotes));
            progressBar.setVisibility(View.GONE);

            HashtagAdapter hashtagAdapter = new HashtagAdapter(this, false, true);
            recyclerView.setAdapter(hashtagAdapter);

        } else if (type.equals(getString(R.string.top_authors))) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setHasFixedSize(true);
            titleView.setText(type);
            progressBar.setVisibility(View.GONE);


            AuthorsAdapter authorsAdapter = new AuthorsAdapter(this);
            recyclerView.setAdapter(authorsAdapter);
        }
        // adManager must be assigned before loadAdMobInterstitial, which builds its request from
        // it.
        adManager = new AdManager(this);
        adContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        // Ads load only when AppHelper reports no purchase; otherwise the native slot is hidden
        // and no interstitial is ever loaded.
        if (!purchaseManager.isPurchsed()) {

            loadNativeBannerAd();
            loadAdMobInterstitial();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /** The grid's adapter stops listening with the screen. */
    @Override
    protected void onDestroy() {
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves like the back button, so it may also show an
            // interstitial.
            onBackPressed();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
