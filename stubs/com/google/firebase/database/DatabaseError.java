/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database): firebase-database is not
 * served here and its server is not here. The stand-in database denies no read, so it never cancels a listener and
 * makes no error; the app only names this type in its onCancelled methods.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
