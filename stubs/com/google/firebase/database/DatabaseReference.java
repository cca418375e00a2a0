// Stand-in for Firebase Realtime Database (not served here): a location in the in-process tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, 0, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public DatabaseReference push() {
        // Keys here are a dash and fifteen digits, not the library's twenty-character push ids.
        return child(database.pushKey());
    }

    public Task<Void> setValue(Object value) {
        database.set(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.handler.post(() -> source.setResult(null));
        return source.getTask();
    }

    public void removeValue(CompletionListener listener) {
        database.set(path, null);
        if (listener != null) {
            database.handler.post(() -> listener.onComplete(null, this));
        }
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
