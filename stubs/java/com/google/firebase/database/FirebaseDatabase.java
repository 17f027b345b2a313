/*
 * Stand-in for the Firebase Realtime Database (not served by any registry here): a small working
 * tree in memory, one per FirebaseApp. Values are written with DatabaseReference.setValue, as the
 * database's console would; listeners hear of them on the main thread, children in key order.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** The children of each node, by the node's path ("" is the root). */
    private final Map<String, TreeMap<String, Object>> children = new HashMap<>();
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().getDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    void listen(String path, final ChildEventListener listener) {
        listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        String previous = null;
        for (Map.Entry<String, Object> child : nodeAt(path).entrySet()) {
            final DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            final String previousKey = previous;
            mainThread.post(() -> listener.onChildAdded(snapshot, previousKey));
            previous = child.getKey();
        }
    }

    void unlisten(String path, ChildEventListener listener) {
        listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
    }

    void write(String path, Object value) {
        int slash = path.lastIndexOf('/');
        String parent = slash < 0 ? "" : path.substring(0, slash);
        String key = path.substring(slash + 1);
        TreeMap<String, Object> node = nodeAt(parent);
        Object old = node.put(key, value);
        if (value.equals(old)) {
            return;
        }
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        final String previousKey = node.lowerKey(key);
        for (final ChildEventListener listener : listeners.getOrDefault(parent, new ArrayList<>())) {
            if (old == null) {
                mainThread.post(() -> listener.onChildAdded(snapshot, previousKey));
            } else {
                mainThread.post(() -> listener.onChildChanged(snapshot, previousKey));
            }
        }
    }

    private TreeMap<String, Object> nodeAt(String path) {
        return children.computeIfAbsent(path, p -> new TreeMap<>());
    }
}
