/*
 * Hosts the content management screens, where a signed-in user chooses authors, quotes or posted
 * quotes. clicked swaps the matching fragment into the container and records a back stack entry.
 * onCreate hides the back and edit buttons, publishes this activity through the static appContext
 * that AuthorFragment uses for Glide, and marks the app as purchased. Logout signs out, clears
 * that flag and returns to MainActivity.
 */
package quotes.awesome.phelosophy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.auth.FirebaseAuth;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.fragments.AuthorFragment;
import quotes.awesome.phelosophy.fragments.PostedQuotesFragment;
import quotes.awesome.phelosophy.fragments.QuotesFragment;
import quotes.awesome.phelosophy.utils.AppHelper;

public class WorkActivity extends AppCompatActivity {

    /**
     * Holds the most recently created WorkActivity, so the fragments can load images with Glide
     * without their own context.
     */
    public static Context appContext;
    CardView cardView;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    FirebaseAuth auth;
    AppHelper purchaseManager;
    private AppCompatImageButton logoutButton;

    /**
     * Click handler that receives the tapped card. Each matching id replaces the content of
     * container_main_WA and adds a back stack entry, so back returns to the previous screen. It
     * needs fragmentManager, which onCreate sets.
     */
    public void clicked(View view) {

        // A new transaction is needed for every click, because a committed transaction cannot be
        // reused.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {

            case R.id.post_authoursBtn_AD:
                fragmentTransaction.replace(R.id.container_main_WA, new AuthorFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.post_quotesBtn_AD:
                fragmentTransaction.replace(R.id.container_main_WA, new QuotesFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.post_requestBtn:
                fragmentTransaction.replace(R.id.container_main_WA, new PostedQuotesFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Zero entries closes the activity. One entry uses the default back handling. More entries
        // are handled by getSupportFragmentManager().popBackStack().
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackCount == 0) {
            super.onBackPressed();
            finish();
        } else if (stackCount == 1) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_work);
        // Set early so any fragment shown afterwards can use it for image loading.
        appContext = this;
        logoutButton = (AppCompatImageButton) findViewById(R.id.logoutBtn_WA);

        cardView = (CardView) findViewById(R.id.post_requestBtn);
        // The posted quotes card is forced visible whatever the layout default is.
        cardView.setVisibility(View.VISIBLE);


        ImageButton backBtn = (AppCompatImageButton) findViewById(R.id.back_btn_CAA);
        AppCompatImageButton edit = (AppCompatImageButton) findViewById(R.id.edit_btnCAA);
        edit.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);

        purchaseManager = new AppHelper(this);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_CA);

        auth = FirebaseAuth.getInstance();

        // With no signed-in user this runs the back handling; with an empty stack that closes the
        // activity, but the rest of onCreate still runs.
        if (auth.getCurrentUser() == null) {
            onBackPressed();
        }
        fragmentManager = getSupportFragmentManager();
        // Entering this screen marks the app as purchased in AppHelper, which is what makes
        // TopQuoutesActivity skip its ads; logout reverses it.
        purchaseManager.setPurchsed(true);


        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(WorkActivity.this, "Logging out..", Toast.LENGTH_SHORT).show();
                auth.signOut();
                // The flag is cleared before returning to MainActivity, so ads come back for the
                // signed-out session.
                purchaseManager.setPurchsed(false);
                startActivity(new Intent(WorkActivity.this, MainActivity.class));
                finish();
            }
        });


    }


}
