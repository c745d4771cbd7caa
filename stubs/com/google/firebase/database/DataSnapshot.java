// Stand-in for Firebase Realtime Database's snapshot (see FirebaseDatabase in this folder).
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    /** The value here: a String, Boolean, Number, or a Map for a subtree; null when nothing is stored. */
    public Object getValue() {
        return value;
    }
}
