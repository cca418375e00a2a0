/*
 * Shows hashtag images from the "db_hashtags" node of Firebase Realtime Database in a RecyclerView
 * and opens another screen when a row is tapped. The constructor picks the query and calls
 * loadItems. loadItems reads that query once, fills the shared items list with Hashtag objects
 * and, in limited mode, a trailing view-more string, then refreshes the list. Until data arrives,
 * the item count, view type and bind methods treat the list as empty and show ten placeholder
 * rows. The view holder's click listener reads the same items list at click time to decide which
 * activity to start.
 */
package quotes.awesome.phelosophy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.PreviewStatusActivity;
import quotes.awesome.phelosophy.activities.TopQuoutesActivity;
import quotes.awesome.phelosophy.models.Hashtag;
import quotes.awesome.phelosophy.utils.AppHelper;

public class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Query query;
    private final boolean limited;
    /**
     * Holds Hashtag objects and at most one view-more string at the end; getItemViewType and the
     * click listener tell the two apart by their runtime type.
     */
    private final ArrayList<Object> items;
    /**
     * Used only for the screen height that sizes full-screen rows.
     */
    AppHelper displayHelper;
    boolean fullScreen;
    /**
     * Root node that both the limited and the full query are built from.
     */
    DatabaseReference hashtagsRef = FirebaseDatabase.getInstance().getReference().child("db_hashtags");

    public HashtagAdapter(Context context, boolean limited, boolean fullScreen) {
        this.context = context;
        displayHelper = new AppHelper(context);
        this.fullScreen = fullScreen;
        this.limited = limited;
        items = new ArrayList<>();
        // Limited mode builds the query from hashtagsRef.limitToFirst(10); otherwise the whole node is read.
        if (limited)
            query = hashtagsRef.limitToFirst(10);
        else
            query = hashtagsRef;
        // Starts the read at once, so the query must already be assigned above this call.
        loadItems();
    }

    @Override
    public int getItemCount() {
        // Once loaded, the real count is returned; for example, 10 hashtags in limited mode plus
        // the view-more entry give 11 rows.
        if (items.size() > 0)
            return items.size();
        else
            // empty rows are shown until the data has loaded
            return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a hashtag row, which is also used for placeholders before loading. Type 1 is
        // the view-more entry, found by comparing the string with the view_more resource text.
        if (items.size() > 0) {
            if (items.get(position) instanceof Hashtag) {
                return 0;
            } else {
                if (items.get(position) instanceof String)
                    if (items.get(position).equals(context.getString(R.string.view_more)))
                        return 1;
            }
        }
        // Fallback for placeholder positions and for any entry that is neither a Hashtag nor the
        // view-more string.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both view types create a HashtagViewHolder, so this cast holds for either layout.
        HashtagViewHolder viewHolder = (HashtagViewHolder) holder;

        // Placeholders and the view-more row get no binding and keep whatever their layout shows
        // by itself.
        if (items.size() > 0) {
            if (getItemViewType(position) == 0) {
                // Images are center-cropped in both modes; only the placeholder drawable differs,
                // with the colored one used for full-screen rows.
                if (fullScreen) {
                    Glide.with(context).load(((Hashtag) items.get(position)).getImage())
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_placeholder_color_primary)
                            .into(viewHolder.image);
                } else {
                    Glide.with(context).load(((Hashtag) items.get(position)).getImage())
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_placeholder)
                            .into(viewHolder.image);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Hashtag and placeholder rows use a hashtag layout, and type 1 uses row_stats.
        if (viewType == 0) {
            if (fullScreen) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hashtag_full_screen, parent, false);
                // Full-screen rows are a third of the screen tall, for example 600 px on an 1800
                // px screen, so about three fit at once.
                v.getLayoutParams().height = (displayHelper.getScreenHeight() / 3);
            } else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hastag, parent, false);

            return new HashtagViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stats, parent, false);
            return new HashtagViewHolder(v);
        }
    }

    void loadItems() {
        // A single-value read: later database changes are not picked up unless loadItems runs
        // again.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps a repeated call from appending the same hashtags twice.
                if (items.size() > 0)
                    items.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Hashtag hashTags = snapshot.getValue(Hashtag.class);
                    // Each hashtag takes its node key as id, which the click listener later sends
                    // as the "id" extra.
                    if (hashTags != null)
                        hashTags.setId(snapshot.getKey());
                    items.add(hashTags);
                }
                // trailing entry that opens the full hashtag list
                if (items.size() >= 10 && limited) {
                    // With the limit of 10, the entry is added only when the query returned all
                    // ten rows. For example, 10 results give 11 items and 7 results give 7.
                    items.add(context.getString(R.string.view_more));
                }

                // Redraws every row, replacing the ten placeholders with the loaded items.
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the items list is left as it was, so placeholders stay visible behind
                // the toast.
                Toast.makeText(context, "Some error occured. Please enable your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public class HashtagViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public HashtagViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            TextView hashtag = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder clicks do nothing. Hashtag rows open PreviewStatusActivity with
                    // "id" and "image". The view-more entry opens TopQuoutesActivity with the
                    // trending quotes type.
                    if (items.size() > 0) {
                        // getAdapterPosition is read on each click, so the entry used matches the
                        // row's current position.
                        if (items.get(getAdapterPosition()) instanceof Hashtag) {
                            Intent intent = new Intent(context, PreviewStatusActivity.class);
                            intent.putExtra("id", ((Hashtag) items.get(getAdapterPosition())).getId());
                            intent.putExtra("image", ((Hashtag) items.get(getAdapterPosition())).getImage());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TopQuoutesActivity.class);
                            intent.putExtra("type", context.getString(R.string.trendingQuotes));
                            context.startActivity(intent);
                        }
                    }
                }
            });


        }
    }


}
