/*
 * Runs a five-page tutorial in a ViewPager. Sliding_Tutorials_Adapter builds each page from the
 * image, header and text found at the same index of three parallel arrays. A dots indicator tracks
 * the current page. Skip, or the next button on the last page, records that the tutorial was seen
 * and moves on to RegistrationScreen; on any other page the next button advances one page.
 */
package com.quatevex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.viewpagerdots.DotsIndicator;
import com.quatevex.R;
import com.quatevex.adapters.Sliding_Tutorials_Adapter;
import com.quatevex.utils.Constants;

import java.util.ArrayList;

public class TutorialScreen extends AppCompatActivity {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Static, but assigned in init; it holds 5 once any TutorialScreen has initialized.
     */
    private static int NUM_PAGES = 0;
    /**
     * The three arrays are matched by position, so they must keep the same length and order. The
     * length of IMAGES sets the page count.
     */
    private static Integer[] IMAGES = {R.drawable.tut_1, R.drawable.tut_2, R.drawable.tut_3, R.drawable.tut_4, R.drawable.tut_5};
    private static String[] tutorial = {"A new Gratitude Journal post will fill half your joy meter.", "A new or achieved Vision Board post will fill the other half of your joy meter.", "Post in both the Gratitude Journal and Vision Board to fill the joy meter and Enter The Zone.", "Find a Mentor here.", "Apply to be a Mentor here."};
    private final String[] header_titels = {"Gratitude Journal", "Vision Board", "The Zone", "Mentor Marketplace", "Mentor Marketplace"};
    /**
     * These lists are filled from the arrays in init, once per onCreate, and passed to the
     * adapter.
     */
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    private ArrayList<String> titel_header_array = new ArrayList<>();
    private ArrayList<String> tutorial_array = new ArrayList<>();
    TextView skip;
    DotsIndicator indicator;
    ViewPager mPager;
    ImageView nxt_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        Constants.hideStatusbar(TutorialScreen.this);
        preferences = getSharedPreferences("SHAREDPREF_TUTORIAL", Context.MODE_PRIVATE);
        editor = preferences.edit();
        init();
    }

    private void init() {
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);
        for (int i = 0; i < header_titels.length; i++)
            titel_header_array.add(header_titels[i]);
        for (int i = 0; i < tutorial.length; i++)
            tutorial_array.add(tutorial[i]);
        mPager = (ViewPager) findViewById(R.id.pager);
        skip = findViewById(R.id.skip);
        nxt_btn = findViewById(R.id.nxt_btn);
        mPager.setAdapter(new Sliding_Tutorials_Adapter(TutorialScreen.this, ImagesArray, titel_header_array, tutorial_array));
        indicator = findViewById(R.id.indicator);
        indicator.attachViewPager(mPager);
        indicator.setDotTint(R.color.gray);
        indicator.setDotTintRes(R.color.black);

        final float density = getResources().getDisplayMetrics().density;
        // With five images the last index is 4, which is what the next button compares against.
        NUM_PAGES = IMAGES.length;
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes true under the key "false" (String.valueOf(false)), the key SplashScreen
                // reads from SHAREDPREF_TUTORIAL to skip WelcomeScreen next time. commit saves
                // synchronously before the screen changes.
                editor.putBoolean(String.valueOf(false), true);
                editor.commit();
                Intent intent = new Intent(TutorialScreen.this, RegistrationScreen.class);
                startActivity(intent);
                // Finishing keeps the tutorial out of the back stack behind registration.
                finish();
            }
        });
        nxt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On index 4 of 5 this ends the tutorial just like skip. Otherwise it scrolls one
                // page with animation, so index 2 goes to 3.
                if (mPager.getCurrentItem() == NUM_PAGES - 1) {
                    editor.putBoolean(String.valueOf(false), true);
                    editor.commit();
                    Intent intent = new Intent(TutorialScreen.this, RegistrationScreen.class);
                    startActivity(intent);
                    finish();
                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                }
            }
        });
    }
}
