/*
 * Shows the fragment_fav layout holding an AuthorManageAdapter list. The adapter gets a callback
 * that clicks the row at a given position, so code that only knows a position ends up in the same
 * handler as a tap on that row.
 */
package quotes.awesome.phelosophy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.adapters.author.AuthorManageAdapter;

/**
 * Lists the authors; opening one, or its edit button, shows its quotes in CategoryQuotesFragment.
 */
public class QuotesFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.list_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The position is turned into a view holder only when the callback runs, so the row must
        // be laid out by then.
        recyclerView.setAdapter(new AuthorManageAdapter(getContext(),
                position -> recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick()));
    }

    /** The list's adapter stops listening with the view; onViewCreated makes a new one. */
    @Override
    public void onDestroyView() {
        ((RecyclerView) getView().findViewById(R.id.list_category)).setAdapter(null);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_fav, container, false);
    }
}
