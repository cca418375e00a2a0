/*
 * Second step of the edit upload chain. A finished upload becomes a request for the file's
 * download URL. On failure it dismisses the progress dialog, shows a message and throws, so the
 * chain fails and EditAuthorUploadListener takes its failure branch.
 */
package quotes.awesome.phelosophy.fragments;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.Objects;

class EditAuthorUploadContinuation implements Continuation<UploadTask.TaskSnapshot, Task<Uri>> {

    final EditAuthorClickListener clickListener;
    /**
     * Must be the reference the upload wrote to, because the download URL is asked from it.
     */
    final StorageReference fileRef;

    EditAuthorUploadContinuation(EditAuthorClickListener listener, StorageReference fileRef) {
        this.clickListener = listener;
        this.fileRef = fileRef;
    }

    @Override
    public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
        if (task.isSuccessful()) {
            return fileRef.getDownloadUrl();
        } else {
            clickListener.fragment.progressDialog.dismiss();
            Toast.makeText(clickListener.fragment.getContext(), "some error occured.", Toast.LENGTH_SHORT).show();
            // Throwing fails the resulting task. If task.getException() returns null, a NullPointerException
            // is thrown instead.
            throw Objects.requireNonNull(task.getException());
        }
    }
}
