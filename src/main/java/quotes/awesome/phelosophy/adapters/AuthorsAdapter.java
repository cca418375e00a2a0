package quotes.awesome.phelosophy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.h;
import com.google.firebase.database.g;
import com.google.firebase.database.p;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.QuotesActivity;
import quotes.awesome.phelosophy.models.Author;

/**
 * Loads authors from "db_authours" itself and refills the list whenever that node changes.
 */
public class AuthorsAdapter extends RecyclerView.f<RecyclerView.c0> {
    private final Context context;
    private final ArrayList<Author> authors;

    private Author selectedAuthor;

    public AuthorsAdapter(Context context) {
        this.context = context;
        this.authors = new ArrayList<>();
        // The listener stays attached, so each remote update replaces the whole list.
        g.c().f().n("db_authours").c(new p() {
            @Override
            public void onDataChange(com.google.firebase.database.a_2 dataSnapshot) {

                // Clearing before the loop keeps one entry per child instead of appending a second
                // copy on every update.
                if (authors.size() > 0) {
                    authors.clear();
                }

                for (com.google.firebase.database.a_2 data : dataSnapshot.c()) {

                    // The selectedAuthor field is reused as scratch and ends up holding the last
                    // child read.
                    selectedAuthor = data.f(Author.class);
                    if (selectedAuthor != null) {
                        // The id is taken from data.d() rather than from the mapped fields.
                        selectedAuthor.setId(data.d());
                    }
                    authors.add(selectedAuthor);
                }
                j();
            }

            @Override
            public void onCancelled(com.google.firebase.database.b_2 error) {

            }
        });

    }

    @Override
    public int e() {
        return authors.size();
    }

    @Override
    public void l(RecyclerView.c0 holder, int position) {


        ((h) ((h) com.bumptech.glide.b_2.t(context).q(
                authors.get(position).getImage()).W(R.drawable.authour_placeholder)).f())
                .v0(((AuthorHolder) holder).image);
        ((AuthorHolder) holder).name.setText(authors.get(position).getName());
    }

    @Override
    public RecyclerView.c0 n(ViewGroup parent, int viewType) {
        // Every row uses a single view type and layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_slim_layout, parent, false);
        return new AuthorHolder(view);
    }

    public class AuthorHolder extends RecyclerView.c0 {
        TextView name;
        ImageView image;

        AuthorHolder(View view) {
            super(view);
            name = view.findViewById(R.id.catName);
            image = view.findViewById(R.id.catImage);

            // Sends the same extras as the author rows in MainAdapter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, QuotesActivity.class);
                    intent.putExtra("id", authors.get(j()).getId());
                    intent.putExtra("name", authors.get(j()).getName());
                    intent.putExtra("image", authors.get(j()).getImage());
                    intent.putExtra("details", authors.get(j()).getDetails());
                    intent.putExtra("wiki", authors.get(j()).getWiki_link());

                    context.startActivity(intent);
                }
            });
        }
    }

}
