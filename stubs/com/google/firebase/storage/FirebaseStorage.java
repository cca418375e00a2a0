// Stand-in for Firebase Storage (not served here): files kept in the folder that the system property
// firebase.storage.dir names, a new temporary folder by default.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final File folder;
    final Handler handler = new Handler(Looper.getMainLooper());

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty("firebase.storage.dir");
            try {
                instance = new FirebaseStorage(dir != null ? new File(dir) : Files.createTempDirectory("storage").toFile());
            } catch (IOException e) {
                throw new IllegalStateException("Can not make the storage folder", e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Finds a stored file again from the download URL that it was given. */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        String base = Uri.fromFile(folder).toString() + "/";
        if (fullUrl == null || !fullUrl.startsWith(base)) {
            throw new IllegalArgumentException("Not a URL of this storage: " + fullUrl);
        }
        return new StorageReference(this, Uri.decode(fullUrl.substring(base.length())));
    }
}
