/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): firebase-database is not
 * served here and its server is not here. A reference is a path into this install's tree; writes return real Tasks,
 * and updateChildren applies all its paths as one change.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) child.add(segment);
        }
        return new DatabaseReference(db, Collections.unmodifiableList(child));
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        return db.write(Collections.<List<String>, Object>singletonMap(path, value));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) values.put(child(e.getKey()).path, e.getValue());
        return db.write(values);
    }
}
