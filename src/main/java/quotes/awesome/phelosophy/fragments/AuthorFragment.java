/*
 * Lists authors for management and lets the user create or edit them in a ContentEditDialog. A
 * picked image is uploaded to Firebase Storage under uploads/authors, and the author record is
 * written under db_authours in the Realtime Database. The picker result arrives in
 * onActivityResult, which stores it in imageUri and shows it in authorImage; both belong to
 * whichever dialog opened last. EditAuthorClickListener and its upload helpers read and clear
 * these package-visible fields. progressDialog is created in onViewCreated, shown when a save
 * starts, and dismissed when the save finishes or fails validation.
 */
package quotes.awesome.phelosophy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.Objects;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.WorkActivity;
import quotes.awesome.phelosophy.adapters.author.AuthorManageAdapter;
import quotes.awesome.phelosophy.listeners.OnPositionSelectedListener;
import quotes.awesome.phelosophy.models.Author;
import quotes.awesome.phelosophy.utils.ContentEditDialog;

public class AuthorFragment extends Fragment implements OnPositionSelectedListener {


    /**
     * Points at the image view of the dialog opened most recently, so onActivityResult knows where
     * to show the picked picture.
     */
    private ImageView authorImage;
    ProgressDialog progressDialog;
    /**
     * The picked image, or null. It is cleared on a cancelled pick and after a successful create
     * or edit upload, so a later dialog does not reuse an old pick.
     */
    Uri imageUri;


    /**
     * Fills the shared dialog layout with the author's current values and relabels the save
     * button. The save logic itself lives in EditAuthorClickListener.
     */
    private void showEditAuthorDialog(Author author) {
        ContentEditDialog dialog = new ContentEditDialog(getContext());
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_content);

        Button close = (Button) dialog.findViewById(R.id.dismiss_btnDNC);
        Button saveAuthor = (Button) dialog.findViewById(R.id.saveAuthor_btnDNC);

        TextView auName = (TextView) dialog.findViewById(R.id.authourName_etDNC);
        TextView auDetails = (TextView) dialog.findViewById(R.id.details_etDNC);
        TextView auWikiLink = (TextView) dialog.findViewById(R.id.wiki_linkDNC);
        auName.setText(author.getName());
        auDetails.setText(author.getDetails());
        auWikiLink.setText(author.getWiki_link());


        ImageView auImage = (ImageView) dialog.findViewById(R.id.auImage_DATC);
        // Shows the stored image URL, with the bg_midnight drawable as placeholder until it loads.
        Glide.with(WorkActivity.appContext).load(author.getImage()).placeholder(R.drawable.bg_midnight).into(auImage);
        // Redirects picker results to this dialog's image view.
        authorImage = auImage;
        Button saveImage = (Button) dialog.findViewById(R.id.pickImageDNC);
        saveAuthor.setText("Update Author");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is the code onActivityResult checks. Calling
                // startActivityForResult on the fragment sends the result back to this fragment.
                startActivityForResult(intent, 1);
            }
        });

        // Save either uploads a newly picked image first or, when none was picked, just updates
        // the text fields.
        saveAuthor.setOnClickListener(new EditAuthorClickListener(this, auDetails, auName, author, auWikiLink, dialog));


        dialog.show();


    }

    /**
     * Overwrites the whole record at db_authours/<id> with the given object. Both outcomes dismiss
     * the progress dialog opened by the save click.
     */
    final void updateAuthor(Author au) {

        FirebaseDatabase.getInstance().getReference().child("db_authours")
                .child(au.getId())
                .setValue(au)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Author created successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * push() creates a new child with a generated key under db_authours. The author's id is not
     * set on the object here.
     */
    private void createAuthor(Author author) {
        FirebaseDatabase.getInstance().getReference().child("db_authours")
                .push()
                .setValue(author)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Author created successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Error occured, please try again.!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Derives the file extension from the content's MIME type; for example, a picked image
     * reported as image/png yields "png".
     */
    final String getFileExtension(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getExtensionFromMimeType(resolver.getType(uri));
    }

    /** The list's adapter stops listening with the view; onViewCreated makes a new one. */
    @Override
    public void onDestroyView() {
        ((RecyclerView) getView().findViewById(R.id.recView_AuthorFragment)).setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before any save button is pressed, because every save path shows or dismisses
        // it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);

        // The title view belongs to the hosting activity's layout, not to the fragment.
        TextView title = (TextView) getActivity().findViewById(R.id.title_tv_CAA);
        title.setText(getContext().getString(R.string.authors));


        FloatingActionButton fab = view.findViewById(R.id.fab_authoursAF);
        RecyclerView recyclerView = view.findViewById(R.id.recView_AuthorFragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // Passes this fragment as the OnPositionSelectedListener, so a tap on a row ends up in
        // onSelected.
        AuthorManageAdapter adapter = new AuthorManageAdapter((AppCompatActivity) getContext(), this);
        recyclerView.setAdapter(adapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContentEditDialog dialog = new ContentEditDialog(getContext());
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_new_content);

                Button close = (Button) dialog.findViewById(R.id.dismiss_btnDNC);
                Button saveAuthor = (Button) dialog.findViewById(R.id.saveAuthor_btnDNC);

                TextView auName = (TextView) dialog.findViewById(R.id.authourName_etDNC);
                TextView auWikiLink = (TextView) dialog.findViewById(R.id.wiki_linkDNC);
                TextView auDetails = (TextView) dialog.findViewById(R.id.details_etDNC);

                ImageView auImage = (ImageView) dialog.findViewById(R.id.auImage_DATC);
                authorImage = auImage;
                Button saveImage = (Button) dialog.findViewById(R.id.pickImageDNC);
                saveAuthor.setText("Create Author");

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                saveImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, 1);
                    }
                });

                saveAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Creation requires a picked image. Without one, the click does nothing
                        // and shows no message.
                        if (imageUri != null) {
                            progressDialog.show();
                            // Empty details are replaced with the text "details" before the name
                            // is checked.
                            if (auDetails.getText().equals("") || TextUtils.isEmpty(auDetails.getText())) {
                                auDetails.setText("details");
                            }

                            if (TextUtils.isEmpty(auName.getText())) {
                                auName.setError("Author name must not be null.");
                                progressDialog.dismiss();
                                return;
                            }
                            // The object name is the current time in milliseconds plus the
                            // extension, for example uploads/authors/12345.png.
                            StorageReference fileRef = FirebaseStorage.getInstance().getReference().child("uploads/" + "authors").child(System.currentTimeMillis() + "." + getFileExtension(imageUri));
                            fileRef.putFile(imageUri)
                                    .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

                                        @Override
                                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {

                                            if (task.isSuccessful()) {
                                                return fileRef.getDownloadUrl();
                                            } else {
                                                progressDialog.dismiss();
                                                Toast.makeText(getContext(), "some error occured.", Toast.LENGTH_SHORT).show();
                                                // Throwing from the continuation fails the task it
                                                // produces, so the listener's failure branch also
                                                // runs. If task.getException() is null, requireNonNull throws
                                                // NullPointerException instead.
                                                throw Objects.requireNonNull(task.getException());
                                            }

                                        }
                                    })
                                    .addOnCompleteListener(new OnCompleteListener<Uri>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Uri> task) {
                                            if (task.isSuccessful()) {
                                                Uri uri = task.getResult();
                                                Author author = new Author();
                                                author.setName(auName.getText().toString());
                                                author.setDetails(auDetails.getText().toString());
                                                author.setWiki_link(auWikiLink.getText().toString());
                                                author.setImage(uri.toString());
                                                // The dialog closes before the write. createAuthor
                                                // dismisses the progress dialog when the write
                                                // completes.
                                                dialog.dismiss();
                                                createAuthor(author);
                                                imageUri = null;
                                            } else {
                                                progressDialog.dismiss();
                                                Toast.makeText(getContext(), "Some error occured, please try again!", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI is kept. A cancel or a missing URI clears
        // imageUri and resets the view to the placeholder.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            Glide.with(WorkActivity.appContext).load(imageUri).into(authorImage);
        } else {
            imageUri = null;
            Glide.with(WorkActivity.appContext).load(imageUri).placeholder(R.drawable.bg_midnight).into(authorImage);
        }

    }

    @Override
    public void onSelected(int position) {
        // Reads the adapter's static author list, so the position must index the list currently
        // shown.
        showEditAuthorDialog(AuthorManageAdapter.authors.get(position));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authors_layout, container, false);
    }
}
