/*
 * Feeds the home screen RecyclerView from one mixed list. The list holds a categories label
 * string, a post-poetry label string and Author objects. getItemViewType maps these to types 0, 1
 * and 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Type 0 is
 * a horizontal strip backed by a HashtagAdapter with a button to TopQuoutesActivity. Type 1 opens
 * a QuoteActionSheet in post mode. Type 2 shows an author and opens QuotesActivity. The context
 * lives in a static field so the static holders can use it, and each new adapter overwrites it.
 */
package quotes.awesome.phelosophy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.QuotesActivity;
import quotes.awesome.phelosophy.activities.TopQuoutesActivity;
import quotes.awesome.phelosophy.fragments.QuoteActionSheet;
import quotes.awesome.phelosophy.models.Author;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private ArrayList<Object> items;

    public MainAdapter(Context context, ArrayList<Object> items) {
        MainAdapter.context = context;
        // The caller's list is kept by reference, not copied.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        // Strings are matched by value against the current resources. An item equal to
        // lbl_categories gives 0. Any other String, or any other type, reaches the throw below.
        if (item instanceof String && ((String) item).equals(context.getString(R.string.post_a_poetry))) {
            return 1;
        } else if (item instanceof String && ((String) item).equals(context.getString(R.string.lbl_categories))) {
            return 0;
        } else if (item instanceof Author) {
            return 2;
        }
        throw new IllegalStateException("Unexpected value: onViewBinder");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0:
                // A new HashtagAdapter is created on each bind, so the strip gets a fresh adapter
                // whenever the row is rebound.
                HashtagAdapter hashtagAdapter = new HashtagAdapter(context, true, false);
                ((TopQuotesHolder) holder).recyclerView.setAdapter(hashtagAdapter);

                break;
            // Nothing to bind: the post row has no per-item data, and its click is set in
            // PostHolder.
            case 1:

                break;
            case 2:
            // The default label shares the author branch. Only type 2 reaches it, since getItemViewType() throws
            // on anything else.
            default:
                // The cast is sound because type 2 is only returned for Author items.
                com.bumptech.glide.Glide.with(context).load(
                        ((Author) items.get(position)).getImage()).centerCrop()
                        .placeholder(R.drawable.circle_view).into(((AuthorViewHolder) holder).image);
                ((AuthorViewHolder) holder).title.setText(((Author) items.get(position)).getName());
                ((AuthorViewHolder) holder).details.setText(((Author) items.get(position)).getDetails());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            // Cases mirror the values returned by getItemViewType.
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_quotes_layout, parent, false);
                return new TopQuotesHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_quote_post, parent, false);
                return new PostHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_layout, parent, false);
                return new AuthorViewHolder(view);
            default:
                throw new IllegalStateException("Unexpected value: onViewBinder");
        }
    }

    /**
     * Swaps in a new list and redraws every row, since the types may all have shifted.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Static, so it reaches the adapter only through the static context.
     */
    public static class PostHolder extends RecyclerView.ViewHolder {
        PostHolder(View view) {
            super(view);

            // Opens the action sheet with the share text as its "post" argument, which selects the post form.
            view.setOnClickListener(view1 -> {
                QuoteActionSheet sheet =
                        QuoteActionSheet.newInstance();
                Bundle b = new Bundle();
                b.putString("post", context.getString(R.string.share));
                sheet.setArguments(b);
                // context must be an androidx.appcompat.app.AppCompatActivity here, or the cast throws.
                sheet.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(),
                        "Post Poetry");
            });
        }
    }

    /**
     * Inner class, so the click handler can read items.
     */
    public class AuthorViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView details;
        ImageView image;

        AuthorViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.catName);
            details = view.findViewById(R.id.authorDetails);
            image = view.findViewById(R.id.catImage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-checks the type of the item at getAdapterPosition() before casting it.
                    if (items.get(getAdapterPosition()) instanceof Author) {
                        Intent intent = new Intent(context, QuotesActivity.class);
                        intent.putExtra("id", ((Author) items.get(getAdapterPosition())).getId());
                        intent.putExtra("name", ((Author) items.get(getAdapterPosition())).getName());
                        intent.putExtra("image", ((Author) items.get(getAdapterPosition())).getImage());
                        intent.putExtra("details", ((Author) items.get(getAdapterPosition())).getDetails());
                        intent.putExtra("wiki", ((Author) items.get(getAdapterPosition())).getWiki_link());

                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Static holder. Its layout manager is set once here, not on every bind.
     */
    public static class TopQuotesHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        AppCompatImageView moreButton;

        public TopQuotesHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.slide);
            recyclerView = itemView.findViewById(R.id.topQuotesList);
            // Horizontal and not reversed; it uses the shared static context.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Tells RecyclerView that content changes do not resize the strip itself.
            recyclerView.setHasFixedSize(true);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TopQuoutesActivity.class);
                    // The trending quotes string is sent as the "type" extra, which selects the hashtag grid.
                    intent.putExtra("type", context.getString(R.string.trendingQuotes));
                    context.startActivity(intent);
                }
            });
        }
    }
}
