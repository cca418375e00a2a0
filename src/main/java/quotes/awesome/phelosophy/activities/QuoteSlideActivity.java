/*
 * Shows quotes one per page in a ViewPager2 filled by QuoteAdapter, with next and previous
 * buttons, copy to the clipboard, share as text, and the category image from "cat_image" drawn
 * behind the pager. onCreate reads the extras, wires the buttons and then calls setupPager before
 * loadBackground, which needs the pager to be found. Copy and share locate the visible page's view
 * by the tag "viewRoot" plus its position, so they rely on QuoteAdapter tagging its page roots
 * that way. Without a purchase, a native ad fills adViewNative, and on error a banner goes into
 * the separate adView container.
 */
package quotes.awesome.phelosophy.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.adapters.QuoteAdapter;
import quotes.awesome.phelosophy.models.Quote;
import quotes.awesome.phelosophy.utils.AdManager;
import quotes.awesome.phelosophy.utils.AppHelper;

/**
 * Pages through the static list QuotesActivity.quotes, starting at the quote whose id came in
 * "poetry_id". Copy and share read the text from the visible page.
 */
public class QuoteSlideActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView nextButton, prevButton, copyButton, shareButton ;
    AppCompatImageButton backButton;
    TextView titleView;
    ViewPager2 pager;
    QuoteAdapter pagerAdapter;
    String categoryName, categoryImage;
    String poetryId;
    AppHelper purchaseManager;
    /**
     * Kept as a field so the listener's onAdLoaded can render the same instance that was loaded.
     */
    private NativeAd nativeAd;
    /**
     * Found in onCreate before loadNativeAd runs, because the listener's callbacks use it.
     */
    LinearLayout adContainer;

    private void loadNativeAd(){
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                // Hides the native slot; the fallback banner goes into a different container,
                // R.id.adView.
                adContainer.setVisibility(View.GONE);
                loadBannerAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeAdView.render(QuoteSlideActivity.this, nativeAd);
                adContainer.removeAllViews();
                // The height of 800 is in pixels, since LayoutParams take raw pixel sizes.
                adContainer.addView(adView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        // load the ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build());
    }

    private void showNextQuote() {
        // ViewPager2 clamps the index to the adapter's range, so on the last page this stays put.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    private void showPreviousQuote() {
        // On the first page, position -1 is clamped to 0.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    private void shareText(String text) {
        String shareBody = text +
                "\n Hey, I've got this beautiful inspiring quotes app: " +
                "https://play.google.com/store/apps/details?id=" +
                getPackageName();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Poetry");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // A chooser lets the user pick the target app on every share.
        startActivity(Intent.createChooser(sharingIntent, "Please Choose"));
    }

    private void loadBannerAd() {
        // This class keeps no AdManager field, so a local one is made for the fallback.
        AdManager adManager = new AdManager(this);
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        final AdView adView = adManager.getAdView();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                adContainer.addView(adManager.getFbAdView());
            }
        });
    }

    public void copyQuote(){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // If no attached page carries the tag for the current position, findViewWithTag returns
        // null and this line throws a NullPointerException.
        String quote = ((TextView)pager.findViewWithTag("viewRoot"+ pager.getCurrentItem()).findViewById(R.id.label_quote)).getText().toString();
        ClipData clip = ClipData.newPlainText("Philosophical Quotes", quote+"\n Hey, I've got this beautiful inspiring quotes app: " +"https://play.google.com/store/apps/details?id=" + getPackageName());
        Toast.makeText(this,"Copied to clipboard successfully!",Toast.LENGTH_SHORT).show();
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }
    public void setupPager(){
        // Reads the list QuotesActivity last loaded in this process. When the process was restarted
        // on this screen there is none yet, and the screen closes back to QuotesActivity.
        ArrayList<Quote> quoteArrayList = QuotesActivity.quotes;
        if (quoteArrayList == null) {
            finish();
            return;
        }
        // Every entry is checked and the last match wins; with no match the pager opens on page 0.
        // E.g. poetryId "q7" at index 3 opens page 3.
        int currentQuote = 0;
        for (int i =0; i< quoteArrayList.size(); i++){
            if(quoteArrayList.get(i).getId().equals(poetryId)){
                currentQuote = i;
            }
        }
        // The adapter gets the same static list that QuotesActivity filled, not a copy made here.
        pagerAdapter = new QuoteAdapter(this,QuotesActivity.quotes);
        pager.setAdapter(pagerAdapter);
        // Called right after setAdapter, so the pager opens on the chosen quote instead of page 0.
        pager.setCurrentItem(currentQuote);
    }

    void loadBackground(){
        // The background is set on the pager's parent, so pager must already be assigned.
        ViewGroup container = (ViewGroup)pager.getParent();
        com.bumptech.glide.Glide.with(this)
                .load(categoryImage)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Applied once the image is ready; onLoadCleared leaves the background as
                        // it is.
                        container.setBackground(resource);
                    }
                    @Override
                    public void onLoadCleared(Drawable placeholder) { }
                });
    }
    public void shareQuote(){
        // Unlike copyQuote, the text is trimmed before sharing.
        String str = ((TextView)pager.findViewWithTag("viewRoot"+ pager.getCurrentItem()).findViewById(R.id.label_quote)).getText().toString().trim();
        shareText(str);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                showNextQuote();
                break;
            case R.id.btn_prev:
                showPreviousQuote();
                break;
            case R.id.btn_copy:
                copyQuote();
                break;
            case R.id.btn_share:
                Toast.makeText(this,"Please wait..",Toast.LENGTH_SHORT).show();
                shareQuote();
                break;
            // ic_share is the id whose view is stored in shareButton and registered with this
            // listener.
            case R.id.ic_share:
                Toast.makeText(this,"Please wait..",Toast.LENGTH_SHORT).show();
                shareQuote();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_quote_slide);
        purchaseManager = new AppHelper(this);
        adContainer = (LinearLayout) findViewById(R.id.adViewNative);
        // Without a purchase the native ad loads; with a purchase the slot is hidden so it takes
        // no space.
        if(!purchaseManager.isPurchsed()){
            loadNativeAd();
        }else{
            adContainer.setVisibility(View.GONE);
        }
        // Must equal the id of a quote in the list, which QuotesActivity takes from the database
        // key.
        poetryId = getIntent().getStringExtra("poetry_id");
        categoryName = getIntent().getStringExtra("cat_name");
        categoryImage = getIntent().getStringExtra("cat_image");
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed finishes through super; finish() ensures the screen ends in any
                // case.
                onBackPressed();
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.label_title);
        titleView.setText(categoryName);
        prevButton = (ImageView)findViewById(R.id.btn_prev);
        nextButton = (ImageView)findViewById(R.id.btn_next);
        copyButton = (ImageView)findViewById(R.id.btn_copy);
        shareButton = (ImageView)findViewById(R.id.ic_share);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        pager = (ViewPager2) findViewById(R.id.pager);
        // setupPager may call finish() and return early, but loadBackground still runs afterwards.
        setupPager();
        loadBackground();
    }
}
