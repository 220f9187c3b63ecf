/*
 * Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database): firebase-database is not
 * served here and its server is not here.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
