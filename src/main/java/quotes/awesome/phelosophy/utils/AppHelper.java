/*
 * Small wrapper over a private "app_helper" preferences file and over the display metrics of the
 * given Context.
 */
package quotes.awesome.phelosophy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchased flag, kept in SharedPreferences (not purchased until set), and the screen size.
 */
public class AppHelper {
    private final SharedPreferences preferences;
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("app_helper", Context.MODE_PRIVATE);
    }

    public boolean isPurchsed() {
        return preferences.getBoolean("purchased", false);
    }

    public void setPurchsed(boolean purchased) {
        // apply writes to disk in the background but updates the in-memory value at once, so an
        // isPurchsed call right after sees the new flag.
        preferences.edit().putBoolean("purchased", purchased).apply();
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
