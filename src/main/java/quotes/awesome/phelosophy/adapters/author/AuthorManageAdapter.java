/*
 * Lists authors from the "db_authours" node for management, each row showing a name and avatar
 * with edit and delete buttons. The constructor attaches a live listener whose updates rebuild the
 * static authors list and refresh the rows, so database changes appear without a reload;
 * onDetachedFromRecyclerView removes that listener. Delete runs through a confirmation dialog and
 * a chain of Storage and database removals. Edit passes the row position to the
 * OnPositionSelectedListener. Tapping a row swaps a CategoryQuotesFragment into the host
 * activity's container.
 */
package quotes.awesome.phelosophy.adapters.author;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.fragments.CategoryQuotesFragment;
import quotes.awesome.phelosophy.listeners.OnPositionSelectedListener;
import quotes.awesome.phelosophy.models.Author;

public class AuthorManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by all instances and readable from outside; each new adapter
     * replaces it with a fresh list.
     */
    public static ArrayList<Author> authors;
    OnPositionSelectedListener listener;
    private final Context context;
    /**
     * Overwritten for each child the listener parses, so it ends up holding the last author read.
     */
    private Author selectedAuthor;
    private ProgressDialog progressDialog;
    private final DatabaseReference authorsRef;
    /**
     * Kept so the exact listener object can be removed when the list is detached.
     */
    private final ValueEventListener authorsListener;


    public AuthorManageAdapter(Context context, OnPositionSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        authors = new ArrayList<>();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);

        authorsRef = FirebaseDatabase.getInstance().getReference().child("db_authours");
        // addValueEventListener delivers the current data and then every later change, so this
        // callback runs repeatedly until the listener is removed.
        authorsListener = authorsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on every update, so row positions follow the
                // order of the snapshot's children.
                if (authors.size() > 0)
                    authors.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    selectedAuthor = snapshot.getValue(Author.class);
                    // The node key becomes the author id, which the delete chain and the row click
                    // both use.
                    selectedAuthor.setId(snapshot.getKey());
                    authors.add(selectedAuthor);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Deletion runs in a fixed order: image in Storage, then the author node, then
     * "db_quotes/<author id>". Each step starts only when the previous one succeeds.
     */
    private void confirmDelete(Author author) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Delete Author?")
                .setMessage("Are you sure to delete the author? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  cancel the alert box
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getReferenceFromUrl expects the author's image to be a Storage URL. If
                        // the image delete fails, the else branch shows an error and nothing in
                        // the database is touched.
                        FirebaseStorage.getInstance().getReferenceFromUrl(author.getImage())
                                .delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    FirebaseDatabase.getInstance().getReference().child("db_authours")
                                            .child(author.getId()).removeValue(new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            // A failed author removal ends the chain here, so the
                                            // quotes under that author id are left in place.
                                            if (databaseError != null) {
                                                Toast.makeText(context, "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The author's quotes are removed only after the
                                            // author node removal has succeeded.
                                            FirebaseDatabase.getInstance().getReference()
                                                    .child("db_quotes").child(author.getId())
                                                    .removeValue(new DatabaseReference.CompletionListener() {
                                                        @Override
                                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                            // Reaching this point means the image and author
                                                            // node are already gone, so the toast reports only
                                                            // the quotes removal result.
                                                            dialog.dismiss();
                                                            Toast.makeText(context, databaseError == null ? "Deleted successfully." : "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    Toast.makeText(context, "Please try again, some error has occured.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                });

        //  create an alert dialog
        alertDialogBuilder.create();
        // show builds the dialog from the builder itself and displays it.
        alertDialogBuilder.show();
    }

    /** Called when its screen is left: the author updates stop. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removal works only because the stored object is the same one returned by
        // addValueEventListener.
        authorsRef.removeEventListener(authorsListener);
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthorViewHolder viewHolder = (AuthorViewHolder) holder;
        viewHolder.name.setText(authors.get(position).getName());
        // The account icon is shown while Glide loads the avatar.
        Glide.with(context).load(authors.get(position).getImage())
                .placeholder(R.drawable.ic_round_account_circle)
                .into(viewHolder.avatar);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_author_manage, parent, false);
        return new AuthorViewHolder(v);
    }

    public class AuthorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageButton editButton;
        ImageButton deleteButton;
        TextView name;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image);
            editButton = itemView.findViewById(R.id.editBtn);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
            name = itemView.findViewById(R.id.name);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the dialog gets the author currently
                    // in this row.
                    confirmDelete(authors.get(getAdapterPosition()));
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed, so the receiver has to map it back to an
                    // author, for example through the static authors list.
                    listener.onSelected(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the row's context to be an AppCompatActivity, and that
                    // activity's layout must contain a view with id container.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Fragment categoryQuotesFrag = new CategoryQuotesFragment();

                    Bundle bundle = new Bundle();
                    // The fragment receives the author's name and id under the keys "name" and
                    // "id".
                    bundle.putString("name", authors.get(getAdapterPosition()).getName());
                    bundle.putString("id", authors.get(getAdapterPosition()).getId());

                    categoryQuotesFrag.setArguments(bundle);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, categoryQuotesFrag);
                    // Adding the transaction to the back stack lets Back return to the author
                    // list.
                    transaction.addToBackStack(null);
                    transaction.commit();

                }
            });
        }
    }
}
