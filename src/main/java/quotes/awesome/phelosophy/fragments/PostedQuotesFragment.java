/*
 * Shows every entry under db_posted_quotes in Firebase as a live list for review. A value listener
 * registered in onViewCreated rebuilds the Quote list on each change and hands it to a new
 * QuoteReviewAdapter. onDestroyView removes that same listener from the same path and detaches the
 * adapter.
 */
package quotes.awesome.phelosophy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.adapters.author.QuoteReviewAdapter;
import quotes.awesome.phelosophy.models.Quote;

public class PostedQuotesFragment extends Fragment {

    private RecyclerView recyclerView;
    private ArrayList<Quote> quotes;
    private ValueEventListener postedListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.list_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // The title is looked up in the view returned by getActivity(), so that view must contain
        // R.id.title.
        TextView title = getActivity().findViewById(R.id.title);
        title.setText(getContext().getString(R.string.posted_quotes));

        // addValueEventListener returns the listener it was given, and it is stored so that
        // onDestroyView can remove it.
        postedListener = FirebaseDatabase.getInstance()
                .getReference()
                .child("db_posted_quotes")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {

                            // Rebuilt on each change, so entries removed remotely vanish and an
                            // empty node yields an empty list.
                            quotes = new ArrayList<>();

                            for (DataSnapshot d : snapshot.getChildren()) {
                                Quote q = new Quote();
                                // Fields are read by child key; the entry's own key from d.getKey()
                                // becomes the quote id.
                                q.setAuthor_id(d.child("author_id").getValue(String.class));
                                q.setId(d.getKey());
                                // A missing author_id or quote child gives a null field, and the
                                // entry is still added.
                                q.setQuote(d.child("quote").getValue(String.class));
                                quotes.add(q);
                            }

                            recyclerView.setAdapter(new QuoteReviewAdapter(getContext(), quotes));

                    }

                    // Cancellation is ignored, so the list keeps its last content.
                    @Override
                    public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {

                    }
                });
    }

    /** The list stops listening with its view; onViewCreated starts it again. */
    @Override
    public void onDestroyView() {
        // The reference is built again from the same path, so this path must stay identical to the
        // one used in onViewCreated for the removal to apply.
        FirebaseDatabase.getInstance().getReference().child("db_posted_quotes").removeEventListener(postedListener);
        // Detaches the adapter from the RecyclerView before the view is torn down.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fragment_fav must contain list_category, which onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_fav, container, false);
    }
}
