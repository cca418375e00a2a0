/*
 * Lists the quotes of one author, whose fields come from intent extras, in a RecyclerView backed
 * by QuotesListAdapter. The list is read once from the Firebase Realtime Database under
 * db_quotes/<author id>, and a SearchView filters it by quote text. The results go into two lists:
 * displayList, which the adapter shows and which receives inline ad views, and the static quotes,
 * which search filters and QuoteSlideActivity pages through. Without a purchase, the activity
 * shows a native banner, ads inside lists longer than 25 quotes, and an interstitial loaded after
 * the quotes and shown on back press.
 */
package quotes.awesome.phelosophy.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.adapters.QuotesListAdapter;
import quotes.awesome.phelosophy.models.Author;
import quotes.awesome.phelosophy.models.Quote;
import quotes.awesome.phelosophy.utils.AdManager;
import quotes.awesome.phelosophy.utils.AppHelper;

public class QuotesActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private QuotesListAdapter quotesAdapter;
    /**
     * Holds a mix of Quote objects and ad views, hence the Object element type.
     */
    private ArrayList<Object> displayList;
    SearchView searchView;
    private Author author;
    /**
     * Reused for each snapshot child while parsing; only the last value remains afterwards.
     */
    private Quote quote;
    private AdManager adManager;
    /**
     * Static, so it outlives this screen and is replaced on every load; QuoteSlideActivity reads
     * it directly.
     */
    public static ArrayList<Quote> quotes;
    LinearLayout adContainer;
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    private AppHelper purchaseManager;

    /**
     * Runs on search submit, with the same matching as onQueryTextChange.
     */
    private void filterQuotes(String str){
        // Until the quotes arrive there is no list to filter.
        if (quotesAdapter == null) return;
        if(str.equals("") || TextUtils.isEmpty(str)){
            // An empty query restores displayList, including any inserted ad views.
            quotesAdapter.setItems(displayList);
        }else{
            ArrayList<Object> dataToDisplay = new ArrayList<>();
            // Searches quotes rather than displayList, so inserted ad views never appear in results.
            // Matching is a case-insensitive substring test, e.g. "LIFE" matches "life".
            for (Quote f : quotes){
                if (f.getQuote().toLowerCase().contains(str.toLowerCase())){
                    dataToDisplay.add(f);
                }
            }
            quotesAdapter.setItems(dataToDisplay);
        }
    }

    private void loadNativeBannerAd(){
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_n_b));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                adContainer.setVisibility(View.GONE);
                loadBannerAdFallback();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Uses the 120-pixel-high native banner template.
                View adView = NativeBannerAdView.render(QuotesActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                adContainer.removeAllViews();
                // Earlier views are removed first, so the container holds only this ad.
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }
    // puts a scrollable ad at positions 1, 6, 11, ... of the list
    private void insertFacebookAds(){
        // Six ads go in, at positions 1, 6, 11, 16, 21 and 26. Each insertion shifts the later
        // items, so four quotes sit between neighbouring ads. The last add needs at least 21
        // original items; the caller's check of more than 25 ensures that.
        int next = 1;
        for(int i = 0; i<=5;i++){
            AdView facebookAD = adManager.getFbScrollableAdView();
            displayList.add(next, facebookAD);
            next += 5;
        }
        // The adapter is told to rebind everything once all six ads are in place.
        quotesAdapter.notifyDataSetChanged();
    }
    private void loadAdMobInterstitial(){
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getString(R.string.AdmobInterstitial), adManager.adRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Same fallback pattern as in PreviewStatusActivity; onBackPressed checks the
                // AdMob ad first here.
                interstitialAd = adManager.getFbInterstitialAd();
                adMobInterstitial = null;
            }
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
                Log.i("Ad TAG Loaded", "onAdLoaded");
            }
        });
    }
    /**
     * Puts the banner in R.id.adView, because the native container was hidden on error.
     */
    private void loadBannerAdFallback(){
        // This local AdManager shadows the field of the same name.
        AdManager adManager = new AdManager(this);
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        final com.google.android.gms.ads.AdView adView = adManager.getAdView();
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

    public void loadQuotes(){
        // A single-value listener reads the data once; later database changes do not update the
        // list.
        FirebaseDatabase.getInstance().getReference().child("db_quotes").child(author.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot datasnapShot) {
                // Both lists are rebuilt from scratch, so a repeated callback does not duplicate
                // items.
                displayList = new ArrayList<>();
                quotes = new ArrayList<Quote>();

                for (DataSnapshot dSnap : datasnapShot.getChildren()) {
                    quote = dSnap.getValue(Quote.class);
                    if (quote != null) {
                        // The database key becomes the quote id, which QuoteSlideActivity matches
                        // against "poetry_id".
                        quote.setId(dSnap.getKey());
                    }
                    if (quote != null) {
                        quote.setAuthor_id(author.getId());
                    }
                    displayList.add(quote);
                    quotes.add(quote);
                }
                // The adapter exists only once the data arrives; the search handlers return early
                // while it is null.
                quotesAdapter = new QuotesListAdapter(QuotesActivity.this, displayList,
                        author.getName(), author.getImage(), author.getId());
                recyclerView.setAdapter(quotesAdapter);
                progressBar.setVisibility(View.GONE);
                // A list of more than 25 items is long enough for all six inserted ads; see
                // insertFacebookAds.
                if (displayList.size() > 25 && !purchaseManager.isPurchsed()){
                    insertFacebookAds();
                }
                if(!purchaseManager.isPurchsed()){
                    // The interstitial is requested only after the quotes have loaded.
                    loadAdMobInterstitial();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel, the adapter stays null, so search does nothing.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Filters on each keystroke; returning false leaves the SearchView's default handling in
        // place.
        if (quotesAdapter == null) return false;
        if(query.equals("") || TextUtils.isEmpty(query)){
            quotesAdapter.setItems(displayList);
        }else{
            ArrayList<Object> dataToDisplay = new ArrayList<>();
            for (Quote f : quotes){
                if (f.getQuote().toLowerCase().contains(query.toLowerCase())){
                    dataToDisplay.add(f);
                }
            }
            quotesAdapter.setItems(dataToDisplay);
        }
        return false;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        filterQuotes(query);
        return false;
    }
    @Override
    public void onBackPressed() {
        // The AdMob ad has priority here; the fallback is shown only if it reports that it has
        // loaded.
        if(adMobInterstitial != null){
            adMobInterstitial.show(this);
        }else if(interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
        // super runs right after show, so the screen finishes beneath the ad.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        purchaseManager = new AppHelper(this);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_quotes);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView titleView = (TextView) findViewById(R.id.label_title);
        AppCompatImageButton moreButton = findViewById(R.id.btn_more);
        AppCompatImageButton backButton = findViewById(R.id.btn_back);
        searchView = findViewById(R.id.searchView);
        searchView.setQueryHint("Search Author");
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(true);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                PopupMenu popupMenu = new PopupMenu(QuotesActivity.this, view1);
                popupMenu.getMenuInflater().inflate(R.menu.menu_quotes, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.action_more:
                                // The link comes from the "wiki" extra; a null or empty link shows
                                // the toast instead.
                                if(author != null && !TextUtils.isEmpty(author.getWiki_link()) && !author.getWiki_link().equals("")){
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(author.getWiki_link()));
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(QuotesActivity.this,"Please wait untill we fetch the info of the Author.",Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        // The author is built from intent extras, not fetched; its id selects the database branch
        // in loadQuotes.
        author = new Author();
        author.setId(getIntent().getStringExtra("id"));
        author.setName(getIntent().getStringExtra("name"));
        author.setDetails(getIntent().getStringExtra("details"));
        author.setImage(getIntent().getStringExtra("image"));
        author.setWiki_link(getIntent().getStringExtra("wiki"));

        titleView.setText(author.getName());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // The listener's callbacks run on the main thread after onCreate returns, so adManager,
        // assigned on the next line, is set before onDataChange uses it.
        loadQuotes();
        adManager = new AdManager(this);
        // Found before the purchase check below, because both branches use it.
        adContainer = (LinearLayout) findViewById(R.id.adViewNative);
        if(!purchaseManager.isPurchsed()){
            loadNativeBannerAd();
        }else{
            adContainer.setVisibility(View.GONE);
        }
    }
}
