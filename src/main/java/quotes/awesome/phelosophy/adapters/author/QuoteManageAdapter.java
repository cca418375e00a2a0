/*
 * Lists one author's quotes for management, reusing the author management row layout with the
 * avatar hidden. The quote list and author id come from the caller. Delete removes
 * "db_quotes/<author id>/<quote id>" after a confirmation dialog, and edit opens a
 * ContentEditDialog loaded with the quote and the author id. Neither action changes the list held
 * here, so refreshing rows after a change is left to whoever owns that list.
 */
package quotes.awesome.phelosophy.adapters.author;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.models.Quote;
import quotes.awesome.phelosophy.utils.ContentEditDialog;

public class QuoteManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, used as given; holder positions index straight into it.
     */
    ArrayList<Quote> quotes;
    Context context;
    /**
     * Key of the author node under "db_quotes" that every delete and edit targets.
     */
    String authorId;

    public QuoteManageAdapter(Context context, ArrayList<Quote> quotes, String authorId) {
        this.context = context;
        this.quotes = quotes;
        this.authorId = authorId;
    }

    private void confirmDeleteQuote(String postKey) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Delete Poetry")
                .setMessage("Are you sure to delete this Quote? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  cancel the alert box
                       dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The path is db_quotes, then the author id, then the quote's key, so only
                        // that single quote node is removed.
                        FirebaseDatabase.getInstance()
                                .getReference()
                                .child("db_quotes")
                                .child(authorId)
                                .child(postKey)
                                .removeValue(new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                        // The dialog closes and the toast reports whether the
                                        // removal succeeded; the row itself stays until the list
                                        // owner updates it.
                                        dialog.dismiss();
                                        Toast.makeText(context, databaseError == null ? "Deleted successfully." : "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });
        //  create an alert dialog
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteEditHolder editHolder = (QuoteEditHolder) holder;
        editHolder.quoteText.setText(quotes.get(position).getQuote());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares row_author_manage with the author list, so the ids image, editBtn, deleteBtn and
        // name must all exist in that layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_author_manage, parent, false);
        return new QuoteEditHolder(v);
    }

    public class QuoteEditHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageButton editButton;
        ImageButton deleteButton;
        TextView quoteText;

        public QuoteEditHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            // Hidden, so quote rows show only the text and the two buttons.
            avatar.setVisibility(View.GONE);
            editButton = itemView.findViewById(R.id.editBtn);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
            // The layout's name view carries the quote text in this adapter.
            quoteText = itemView.findViewById(R.id.name);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quote's id is used as the child key in the delete path, and the position
                    // is taken at click time.
                    confirmDeleteQuote(quotes.get(getAdapterPosition()).getId());
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentEditDialog dialog = new ContentEditDialog(context);
                    dialog.setTitle("Edit Poetry");
                    // Not cancelable, so the dialog closes only through its own controls.
                    dialog.setCancelable(false);
                    // The dialog gets both the quote and the author id it needs to locate the node
                    // it writes back to.
                    dialog.updatePoetry(quotes.get(getAdapterPosition()), authorId);
                    dialog.show();
                }
            });

        }
    }
}
