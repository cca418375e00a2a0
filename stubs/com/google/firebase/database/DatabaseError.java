// Stand-in for Firebase Realtime Database (not served here): the error type of a listener; the
// in-process tree never fails a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
