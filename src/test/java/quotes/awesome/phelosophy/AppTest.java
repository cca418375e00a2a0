/*
 * Base for the app's Robolectric tests. Before each test it clears FirebaseDatabase's cached
 * instance, so getInstance builds a new one. It also provides helpers to seed and read the tree,
 * drain the main looper, start activities, find laid-out rows and watch adapters. Most helpers end
 * with idle(), because database callbacks and view work are posted to the main looper and would
 * not yet have run when a test asserts.
 */
package quotes.awesome.phelosophy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric on a fresh database stand-in, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A picture on disk, as a picked image or an image URL. */
    static final File PICTURE = new File("src/main/res/drawable/bg_midnight.png").getAbsoluteFile();

    @Before
    public void freshDatabase() throws ReflectiveOperationException {
        // Reflection on the private static field; setting it to null is what gives each test a new
        // database object.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void seed(Object data) {
        // setValue on the root replaces the whole tree, so nothing from an earlier seed remains.
        FirebaseDatabase.getInstance().getReference().setValue(data);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (Glide, threads, tasks) finish and its answers reach the main looper. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about 4 seconds, draining the looper each time. The
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() carries the activity through create, start, resume and visible before the looper
        // is drained.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The item view at this position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // A large exact size makes the RecyclerView bind enough rows that
        // findViewHolderForAdapterPosition finds the one asked for.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the adapter hears of an author that another editor adds now. */
    static boolean hearsOfNewAuthor(RecyclerView.Adapter<?> adapter) {
        // A one-element array, so the anonymous observer can set the flag.
        boolean[] changed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Only onChanged is counted, so an adapter that reports the addition through a range
        // notification reads as false here.
        FirebaseDatabase.getInstance().getReference().child("db_authours").child("a3").setValue(Map.of("name", "Plato", "image", ""));
        idle();
        return changed[0];
    }

    /** What the database holds at this path now. */
    static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        // A single-value listener fires once and then detaches. The idle below lets it deliver
        // before result[0] is returned; without it the result would still be null.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }
}
