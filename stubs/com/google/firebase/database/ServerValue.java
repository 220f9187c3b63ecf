/*
 * Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database): firebase-database is not served
 * here and its server is not here. The stand-in database puts the write time in ms where this marker is written.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
