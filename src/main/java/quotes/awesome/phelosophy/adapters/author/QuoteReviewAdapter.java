/*
 * Shows submitted quotes for review, each row with an author spinner and approve and delete
 * buttons. The constructor listens live to "db_authours". Each update rebuilds parallel name and
 * id lists and a shared spinner adapter, and only then installs the caller's quotes, so no rows
 * appear before the first author data arrives. Approve writes the text as a new quote under
 * "db_quotes/<author id>" and, on success, removes the entry from "db_posted_quotes"; delete
 * removes that entry after confirmation. The author listener is removed on detach.
 */
package quotes.awesome.phelosophy.adapters.author;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.WorkActivity;
import quotes.awesome.phelosophy.models.Author;
import quotes.awesome.phelosophy.models.Quote;

public class QuoteReviewAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 and bind never runs before the author
     * lists exist.
     */
    private ArrayList<Quote> quotes;
    /**
     * Built on WorkActivity.appContext rather than the constructor's context; it covers the wait
     * during delete and approve.
     */
    private final ProgressDialog progressDialog;
    private final Quote draft;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * authorNames and authorIds are parallel lists in the order the spinner shows, so a spinner
     * index maps to an author id by the same index.
     */
    private ArrayList<String> authorNames;
    private ArrayList<String> authorIds;
    private final ValueEventListener authorsListener;

    public QuoteReviewAdapter(Context context, ArrayList<Quote> quotes) {
        progressDialog = new ProgressDialog(WorkActivity.appContext);
        this.context = context;
        this.quotes = new ArrayList<>();
        // A single draft is shared by all rows. Spinner selections set its author id; approve
        // fills in text, id and its row's chosen author before sending it.
        draft = new Quote();

        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);

        authorsListener = FirebaseDatabase.getInstance().getReference().child("db_authours").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Fresh lists on each update, so the spinner adapter built below is tied to this
                // update's names.
                authorNames = new ArrayList<>();
                authorIds = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Author author = snapshot.getValue(Author.class);
                    // Null authors are skipped in both lists at once, which keeps their indices
                    // aligned.
                    if (author != null) {
                        author.setId(snapshot.getKey());
                        authorNames.add(author.getName());
                        authorIds.add(author.getId());
                    }
                }
                spinnerAdapter = new ArrayAdapter<>(WorkActivity.appContext, android.R.layout.simple_spinner_item, authorNames);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // The caller's quotes are installed here rather than in the constructor, so rows
                // appear only once spinner data is ready.
                QuoteReviewAdapter.this.quotes = quotes;
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    private void confirmDeletePoetry(String postKey) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Delete Poetry")
                .setMessage("Are you sure to delete the awesome? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  cancel the alert box
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        progressDialog.show();
                        // The confirmation dialog is dismissed before this call, and the progress
                        // dialog stays up until the removal completes.
                        FirebaseDatabase.getInstance().getReference()
                                .child("db_posted_quotes")
                                .child(postKey)
                                .removeValue(new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        progressDialog.dismiss();
                                        Toast.makeText(context, databaseError == null ? "Deleted successfully." : "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    private void approveQuote(Quote draft) {
        progressDialog.show();
        // Only the text is set on this new Quote, so the draft's id and author id are not stored
        // in the written node.
        Quote quote = new Quote();
        quote.setQuote(draft.getQuote());
              // push creates a new unique child key under the chosen author's node.
              FirebaseDatabase.getInstance().getReference()
                .child("db_quotes")
                .child(draft.getAuthor_id())
                .push()
                .setValue(quote)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The queue entry is removed only after the quote has been written, so a
                        // failed write never loses the submission.
                        FirebaseDatabase.getInstance().getReference().child("db_posted_quotes").child(draft.getId())
                                .removeValue(new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        progressDialog.dismiss();
                                        Toast.makeText(context, databaseError == null ? "Quote approved." : "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // When the write fails, the entry in db_posted_quotes is kept, so it can
                        // be approved again.
                        progressDialog.dismiss();
                        Toast.makeText(context, "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Called when its list takes another adapter or its screen is left: the author updates stop. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // A fresh reference to the same path works here because removal matches by the stored
        // listener object.
        FirebaseDatabase.getInstance().getReference().child("db_authours").removeEventListener(authorsListener);
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReviewViewHolder viewHolder = (ReviewViewHolder) holder;

        viewHolder.quoteText.setText(quotes.get(position).getQuote());
        viewHolder.authorSpinner.setAdapter(spinnerAdapter);
        // Selects the index whose id matches the quote's author_id; for example, with ids [a, b,
        // c] and author_id b the spinner is set to 1. With no match, the spinner keeps its default
        // selection.
        for (int i = 0; i < authorNames.size(); i++) {
            if (quotes.get(position).getAuthor_id().equals(authorIds.get(i))) {
                viewHolder.authorSpinner.setSelection(i);
            }
        }

        // Every selection writes into the shared draft, whichever row it came from; the approve
        // click below reads this row's spinner again before sending.
        viewHolder.authorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                draft.setAuthor_id(authorIds.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView parent) {

            }
        });

        viewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read from the row at click time and trimmed; the id comes from the quote
                // bound at this position, and the author from this row's spinner.
                draft.setQuote(viewHolder.quoteText.getText().toString().trim());
                draft.setId(quotes.get(position).getId());
                // For example, a spinner at index 2 gives authorIds.get(2), so the quote is
                // written under that author's node.
                draft.setAuthor_id(authorIds.get(viewHolder.authorSpinner.getSelectedItemPosition()));
                approveQuote(draft);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_awesome_review, parent, false);
        return new ReviewViewHolder(v);
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView quoteText;
        Spinner authorSpinner;
        ImageButton approveButton, deleteButton;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            approveButton = itemView.findViewById(R.id.approveBtn);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
            quoteText = itemView.findViewById(R.id.awesomeText);
            authorSpinner = itemView.findViewById(R.id.author);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the queue entry keyed by the id of the quote currently at this row's
                    // position.
                    confirmDeletePoetry(quotes.get(getAdapterPosition()).getId());
                }
            });
        }
    }
}
