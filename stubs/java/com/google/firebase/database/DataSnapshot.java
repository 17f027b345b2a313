/*
 * Stand-in for a Realtime Database snapshot: one child's key and value (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
