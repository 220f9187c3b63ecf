/*
 * Stand-in for Firebase Storage's OnProgressListener (firebase-storage is not served here).
 */
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public interface OnProgressListener<ProgressT> {
    void onProgress(@NonNull ProgressT snapshot);
}
