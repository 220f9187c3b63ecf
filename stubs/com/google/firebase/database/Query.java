/*
 * Stand-in for com.google.firebase.database.Query (Firebase Realtime Database): firebase-database is not served here
 * and its server is not here. A query is a path of this install's tree plus the ordering and limits the app calls;
 * children are in key order (integer keys first, then the rest as strings), which is also the default order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String endAt;
    private final int limitToLast;

    Query(FirebaseDatabase db, List<String> path, String endAt, int limitToLast) {
        this.db = db;
        this.path = path;
        this.endAt = endAt;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return new Query(db, path, endAt, limitToLast);
    }

    public Query endAt(String key) {
        return new Query(db, path, key, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(db, path, endAt, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees of the tree rooted at root. */
    Object view(Object root) {
        Object node = FirebaseDatabase.nodeAt(root, path);
        if (!(node instanceof Map) || (endAt == null && limitToLast == 0)) return node;
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet()) {
            if (endAt == null || FirebaseDatabase.KEY_ORDER.compare(e.getKey(), endAt) <= 0) kept.add(e);
        }
        if (limitToLast > 0 && kept.size() > limitToLast) kept = kept.subList(kept.size() - limitToLast, kept.size());
        TreeMap<String, Object> map = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : kept) map.put(e.getKey(), e.getValue());
        return map.isEmpty() ? null : map;
    }
}
