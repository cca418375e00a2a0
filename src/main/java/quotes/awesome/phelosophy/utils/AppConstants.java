/*
 * Path of the app's folder, computed once when the class is first loaded.
 */
package quotes.awesome.phelosophy.utils;

import android.os.Environment;

public class AppConstants {
    /** The app's folder on external storage. */
    public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/PhilosophicalQuotes";
}
