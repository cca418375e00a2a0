/*
 * Binds a caller-supplied list of Quote objects to a RecyclerView, one card per quote showing its
 * text on a translucent white background.
 */
package quotes.awesome.phelosophy.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.models.Quote;

public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteViewHolder> {
    /**
     * The caller's list is kept, not copied, so changes to it show only after the caller notifies
     * this adapter.
     */
    private ArrayList<Quote> quotes;
    private Context context;

    public QuoteAdapter(Context context, ArrayList<Quote> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder quoteHolder, int i) {
        // parseColor reads #AARRGGBB, so an alpha of DF makes the card about 87% opaque white.
        quoteHolder.card.setCardBackgroundColor(Color.parseColor("#DFFFFFFF"));
        quoteHolder.quoteText.setText(quotes.get(i).getQuote());
        // A tag such as "viewRoot3" for position 3 lets this row be looked up with
        // findViewWithTag.
        quoteHolder.itemView.setTag("viewRoot"+i);
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_quote, parent, false);
        return new QuoteViewHolder(v);
    }

    public static class QuoteViewHolder extends RecyclerView.ViewHolder {
        TextView quoteText;
        CardView card;

        QuoteViewHolder(View itemView) {
            super(itemView);
            quoteText = itemView.findViewById(R.id.label_quote);
            card = itemView.findViewById(R.id.card);
        }
    }

}
