/*
 * Shows the privacy policy by reading PrivacyPolicy/AndroidDescription once from the Realtime
 * Database and rendering it as HTML in a WebView. onCreate reuses the terms layout, sets the
 * privacy title and prepares the WebView, then starts the read. The progress bar stays up until
 * the read returns or is cancelled.
 */
package com.quatevex.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;

/**
 * The privacy policy, shown as Terms shows the terms, from PrivacyPolicy/AndroidDescription.
 */
public class Privacy extends AppCompatActivity {

    ImageView back_btn;
    WebView terms_txt;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        ((TextView) findViewById(R.id.terms_title)).setText(R.string.privacy);
        back_btn = findViewById(R.id.back_btn);
        terms_txt = findViewById(R.id.terms_txt);
        progress_bar = findViewById(R.id.progress_bar);
        // Clearing the cache, disk files included, and the history keeps an earlier page from
        // showing before the new HTML arrives.
        terms_txt.clearCache(true);
        terms_txt.clearHistory();
        terms_txt.getSettings().setJavaScriptEnabled(true);
        terms_txt.getSettings().setDomStorageEnabled(true);

        getPrivacy();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getPrivacy() {
        progress_bar.setVisibility(View.VISIBLE);
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("PrivacyPolicy");
        // A single-value listener reads once; later edits to the policy are not pushed to this
        // screen.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing child yields a null value, which String.valueOf renders as "null".
                String it = String.valueOf(dataSnapshot.child("AndroidDescription").getValue());
                Log.e("Description", it);
                // With no base URL, relative links in the HTML have nothing to resolve against.
                terms_txt.loadDataWithBaseURL(null, it, "text/html; charset=UTF-8", "UTF-8", null);
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancel the bar is hidden and the WebView stays empty.
                progress_bar.setVisibility(View.GONE);
            }
        });
    }
}
