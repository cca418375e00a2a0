/*
 * Lists the quotes saved as favourites in the local FavouriteDbHelper database, as a BaseAdapter.
 * The constructor loads every row from getFav() into memory once. After that, the list changes
 * only through a row's remove button, which deletes from the database and from the list together.
 * Each row also offers sharing through the system chooser, with the quote plus a store link. A
 * "more" button lifts the text's line limit.
 */
package quotes.awesome.phelosophy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.database.FavouriteDbHelper;
import quotes.awesome.phelosophy.models.Quote;

public class FavouritesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Quote> favourites = new ArrayList<>();

    /**
     * Bound to the main looper, so removal work posted here runs on the UI thread after the click
     * handler returns.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private FavouriteDbHelper database;

    public FavouritesAdapter(Context context) {
        this.context = context;
        database = new FavouriteDbHelper(context);

        // Each row is read by column name into a Quote holding the id, the author id and the text.
        Cursor cursor = database.getFav();
        if (cursor != null) {
            // On an empty cursor, moveToFirst fails and isAfterLast is true, so no quote is added.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Quote quote = new Quote();
                quote.setId(cursor.getString(cursor.getColumnIndex(FavouriteDbHelper.COL_P_ID)));
                quote.setAuthor_id(cursor.getString(cursor.getColumnIndex(FavouriteDbHelper.COL_CAT_ID)));
                quote.setQuote(cursor.getString(cursor.getColumnIndex(FavouriteDbHelper.COL_P_TEXT)));
                favourites.add(quote);
                cursor.moveToNext();
            }
            cursor.close();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return favourites.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; the row data is reached only through favourites by
        // index.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after a removal.
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the recycled view is ignored, which is what
        // the lint suppression covers. Every listener below captures position i.
        View row = LayoutInflater.from(context).inflate(R.layout.layout_single_item_fav, viewGroup, false);

        final TextView titleTv = row.findViewById(R.id.text);
        titleTv.setText(favourites.get(i).getQuote().trim());
        final ImageView shareButton = row.findViewById(R.id.shareQuote);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the text at captured position i.
                shareQuote(favourites.get(i).getQuote());
                Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
            }
        });

        final ImageView removeButton = row.findViewById(R.id.removeFav);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id and element are read when the runnable runs. remove(Object) drops
                        // the first element equal to it. The notify then rebuilds all rows, so the
                        // captured positions match the shortened list again.
                        database.removePoetryById(favourites.get(i).getId());
                        favourites.remove(favourites.get(i));
                        notifyDataSetChanged();
                        Toast.makeText(context, "Removed item.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        final ImageView moreButton = row.findViewById(R.id.more);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.MAX_VALUE removes the line cap from the layout. INVISIBLE hides the
                // button but keeps its space, so the row does not reflow.
                titleTv.setMaxLines(Integer.MAX_VALUE);
                moreButton.setVisibility(View.INVISIBLE);
            }
        });

        return row;
    }

    private void shareQuote(String quote) {
        // Built from the package name, so the link points to this app's store page.
        String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String s = "" + quote + "\nGet this Beautiful Poetry App: " + url;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Share Poetry");
        share.putExtra(Intent.EXTRA_TEXT, s);
        // createChooser makes the user pick a target every time instead of using a default app.
        context.startActivity(Intent.createChooser(share, "Please Choose"));
    }
}
