/*
 * Last step of the edit upload chain. On success it deletes the old image, writes the text fields
 * and the new download URL into the author, closes the dialog, saves through updateAuthor and
 * clears the fragment's imageUri. On failure it dismisses the progress dialog and shows a message.
 */
package quotes.awesome.phelosophy.fragments;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;

class EditAuthorUploadListener implements OnCompleteListener<Uri> {

    final EditAuthorClickListener clickListener;

    EditAuthorUploadListener(EditAuthorClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onComplete(@NonNull Task<Uri> task) {
        if (task.isSuccessful()) {
            // remove the author's previous image from storage
            FirebaseStorage.getInstance().getReferenceFromUrl(clickListener.author.getImage()).delete();
            Uri uri = task.getResult();
            clickListener.author.setName(clickListener.nameView.getText().toString());
            clickListener.author.setDetails(clickListener.detailsView.getText().toString());
            clickListener.author.setWiki_link(clickListener.wikiLinkView.getText().toString());
            clickListener.author.setImage(uri.toString());
            clickListener.dialog.dismiss();
            // updateAuthor dismisses the progress dialog when the database write completes.
            clickListener.fragment.updateAuthor(clickListener.author);
            // Cleared after the save starts, so the next dialog begins without a picked image.
            clickListener.fragment.imageUri = null;
        } else {
            clickListener.fragment.progressDialog.dismiss();
            Toast.makeText(clickListener.fragment.getContext(), "Some error occured, please try again!", Toast.LENGTH_SHORT).show();
        }
    }
}
