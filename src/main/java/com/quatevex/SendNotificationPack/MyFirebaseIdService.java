/*
 * Stores the device's refreshed messaging token under the signed-in user's record in the Users
 * database node. onNewToken only acts when a Firebase user is signed in, and updateToken finds the
 * record through the key saved in SHAREDPREF.
 */
package com.quatevex.SendNotificationPack;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseIdService extends FirebaseMessagingService {
    public void onNewToken(String refreshtoken) {
        super.onNewToken(refreshtoken);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            updateToken(refreshtoken);
        }
    }

    private void updateToken(String refreshtoken){
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String adminToken = String.valueOf(new Token(refreshtoken));
        Log.e("token--->",adminToken);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        DatabaseReference users = firebaseDatabase.getReference("Users");
        // The preference key must be spelled exactly as written, trailing space included, to find
        // the saved user key.
        users.child(getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("UsersKey ", "")).child("fcmToken").setValue(refreshtoken);
    }
}
