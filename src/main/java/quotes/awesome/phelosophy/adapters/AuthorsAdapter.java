/*
 * Shows a live list of authors, read from the Firebase Realtime Database node "db_authours", in a
 * RecyclerView. The constructor registers a value listener. On each snapshot it clears the list,
 * maps every child to an Author whose id is the child key, and refreshes the whole adapter.
 * onDetachedFromRecyclerView unregisters that listener, so later database changes no longer reach
 * the list. Each row loads the author image with Glide and shows the name. A tap starts
 * QuotesActivity with that author's fields as extras.
 */
package quotes.awesome.phelosophy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.QuotesActivity;
import quotes.awesome.phelosophy.models.Author;

public class AuthorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Author> authors;

    /**
     * Holds the author mapped most recently inside onDataChange; nothing else writes it.
     */
    private Author selectedAuthor;
    private final ValueEventListener authorsListener;

    public AuthorsAdapter(Context context) {
        this.context = context;
        this.authors = new ArrayList<>();
        // addValueEventListener returns the listener it was given, so this field keeps the exact
        // object that removeEventListener needs later. The listener fires once with the current
        // data and again after each change under the node.
        authorsListener = FirebaseDatabase.getInstance().getReference().child("db_authours").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                // Clearing first makes each snapshot replace the list rather than append to it. A
                // snapshot of 3 children after one of 5 leaves 3 rows, not 8.
                if (authors.size() > 0) {
                    authors.clear();
                }

                // Rows follow the order in which the snapshot yields its children.
                for (com.google.firebase.database.DataSnapshot data : dataSnapshot.getChildren()) {

                    selectedAuthor = data.getValue(Author.class);
                    if (selectedAuthor != null) {
                        // The id is taken from data.getKey() rather than from the mapped fields.
                        selectedAuthor.setId(data.getKey());
                    }
                    authors.add(selectedAuthor);
                }
                // A snapshot can add, drop or edit any number of rows, so the whole list is
                // refreshed.
                notifyDataSetChanged();
            }

            // A cancelled read leaves the current rows in place.
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {

            }
        });

    }

    /** Called when its screen is left: the author updates stop. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removal goes through a reference to the same path, using the same listener object that
        // the constructor registered.
        FirebaseDatabase.getInstance().getReference().child("db_authours").removeEventListener(authorsListener);
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast holds because onCreateViewHolder only creates AuthorHolder. The placeholder
        // shows until the image arrives, and centerCrop fills the view.
        com.bumptech.glide.Glide.with(context).load(
                authors.get(position).getImage()).placeholder(R.drawable.authour_placeholder).centerCrop()
                .into(((AuthorHolder) holder).image);
        ((AuthorHolder) holder).name.setText(authors.get(position).getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_slim_layout, parent, false);
        return new AuthorHolder(view);
    }

    /**
     * Inner class, so the click handler can read the adapter's context and authors.
     */
    public class AuthorHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        AuthorHolder(View view) {
            super(view);
            name = view.findViewById(R.id.catName);
            image = view.findViewById(R.id.catImage);

            // The row is read at click time through getAdapterPosition, so a recycled holder opens
            // the author it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, QuotesActivity.class);
                    intent.putExtra("id", authors.get(getAdapterPosition()).getId());
                    intent.putExtra("name", authors.get(getAdapterPosition()).getName());
                    intent.putExtra("image", authors.get(getAdapterPosition()).getImage());
                    intent.putExtra("details", authors.get(getAdapterPosition()).getDetails());
                    intent.putExtra("wiki", authors.get(getAdapterPosition()).getWiki_link());

                    context.startActivity(intent);
                }
            });
        }
    }

}
