// Stand-in for Firebase Auth (a sign-in service, not rebuilt): the signed-in account.
package com.google.firebase.auth;

/**
 * No uid or email here, unlike the library's user.
 */
public class FirebaseUser {
    FirebaseUser() {
    }
}
