/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database): firebase-database is not
 * served here and its server is not here. This install's data tree lives in memory and in a JSON file under the
 * app's files; a seed.json shipped next to this class gives the nodes an administrator keeps on the server.
 * Writes apply at once; listeners hear of them on the main thread after the call returns.
 */
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StandInContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final Context context;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] pushSuffix = new int[12];
    private long lastPushTime = -1;
    /** The tree: null, String, Long, Double, Boolean or a TreeMap (in key order) of these; never changed in place. */
    private Object root;

    private FirebaseDatabase(Context context) {
        this.context = context;
        this.file = new File(context.getFilesDir(), "stand-in-database.json");
        try {
            InputStream in = file.exists() ? new FileInputStream(file) : FirebaseDatabase.class.getResourceAsStream("seed.json");
            root = in == null ? null : fromJson(new JSONObject(read(in)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read the database", e);
        }
    }

    /** One database per install: a new application context (a new Robolectric test) gets its own. */
    public static synchronized FirebaseDatabase getInstance() {
        Context context = StandInContext.context();
        if (instance == null || instance.context != context) {
            instance = new FirebaseDatabase(context);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- tree ----

    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a), ib = intKey(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long value = Long.parseLong(key);
        return value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : (int) value;
    }

    synchronized Object get(List<String> path) {
        return nodeAt(root, path);
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) map.remove(path.get(index));
        else map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }

    /** Turns a written value into tree form: whole numbers become Long, lists maps keyed "0","1",... */
    private static Object toNode(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return number(((Number) value).doubleValue());
        if (value instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) value;
            // The server-time placeholder gets this device's clock at the time of the write,
            // whereas Firebase fills in the server's time.
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) return now;
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : in.entrySet()) {
                Object child = toNode(e.getValue(), now);
                // Keys are stored as they come: Firebase rejects keys holding '.', '#', '$', '['
                // or ']', but this stub keeps them.
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i), now);
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Firebase also accepts a model object here and writes its public getters and fields; this
        // stub refuses anything but null, String, Boolean, numbers, Maps and Lists, and throws
        // IllegalArgumentException where Firebase would throw DatabaseException.
        throw new IllegalArgumentException("Cannot store a value of " + value.getClass().getName());
    }

    private static Object number(double d) {
        return d == Math.rint(d) && Math.abs(d) < 9.0E15 ? (Object) (long) d : (Object) d;
    }

    /** Writes each value at its path (relative paths may hold "/") as one change, then tells the listeners. */
    synchronized Task<Void> write(Map<List<String>, Object> values) {
        long now = System.currentTimeMillis();
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = put(root, e.getKey(), 0, toNode(e.getValue(), now));
        }
        save();
        for (Registration registration : registrations) {
            registration.update(root);
        }
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        main.post(new Runnable() {
            @Override
            public void run() {
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    /** A key unique to this install that sorts after every key made before it: time in ms, then a counter. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = pushSuffix.length - 1;
            while (i >= 0 && pushSuffix[i] == 63) pushSuffix[i--] = 0;
            if (i >= 0) pushSuffix[i]++;
        } else {
            for (int i = 0; i < pushSuffix.length; i++) pushSuffix[i] = random.nextInt(64);
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(pushSuffix[i]);
        return new String(key);
    }

    // ---- listeners ----

    synchronized void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        Registration registration = new Registration(query, value, child);
        registration.last = query.view(root);
        if (value != null) {
            registration.postValue(registration.last);
        } else {
            registration.postChildren(null, registration.last);
        }
        if (!once) registrations.add(registration);
    }

    /** Stops the listener's registrations at the query's path; callbacks already posted for them are dropped. */
    synchronized void unlisten(Query query, Object listener) {
        if (listener == null) throw new NullPointerException("listener must not be null");
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.query.path.equals(query.path)
                    && (registration.value == listener || registration.child == listener)) {
                registration.removed = true;
                it.remove();
            }
        }
    }

    private class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object last;
        volatile boolean removed;

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        void update(Object root) {
            Object now = query.view(root);
            if (now == null ? last == null : now.equals(last)) return;
            if (value != null) postValue(now);
            else postChildren(last, now);
            last = now;
        }

        void postValue(Object node) {
            final DataSnapshot snapshot = new DataSnapshot(query.key(), node);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) value.onDataChange(snapshot);
                }
            });
        }

        /**
         * onChildMoved is never called and all removals are reported before any adds or changes,
         * whereas Firebase reports a child whose sort position changes through onChildMoved.
         */
        void postChildren(Object before, Object after) {
            final Map<String, Object> old = children(before), now = children(after);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (removed) return;
                    for (Map.Entry<String, Object> e : old.entrySet()) {
                        if (!now.containsKey(e.getKey())) {
                            child.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<String, Object> e : now.entrySet()) {
                        DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                        if (!old.containsKey(e.getKey())) child.onChildAdded(snapshot, previous);
                        else if (!old.get(e.getKey()).equals(e.getValue())) child.onChildChanged(snapshot, previous);
                        previous = e.getKey();
                    }
                }
            });
        }
    }

    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    // ---- persistence ----

    private void save() {
        // Every write rewrites the whole file, so the data outlives restarts of the app; Firebase
        // keeps its data on its server and writes no disk copy unless persistence is enabled.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Object json = toJson(root);
            out.write((json instanceof JSONObject ? json : new JSONObject()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not save the database", e);
        }
    }

    private static Object toJson(Object node) throws JSONException {
        if (!(node instanceof Map)) return node;
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : children(node).entrySet()) json.put(e.getKey(), toJson(e.getValue()));
        return json;
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = fromJson(object.get(key));
                if (child != null) map.put(key, child);
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof JSONArray) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (json == JSONObject.NULL) return null;
        if (json instanceof Integer || json instanceof Long) return ((Number) json).longValue();
        if (json instanceof Number) return number(((Number) json).doubleValue());
        return json;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
