/*
 * Shows one author's quotes in a RecyclerView, with ad views mixed into the same list. Quote items
 * get type 0 and a card; any other item gets type 1 and is placed as an AdView inside an ad
 * holder. The favourite icon is read from FavouriteDbHelper on each bind. The heart button toggles
 * it, saving the quote with the author id and category name given to the constructor. Tapping a
 * card or its open button starts QuoteSlideActivity, and share sends the text with a store link.
 */
package quotes.awesome.phelosophy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.QuoteSlideActivity;
import quotes.awesome.phelosophy.database.FavouriteDbHelper;
import quotes.awesome.phelosophy.models.Quote;

public class QuotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FavouriteDbHelper database;
    /**
     * Passed on to QuoteSlideActivity and stored with each saved favourite.
     */
    private final String categoryName;
    private final String categoryImage;
    /**
     * Stored as the author id of each favourite added from this list.
     */
    private final String authorId;
    private final Context context;
    private ArrayList<Object> items;

    public QuotesListAdapter(Context context, ArrayList<Object> items,
                             String categoryName, String categoryImage, String authorId) {
        this.context = context;
        this.items = items;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.authorId = authorId;

        database = new FavouriteDbHelper(context);
    }

    private void shareQuote(String quote) {
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String s = "" + quote + "\nGet this Beautiful Quotes App: " + url;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Share Poetry");
        share.putExtra(Intent.EXTRA_TEXT, s);
        context.startActivity(Intent.createChooser(share, "Please Choose"));
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-Quote item becomes type 1, and onBindViewHolder casts it to AdView, so the
        // list may hold only Quote and AdView objects.
        if (items.get(position) instanceof Quote) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            QuoteHolder quoteHolder = ((QuoteHolder) holder);

            quoteHolder.quoteText.setText(((Quote) items.get(position)).getQuote());

            // Posted so the check runs after layout, when getLineCount reflects the new text. A
            // 12-line quote is capped at 8; a 5-line one is left alone.
            quoteHolder.quoteText.post(new Runnable() {
                @Override
                public void run() {

                    if (quoteHolder.quoteText.getLineCount() > 8) {
                        quoteHolder.quoteText.setMaxLines(8);
                    }
                }
            });

            // Rechecked on every bind because holders are reused across quotes.
            if (database.getPoetryById(((Quote) items.get(position)).getId())) {
                quoteHolder.favButton.setImageResource(R.drawable.ic_favorite_24dp);
            } else {
                quoteHolder.favButton.setImageResource(R.drawable.ic_favorite_border_24dp);
            }
        } else {

            AdHolder adHolder = (AdHolder) holder;

            // One AdView object per list slot; a view can have only one parent, hence the
            // detaching below.
            AdView adView = (AdView) items.get(position);
            // adHolder.itemView must be a ViewGroup, or this cast fails.
            ViewGroup parent = (ViewGroup) adHolder.itemView;
            // Remove the previous ad view
            if (parent.getChildCount() > 0) {
                parent.removeAllViews();
            }
            // Remove a previously nested ad view
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Add the ad view to this item
            parent.addView(adView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quotes_layout_recycler, parent, false);
            holder = new QuoteHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_holder, parent, false);
            holder = new AdHolder(view);
        }

        return holder;
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View view) {
            super(view);
        }
    }

    public class QuoteHolder extends RecyclerView.ViewHolder {
        ImageView shareButton;
        ImageView favButton;
        ImageView openButton;
        TextView quoteText;
        /**
         * Holds the same view as the base class itemView, so the open button can trigger the row
         * click.
         */
        View itemView;

        QuoteHolder(View view) {
            super(view);
            this.itemView = view;
            favButton = view.findViewById(R.id.favouriteQuote);
            quoteText = view.findViewById(R.id.text);
            shareButton = view.findViewById(R.id.shareQuote);
            openButton = view.findViewById(R.id.openQuote);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, QuoteSlideActivity.class);
                    // The row is read at click time, so a recycled holder opens the quote it now
                    // shows.
                    intent.putExtra("poetry_id", ((Quote) items.get(getAdapterPosition())).getId());
                    intent.putExtra("cat_image", categoryImage);
                    intent.putExtra("cat_name", categoryName);
                    context.startActivity(intent);
                }
            });

            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggle: a saved quote is removed. Otherwise it is added, and the icon and
                    // toast change only when addFavourite reports success.
                    if (database.getPoetryById(((Quote) items.get(getAdapterPosition())).getId())) {
                        database.removePoetryById(((Quote) items.get(getAdapterPosition())).getId());
                        favButton.setImageResource(R.drawable.ic_favorite_border_24dp);
                        Toast.makeText(context, "Favourite Removed.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (database.addFavourite(((Quote) items.get(getAdapterPosition())).getId(),
                                ((Quote) items.get(getAdapterPosition())).getQuote(), authorId, categoryName)) {

                            favButton.setImageResource(R.drawable.ic_favorite_24dp);
                            Toast.makeText(context, "Favourite Saved.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                    shareQuote(((Quote) items.get(getAdapterPosition())).getQuote());
                }
            });

            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delegates to the row listener, so both taps open the same screen with the
                    // same extras.
                    itemView.callOnClick();
                }
            });
        }
    }
}
