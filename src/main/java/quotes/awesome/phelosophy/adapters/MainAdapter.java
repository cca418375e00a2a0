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

import com.bumptech.glide.h;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.QuotesActivity;
import quotes.awesome.phelosophy.activities.TopQuoutesActivity;
import quotes.awesome.phelosophy.fragments.QuoteActionSheet;
import quotes.awesome.phelosophy.models.Author;

/**
 * Mixed list: String headers matched by their resource text, and Author rows. View types are 0 for
 * the categories header, 1 for the post prompt and 2 for an author.
 */
public class MainAdapter extends RecyclerView.f<RecyclerView.c0> {
    /**
     * Static so the static holder classes can reach it. Each constructor call replaces it for
     * every instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private ArrayList<Object> items;

    public MainAdapter(Context context, ArrayList<Object> items) {
        MainAdapter.context = context;
        this.items = items;
    }

    @Override
    public int e() {
        return items.size();
    }

    @Override
    public int g(int position) {
        Object item = items.get(position);

        // Strings are compared with the current resource text, so only those two strings are valid
        // entries. Any other String or type throws.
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
    public void l(RecyclerView.c0 holder, int position) {

        // Case 1 needs no binding because its holder sets its click handler when it is created.
        switch (g(position)) {
            case 0:
                // A new HashtagAdapter is made on every bind of the header row.
                HashtagAdapter hashtagAdapter = new HashtagAdapter(context, true, false);
                ((TopQuotesHolder) holder).recyclerView.setAdapter(hashtagAdapter);

                break;
            case 1:

                break;
            case 2:
            // The default label shares the author branch. Only type 2 reaches it, since g() throws
            // on anything else.
            default:
                ((h)((h)com.bumptech.glide.b_2.t(context).q(
                        ((Author) items.get(position)).getImage()).f())
                        .W(R.drawable.circle_view)).v0(((AuthorViewHolder) holder).image);
                ((AuthorViewHolder) holder).title.setText(((Author) items.get(position)).getName());
                ((AuthorViewHolder) holder).details.setText(((Author) items.get(position)).getDetails());
                break;
        }
    }

    @Override
    public RecyclerView.c0 n(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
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
     * The list is kept by reference, so later changes made by the caller show through.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        j();
    }

    public static class PostHolder extends RecyclerView.c0 {
        PostHolder(View view) {
            super(view);

            // Opens the action sheet with the post_a_poetry text as its "post" argument.
            view.setOnClickListener(view1 -> {
                QuoteActionSheet addPhotoBottomDialogFragment =
                        QuoteActionSheet.newInstance();
                Bundle b = new Bundle();
                b.putString("post", context.getString(R.string.post_a_poetry));
                addPhotoBottomDialogFragment.j1(b);
                // context must be an androidx.appcompat.app.e here, or the cast throws.
                addPhotoBottomDialogFragment.x1(((androidx.appcompat.app.e) context).y(),
                        "Post Poetry");
            });
        }
    }

    public class AuthorViewHolder extends RecyclerView.c0 {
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
                    // Re-checks the type of the item at j() before casting it.
                    if (items.get(j()) instanceof Author) {
                        Intent intent = new Intent(context, QuotesActivity.class);
                        // These are the same extra keys that AuthorsAdapter sends to
                        // QuotesActivity.
                        intent.putExtra("id", ((Author) items.get(j())).getId());
                        intent.putExtra("name", ((Author) items.get(j())).getName());
                        intent.putExtra("image", ((Author) items.get(j())).getImage());
                        intent.putExtra("details", ((Author) items.get(j())).getDetails());
                        intent.putExtra("wiki", ((Author) items.get(j())).getWiki_link());

                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public static class TopQuotesHolder extends RecyclerView.c0 {

        RecyclerView recyclerView;
        AppCompatImageView moreButton;

        public TopQuotesHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.slide);
            recyclerView = itemView.findViewById(R.id.topQuotesList);
            // Uses the static context, so a constructor must have set it before any holder is
            // created.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TopQuoutesActivity.class);
                    // The categories label string is sent as the "type" extra.
                    intent.putExtra("type", context.getString(R.string.lbl_categories));
                    context.startActivity(intent);
                }
            });
        }
    }
}
