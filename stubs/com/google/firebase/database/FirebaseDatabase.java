// Stand-in for Firebase Realtime Database's client (its server can't be had here): one in-memory
// JSON-like tree per process, read and written through DatabaseReference.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String[] path, Object value) {
        Map<String, Object> parent = root;
        for (String key : Arrays.copyOf(path, path.length - 1)) {
            Object child = parent.get(key);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                parent.put(key, child);
            }
            parent = (Map<String, Object>) child;
        }
        String key = path[path.length - 1];
        if (value == null) {
            // Removing a parent's last child here leaves that parent as an empty map, which read
            // still returns, unlike Firebase, which stores no empty nodes and treats them as
            // absent.
            parent.remove(key);
        } else {
            parent.put(key, value);
        }
    }
}
