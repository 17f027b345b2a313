/*
 * Stand-in for a Realtime Database error; the in-memory stub never cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {
}
