// Stand-in for Firebase Auth (a sign-in service, not rebuilt): only the one account that the system
// properties firebase.auth.email and firebase.auth.password name signs in; anything else fails, and
// an empty email or password is refused at the call, as the service's client refuses it.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Answers later on the main looper; the result is the signed-in user. */
    public Task<Object> signInWithEmailAndPassword(String email, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("An email and a password are needed.");
        }
        String account = System.getProperty("firebase.auth.email");
        String accountPassword = System.getProperty("firebase.auth.password");
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null && accountPassword != null && account.equals(email) && accountPassword.equals(password)) {
                currentUser = new FirebaseUser();
                // The task's result is the user itself here, where the library gives an AuthResult
                // that holds it.
                source.setResult(currentUser);
            } else {
                source.setException(new Exception("The email or the password is invalid."));
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
