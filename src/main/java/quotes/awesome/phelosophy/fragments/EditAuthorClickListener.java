/*
 * Handles the Save button of the edit author dialog. It validates the fields, then takes one of
 * two paths. If the user picked a new image, it uploads it; EditAuthorUploadContinuation then
 * fetches the download URL and EditAuthorUploadListener writes the fields and saves. With no new
 * image, it copies the text fields into the author and calls updateAuthor directly. It shares the
 * fragment's imageUri and progressDialog with those helpers.
 */
package quotes.awesome.phelosophy.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import quotes.awesome.phelosophy.models.Author;
import quotes.awesome.phelosophy.utils.ContentEditDialog;

class EditAuthorClickListener implements View.OnClickListener {

    /**
     * The helpers reach the progress dialog, imageUri and updateAuthor through this reference.
     */
    final AuthorFragment fragment;
    final TextView detailsView;
    final TextView nameView;
    final Author author;
    final TextView wikiLinkView;
    final ContentEditDialog dialog;

    EditAuthorClickListener(AuthorFragment fragment,
                            TextView detailsView,
                            TextView nameView,
                            Author author,
                            TextView wikiLinkView,
                            ContentEditDialog dialog) {
        this.fragment = fragment;
        this.detailsView = detailsView;
        this.nameView = nameView;
        this.author = author;
        this.wikiLinkView = wikiLinkView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Shown first, so the validation return below and every async completion has something to
        // dismiss.
        fragment.progressDialog.show();

        // Empty details become the text "details", so only the name can block the save.
        if (detailsView.getText().equals("") || TextUtils.isEmpty(detailsView.getText())) {
            detailsView.setText("details");
        }

        if (TextUtils.isEmpty(nameView.getText())) {
            nameView.setError("Author name must not be null.");
            fragment.progressDialog.dismiss();
            return;
        }

        // The same author object is updated on both paths, so its id, and therefore the
        // db_authours child that is overwritten, is kept.
        if (fragment.imageUri != null) {
            // Same naming as creation: uploads/authors/<millis>.<ext>.
            StorageReference fileRef = FirebaseStorage.getInstance().getReference().child("uploads/" + "authors").child(System.currentTimeMillis() + "." + fragment.getFileExtension(fragment.imageUri));
            fileRef.putFile(fragment.imageUri)
                    .continueWithTask(new EditAuthorUploadContinuation(this,fileRef))
                    .addOnCompleteListener(new EditAuthorUploadListener(this));
        } else {
            author.setName(nameView.getText().toString());
            author.setDetails(detailsView.getText().toString());
            author.setWiki_link(wikiLinkView.getText().toString());
            dialog.dismiss();
            fragment.updateAuthor(author);
        }
    }
}
