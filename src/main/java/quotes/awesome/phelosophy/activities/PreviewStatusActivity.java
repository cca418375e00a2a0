/*
 * Shows one image, loaded with Glide from the URL in the "image" intent extra, and offers
 * download, share and close buttons. Download first checks the storage permission, then hands the
 * URL to the system DownloadManager on a background thread. Share writes the bitmap already on
 * screen to the cache directory and sends it through a FileProvider URI. When AppHelper reports no
 * purchase, onCreate creates the AdManager and loads a banner and an interstitial. onBackPressed
 * later reads the interstitial fields and shows whichever one is ready before leaving.
 */
package quotes.awesome.phelosophy.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Random;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.utils.AdManager;
import quotes.awesome.phelosophy.utils.AppConstants;
import quotes.awesome.phelosophy.utils.AppHelper;

public class PreviewStatusActivity extends AppCompatActivity {
    /**
     * Set again from imageView's drawable on each share tap, so it always holds the image
     * currently shown.
     */
    Bitmap bitmap = null;
    ProgressBar progressBar;
    ImageView shareButton;
    ImageView downloadButton;
    ImageView closeButton;
    ImageView imageView;
    String imageUrl;
    /**
     * Bound to the main looper so the download thread can post its toast back to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created only when nothing was purchased; loadBannerAd and loadInterstitialAd both
     * dereference it, so they must only run in that case.
     */
    AdManager adManager;
    /**
     * Fallback interstitial, assigned only when the AdMob load fails; onBackPressed checks it
     * before adMobInterstitial.
     */
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    AppHelper purchaseManager;

    /**
     * Callers must have the storage permission first: the download button checks it, and
     * onRequestPermissionsResult calls this only after a grant.
     */
    private void downloadImage() {
        Toast.makeText(this, "Starting Download..", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder is created, but the request below saves into the public Downloads
                // directory, not into this folder.
                File f = new File(AppConstants.APP_DIR);
                if (!f.exists()) f.mkdirs();
                // The suffix is a random number from 0 to 9999, e.g.
                // "Phiilosophical-Quotes4821.png"; two downloads can draw the same number.
                String file_name = "Phiilosophical-Quotes" + new Random().nextInt(10000) + ".png";
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(imageUrl);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(file_name);
                request.setDescription("Downloading..");
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                // The system notification stays visible after the transfer ends, so the user can
                // open the file from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name);
                // If getSystemService returns null, nothing is queued, but the toast below is
                // still posted.
                if(downloadManager!= null){
                    downloadManager.enqueue(request);
                }
                // Toasts must be shown on the main thread. The post happens as soon as enqueue
                // returns, while the transfer itself runs in the system service.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PreviewStatusActivity.this,"Download complete.",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private void setClickListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission is missing, checkStoragePermission starts a request and
                // returns false; the download then begins from onRequestPermissionsResult.
                if (checkStoragePermission())downloadImage();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the bitmap already shown in imageView, so the image is not fetched a
                // second time. Until the image shows there is none, and the error toast is shown.
                bitmap = imageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable)imageView.getDrawable()).getBitmap() : null;
                if(bitmap != null){
                    shareBitmap(bitmap);
                }else{
                    Toast.makeText(PreviewStatusActivity.this, "Sorrry, some error occured while sharing the image. please tey again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed may show an interstitial and then finishes through super; finish()
                // ends the screen in any case.
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * Loads asynchronously; the callbacks arrive later and only set the fields that onBackPressed
     * reads.
     */
    private void loadInterstitialAd(){
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getString(R.string.AdmobInterstitial), adManager.adRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the AdManager's fallback is kept; whether it has loaded is checked
                // with isAdLoaded at back press.
                interstitialAd = adManager.getFbInterstitialAd();
                adMobInterstitial = null;
            }
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                adMobInterstitial = interstitialAd;
            }
        });
    }

    private void shareBitmap(Bitmap bitmap){
        Toast.makeText(this, "Please wait.. ", Toast.LENGTH_SHORT).show();
        // getUriForFile throws IllegalArgumentException unless the provider's configured paths
        // cover this cache subfolder.
        File cachePath = new File(getCacheDir(), "images");
        try {
            cachePath.mkdirs();
            // The name is fixed, so each share overwrites the previous file.
            File file = new File(cachePath, "shared_image.png");
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.flush();
            }
            Context context = getApplicationContext();
            Objects.requireNonNull(context);
            // The authority must match the provider declared for getPackageName() + ".provider".
            // An IllegalArgumentException from here is not caught by the IOException handler.
            Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
            shareUri(uri);
        } catch (IOException e) {
            Log.d("PreviewStatusActivity", "IOException while trying to write file for sharing: " + e.getMessage());
            Toast.makeText(this, "Sorrry, some error occured while sharing the image. please tey again later.", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareUri(Uri pathuri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, pathuri);
        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        // No chooser is used; if no app handles ACTION_SEND for images, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);
    }

    private void loadBannerAd(){
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        final AdView adView = adManager.getAdView();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is added to the container only after it loads, so an empty container
                // takes no ad space.
                adContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure the AdManager's fallback view takes the same container.
                adContainer.addView(adManager.getFbAdView());
            }
        });
    }

    /**
     * From API 23 the permission is granted at runtime; below that it was granted at install, so
     * true is returned. Request code 1 is not checked in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // The fallback is tried before the AdMob ad here, the reverse of the order in
        // QuotesActivity.
        if(interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }else if(adMobInterstitial != null){
            adMobInterstitial.show(this);
        }
        // super runs right after show, so the activity finishes while the ad covers the screen.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status-bar icons; the flag exists only from API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_preview_status);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        downloadButton = (ImageView)findViewById(R.id.btn_download);
        shareButton = (ImageView)findViewById(R.id.btn_share);
        closeButton = (ImageView) findViewById(R.id.btn_close);
        getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("image");
        imageView = (ImageView)findViewById(R.id.img_status);
        imageView.setVisibility(View.VISIBLE);
        purchaseManager = new AppHelper(this);
        // Ads are set up only for users without a purchase; adManager stays null otherwise.
        if(!purchaseManager.isPurchsed()){
            adManager = new AdManager(this);
            loadBannerAd();
            loadInterstitialAd();
        }
        // Glide loads asynchronously. Until it finishes, imageView holds no BitmapDrawable, so
        // share shows the error toast.
        com.bumptech.glide.Glide.with(this)
                .load(imageUrl)
                .into(imageView);
        setClickListeners();
        // The bar is hidden right away, not when Glide finishes loading.
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which happens when the request is interrupted, counts as a
        // denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadImage();
        } else {
            Toast.makeText(this,"Sorry, this app requires external storage permission.",Toast.LENGTH_SHORT).show();
        }
    }
}
