/*
 * Shows a start screen with the status bar hidden; its single button opens TutorialScreen.
 */
package com.quatevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevex.R;
import com.quatevex.utils.Constants;

public class WelcomeScreen extends AppCompatActivity {

    Button start_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        Constants.hideStatusbar(this);
        start_img = findViewById(R.id.start_img);
        start_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeScreen.this, TutorialScreen.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so pressing back in the
                // tutorial does not return to it.
                finish();
            }
        });
    }
}
