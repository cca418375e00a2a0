// Stand-in for Firebase Realtime Database (not served here): a location read in key order, with an
// optional limit to its first or last children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final int limitFirst;
    private final int limitLast;

    Query(FirebaseDatabase database, String path, int limitFirst, int limitLast) {
        this.database = database;
        this.path = path;
        this.limitFirst = limitFirst;
        this.limitLast = limitLast;
    }

    /**
     * A limit of zero or less means no limit here, and a later limit replaces an earlier one; the
     * library throws in both cases.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, 0, limit);
    }

    /** Children always come in key order here. */
    public Query orderByKey() {
        return this;
    }

    /** Answers with the current data, then again after every change at or below this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(listener);
        synchronized (database) {
            database.listeners.add(registration);
        }
        registration.deliverLater();
        return listener;
    }

    /** Stops the answers to this listener here, also one that is already on its way. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            for (Iterator<Registration> it = database.listeners.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (registration.listener == listener && registration.query.path.equals(path)) {
                    registration.removed = true;
                    it.remove();
                }
            }
        }
    }

    /** Answers once with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Registration(listener).deliverLater();
    }

    DataSnapshot snapshot() {
        List<String> keys = FirebaseDatabase.segments(path);
        Object value = database.get(path);
        if (value instanceof Map && (limitFirst > 0 || limitLast > 0)) {
            List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
            int from = limitLast > 0 ? Math.max(0, entries.size() - limitLast) : 0;
            int to = limitFirst > 0 ? Math.min(entries.size(), limitFirst) : entries.size();
            TreeMap<String, Object> limited = new TreeMap<>();
            for (Map.Entry<String, Object> entry : entries.subList(from, to)) {
                limited.put(entry.getKey(), entry.getValue());
            }
            value = limited;
        }
        return new DataSnapshot(keys.isEmpty() ? null : keys.get(keys.size() - 1), value);
    }

    class Registration {
        final Query query = Query.this;
        private final ValueEventListener listener;
        private boolean removed;

        Registration(ValueEventListener listener) {
            this.listener = listener;
        }

        void deliverLater() {
            database.handler.post(() -> {
                if (!removed) listener.onDataChange(snapshot());
            });
        }
    }
}
