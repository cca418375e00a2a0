/*
 * Opens MainActivity, runs the work queued on the main looper, then lays out the home RecyclerView
 * so view holders exist. It prints the app name, the row count and one line per row: the author's
 * name, the holder's class, or a note that the row lies off screen.
 */
package quotes.awesome.phelosophy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quotes.awesome.phelosophy.activities.MainActivity;
import quotes.awesome.phelosophy.adapters.MainAdapter;

/**
 * Starts the app: MainActivity under Robolectric, against the stand-ins, with the database loaded
 * from the JSON file that -Dfirebase.database.json names (README); prints the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        MainAdapter adapter = (MainAdapter) list.getAdapter();
        // measure(0, 0) is an unspecified spec; layout then gives the list 480 by 4000 pixels.
        // Positions outside that area have no holder and print as below the screen.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        System.out.println("Home of " + main.getString(R.string.app_name) + ", " + adapter.getItemCount() + " rows:");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            System.out.println("  " + i + ": " + (holder == null ? "(below the screen)" : holder instanceof MainAdapter.AuthorViewHolder
                    ? "author " + ((android.widget.TextView) holder.itemView.findViewById(R.id.catName)).getText()
                    : holder.getClass().getSimpleName()));
        }
    }
}
