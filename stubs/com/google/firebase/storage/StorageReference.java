/*
 * Stand-in for Firebase Storage's StorageReference (firebase-storage is not served here, and its bucket is a server
 * that is not here): a path under getFilesDir()/storage of the app.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandInContext;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        return new StorageReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    private File file() {
        return new File(new File(StandInContext.context().getFilesDir(), "storage"), path);
    }

    @NonNull
    public UploadTask putFile(@NonNull Uri uri) {
        return new UploadTask(uri, file());
    }

    @NonNull
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (file.isFile()) {
                source.setResult(Uri.fromFile(file));
            } else {
                // A missing object fails here with a plain Exception, unlike Firebase Storage,
                // which fails with a StorageException whose code is ERROR_OBJECT_NOT_FOUND.
                source.setException(new Exception("Object does not exist at location."));
            }
        });
        return source.getTask();
    }
}
