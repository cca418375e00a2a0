/*
 * Shows a live list of the quotes in one category. The category id and name come from the fragment
 * arguments, and a Firebase value listener on that category's node under db_quotes rebuilds the
 * whole list on each change and installs a new QuoteManageAdapter. The query and listener are kept
 * in fields so that onDestroyView can detach them. The add button opens a ContentEditDialog set up
 * to create an entry in the same category. Without arguments no query is made, the list stays
 * empty and the add button passes a null category id.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.WorkActivity;
import quotes.awesome.phelosophy.adapters.author.QuoteManageAdapter;
import quotes.awesome.phelosophy.models.Quote;
import quotes.awesome.phelosophy.utils.ContentEditDialog;

public class CategoryQuotesFragment extends Fragment {

    private String categoryId;
    private RecyclerView recyclerView;
    private ArrayList<Quote> quotes;
    private Quote currentQuote;
    private FloatingActionButton addButton;

    private QuoteManageAdapter adapter;
    private Query quotesQuery;
    private ValueEventListener quotesListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle b = getArguments();
        addButton = view.findViewById(R.id.btn_add_content);
        recyclerView = view.findViewById(R.id.list_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        if (b != null) {
            categoryId = b.getString("id");
            String name = b.getString("name");
            // The title view is looked up in the hosting activity, so that activity's layout must
            // contain R.id.title.
            TextView title = getActivity().findViewById(R.id.title);
            title.setText(name);


            // The query delivers at most 10 children taken from the end by key, so a category with
            // 25 entries shows only the last 10.
            quotesQuery = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("db_quotes")
                    .child(categoryId)
                    .limitToLast(10)
                    .orderByKey();
            quotesListener = quotesQuery.addValueEventListener(new ValueEventListener() {



                        // Cancellation is ignored, so the list keeps whatever it last showed.
                        @Override
                        public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {

                        }

                        @Override
                        public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {

                            // The list is rebuilt from scratch each time, so entries removed
                            // remotely disappear and an empty node gives an empty list.
                            quotes = new ArrayList<>();

                            for (DataSnapshot d : snapshot.getChildren()) {
                                currentQuote = d.getValue(Quote.class);
                                // A null value skips setId but is still added to the list.
                                if (currentQuote != null) {
                                    currentQuote.setId(d.getKey());
                                }
                                quotes.add(currentQuote);
                            }
                            // A new adapter is built on every update, and it receives categoryId
                            // along with the list.
                            adapter = new QuoteManageAdapter(getContext(),quotes,categoryId);

                            recyclerView.setAdapter(adapter);
                        }




                    });
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on the static WorkActivity.appContext, not on this
                // fragment's context.
                final ContentEditDialog dialog = new ContentEditDialog(WorkActivity.appContext);
                // categoryId is null here when the fragment had no arguments.
                dialog.createPoetry(categoryId);

                dialog.show();
            }
        });

    }

    /** The list stops listening with its view; onViewCreated starts it again. */
    @Override
    public void onDestroyView() {
        // quotesQuery is null when there were no arguments, because no listener was added in that
        // case.
        if (quotesQuery != null) quotesQuery.removeEventListener(quotesListener);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment_categories layout must contain btn_add_content and list_category, since
        // onViewCreated looks both up.
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }
}
