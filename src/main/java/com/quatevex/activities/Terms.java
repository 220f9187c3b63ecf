/*
 * Shows the terms and conditions in a WebView as HTML read once from the TermsConditions node in
 * Firebase Realtime Database. A progress bar stays visible while the read is pending. readTxt can
 * read the bundled tc raw resource into a string. The back button only finishes the activity.
 */
package com.quatevex.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Terms extends AppCompatActivity {

    ImageView back_btn;
    WebView terms_txt;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        back_btn = findViewById(R.id.back_btn);
        terms_txt = findViewById(R.id.terms_txt);
        progress_bar = findViewById(R.id.progress_bar);
        // Clears cache and history before the first load, and enables JavaScript and DOM storage
        // for the HTML that arrives later.
        terms_txt.clearCache(true);
        terms_txt.clearHistory();
        terms_txt.getSettings().setJavaScriptEnabled(true);
        terms_txt.getSettings().getDefaultFontSize();
        terms_txt.getSettings().setDomStorageEnabled(true);
        terms_txt.getSettings().getDisplayZoomControls();

        getTerms();

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies the raw resource one byte at a time and decodes it with the platform default charset.
     * On an IOException the trace is printed and whatever was read so far is returned.
     */
    private String readTxt() {
        InputStream inputStream = getResources().openRawResource(R.raw.tc);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    private void getTerms() {
        progress_bar.setVisibility(View.VISIBLE);
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("TermsConditions");
        // A single-value listener reads once and then detaches, so later edits in the database do
        // not refresh the page.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If AndroidDescription is absent, getValue returns null, and String.valueOf turns
                // that into the text null, which then gets rendered.
                String description = String.valueOf(dataSnapshot.child("AndroidDescription").getValue());
                Log.e("Description", description);
                terms_txt.clearCache(true);
                terms_txt.clearHistory();
                // With a null base URL the page resolves against about:blank.
                terms_txt.loadDataWithBaseURL(null, description, "text/html; charset=UTF-8", "UTF-8", null);
                progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // If the read is cancelled, the progress bar hides and the WebView stays empty.
                progress_bar.setVisibility(View.GONE);
            }
        });
    }
}
