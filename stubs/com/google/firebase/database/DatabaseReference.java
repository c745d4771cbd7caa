// Stand-in for Firebase Realtime Database's reference (see FirebaseDatabase in this folder).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** Like the real client, refuses a path with a character that database keys forbid. */
    public DatabaseReference child(String pathString) {
        if (pathString.matches("(?s).*[.#$\\[\\]].*")) {
            throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString);
        }
        String[] parts = pathString.split("/");
        String[] childPath = new String[path.length + parts.length];
        System.arraycopy(path, 0, childPath, 0, path.length);
        System.arraycopy(parts, 0, childPath, path.length, parts.length);
        return new DatabaseReference(database, childPath);
    }

    /**
     * Replaces the value here: a String, Boolean, Number, Map, or an object stored by its public
     * fields. Null removes it.
     */
    public Task<Void> setValue(Object value) {
        // The write lands at once and the task is already complete, whereas the real client
        // completes it only after the server accepts the write.
        try {
            database.write(path, toTree(value));
            return Tasks.forResult(null);
        } catch (IllegalAccessException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(database.read(path)));
    }

    private static Object toTree(Object value) throws IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        Map<String, Object> tree = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfPresent(tree, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else {
            // Only public fields are read here; the real client's mapper also reads public
            // getters.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    putIfPresent(tree, field.getName(), toTree(field.get(value)));
                }
            }
        }
        return tree;
    }

    private static void putIfPresent(Map<String, Object> tree, String key, Object value) {
        if (value != null) {
            tree.put(key, value);
        }
    }
}
