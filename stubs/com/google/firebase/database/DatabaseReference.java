// Stand-in for Firebase Realtime Database's DatabaseReference (a server that can't be had here).
// It reads and writes one node of the process's in-memory tree: nested HashMaps whose leaves are
// String, Boolean, Long and Double. Callbacks arrive on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final HashMap<String, Object> mRoot;
    private final String[] mPath;

    DatabaseReference(HashMap<String, Object> root, String[] path) {
        mRoot = root;
        mPath = path;
    }

    /**
     * The name is not checked here; Firebase rejects names containing '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String name) {
        String[] path = Arrays.copyOf(mPath, mPath.length + 1);
        path[mPath.length] = name;
        return new DatabaseReference(mRoot, path);
    }

    /**
     * Stores a bean's properties as a map, integral numbers as Long, and leaves nulls out; a null
     * value removes the node.
     */
    public Task<Void> setValue(Object value) {
        Object stored = toStored(value);
        synchronized (mRoot) {
            Map<String, Object> parent = mRoot;
            for (int i = 0; i < mPath.length - 1; i++) {
                Object next = parent.get(mPath[i]);
                if (!(next instanceof HashMap)) {
                    next = new HashMap<String, Object>();
                    parent.put(mPath[i], next);
                }
                parent = (HashMap<String, Object>) next;
            }
            if (stored == null) {
                parent.remove(mPath[mPath.length - 1]);
            } else {
                parent.put(mPath[mPath.length - 1], stored);
            }
        }
        // The write is already done when this returns; Firebase completes the task only after the
        // server confirms it.
        return Tasks.forResult(null);
    }

    /**
     * onCancelled never fires here, and the snapshot is taken at this call rather than when the
     * callback runs.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (mRoot) {
            Object node = mRoot;
            for (String name : mPath) {
                node = node instanceof HashMap ? ((HashMap<String, Object>) node).get(name) : null;
            }
            snapshot = new DataSnapshot(copy(node));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static Object copy(Object node) {
        if (!(node instanceof HashMap)) {
            return node;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) node).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        HashMap<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putStored(map, String.valueOf(entry.getKey()), entry.getValue());
            }
            return map;
        }
        try {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                // Only getters starting with get are read; Firebase's mapper also reads boolean
                // getters starting with is, and public fields.
                if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                        && !name.equals("getClass")) {
                    putStored(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("can't store " + value.getClass().getName(), e);
        }
        return map;
    }

    private static void putStored(HashMap<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }
}
