/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage is not served here, and its bucket is a server
 * that is not here). Each upload is stored under the app's files, in storage/<path>, and its download URL is a file:
 * URI of that copy, which Glide and the players can open.
 */
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    @NonNull
    public static FirebaseStorage getInstance() {
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
