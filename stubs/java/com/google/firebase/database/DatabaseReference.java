/*
 * Stand-in for a Realtime Database location: a path in the stub FirebaseDatabase's tree.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    /** Hears of the children already here at once, then of each one added or changed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }
}
