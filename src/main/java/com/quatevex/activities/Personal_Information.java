/*
 * Collects a new user's profile, writes it to the Realtime Database and caches it locally before
 * the main screen opens. onCreate binds the views, opens the "SHAREDPREF" preferences and reads
 * the optional picture extra. The save click trims and checks the fields, then calls saveInfo.
 * saveInfo merges the values and a fixed set of flags into the user's node. Its completion
 * callback either copies the same values into preferences and moves on, or shows the error through
 * showToast. The preferences, editor and image fields are shared by onCreate, the click handler
 * and that callback, so onCreate must run first.
 */
package com.quatevex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Onboarding: the new user's alias, job title, address, city and state, zip code and mantra, saved under
 * Users/<UsersKey > with nothing posted yet and the Zone closed, before the main screen opens.
 */
public class Personal_Information extends AppCompatActivity {

    CircleImageView profile_image;
    EditText username_et, job_et, address_et, city_et, zip_et, mantra_et;
    TextView save_btn;
    ProgressBar progress_bar;
    /**
     * Starts as "" and is replaced only by the "image" extra; the same value is shown in
     * profile_image and saved as profilePicUrl.
     */
    String image = "";
    SharedPreferences preferences;
    /**
     * Created once in onCreate and reused by the save callback, so every successful save goes
     * through this one editor.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information);

        profile_image = findViewById(R.id.profile_image);
        username_et = findViewById(R.id.username_et);
        job_et = findViewById(R.id.job_et);
        address_et = findViewById(R.id.address_et);
        city_et = findViewById(R.id.city_et);
        zip_et = findViewById(R.id.zip_et);
        mantra_et = findViewById(R.id.mantra_et);
        save_btn = findViewById(R.id.save_btn);
        progress_bar = findViewById(R.id.progress_bar);

        // Must be opened before any save, since saveInfo reads the user key from it.
        preferences = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        editor = preferences.edit();

        // The picture of the social account, if any; a null extra leaves it empty.
        try {
            // Bundle.getString with a default returns "" when the key is absent or maps to null;
            // only a missing bundle throws and is swallowed.
            image = getIntent().getExtras().getString("image", "");
        } catch (NullPointerException e) {
        }
        // Glide ties this load to the activity's lifecycle, so it stops when the activity is
        // destroyed.
        Glide.with(this).load(image).placeholder(R.drawable.placeholder).into(profile_image);

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of spaces count as empty in the checks below.
                String s_username_et = username_et.getText().toString().trim();
                String s_job_et = job_et.getText().toString().trim();
                String s_address_et = address_et.getText().toString().trim();
                String s_city_et = city_et.getText().toString().trim();
                String s_zip_et = zip_et.getText().toString().trim();
                String s_mantra_et = mantra_et.getText().toString().trim();
                // Checks run in order and only the first gap is reported; with job and city both
                // empty, only "Please add Job title" appears. Mantra is never checked, so it may
                // be saved as "".
                if (s_username_et.equals("")) {
                    showToast("Please enter username");
                } else if (s_job_et.equals("")) {
                    showToast("Please add Job title");
                } else if (s_address_et.equals("")) {
                    showToast("Please add address");
                } else if (s_city_et.equals("")) {
                    showToast("Please add city");
                } else if (s_zip_et.equals("")) {
                    showToast("Please add zip code");
                } else {
                    saveInfo(s_username_et, s_job_et, s_address_et, s_city_et, s_zip_et, s_mantra_et);
                }
            }
        });
    }

    private void saveInfo(final String alias, final String job, final String address, final String city, final String zip, final String mantra) {
        // Shown here and hidden in onComplete on both success and failure.
        progress_bar.setVisibility(View.VISIBLE);
        // Read with the key exactly as written, trailing space included; a missing entry gives "".
        String user_key = preferences.getString("UsersKey ", "");
        // updateChildren changes only these keys, so other children already under the user node
        // stay as they are.
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("alias", alias);
        postValues.put("jobTitle", job);
        postValues.put("address", address);
        postValues.put("cityState", city);
        postValues.put("zipcode", zip);
        postValues.put("myMantra", mantra);
        postValues.put("profilePicUrl", image);
        // Booleans in the database; of these flags, only isPostPrivate is mirrored locally, and
        // there as the string "false".
        postValues.put("isUserOnboarded", true);
        postValues.put("isPostPrivate", false);
        postValues.put("isMentorRequested", false);
        postValues.put("isGratitudePosted", false);
        postValues.put("isVisionPosted", false);
        postValues.put("isZoneEnabled", false);
        FirebaseDatabase.getInstance().getReference("Users").child(user_key).updateChildren(postValues)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progress_bar.setVisibility(View.GONE);
                        if (task.isSuccessful()) {
                            // The alias is cached under both usr_alias and usr_name.
                            editor.putString("usr_alias", alias);
                            editor.putString("usr_name", alias);
                            editor.putString("usr_jobTitle", job);
                            editor.putString("usr_address", address);
                            editor.putString("usr_cityState", city);
                            editor.putString("usr_zipcode", zip);
                            editor.putString("usr_myMantra", mantra);
                            editor.putString("usr_profilePicUrl", image);
                            editor.putString("usr_isPostPrivate", "false");
                            // commit writes synchronously, so the cached profile is stored before
                            // MainActivity is started.
                            editor.commit();
                            startActivity(new Intent(Personal_Information.this, MainActivity.class));
                            // Finishing removes onboarding from the back stack, so Back from the
                            // main screen does not return here.
                            finish();
                        } else {
                            // String.valueOf turns a null message into the text "null" instead of
                            // throwing.
                            showToast(String.valueOf(task.getException().getLocalizedMessage()));
                        }
                    }
                });
    }

    /**
     * Shows msg in the custom tost layout at the top of the screen for the long duration; tapping
     * its OK text cancels the toast early.
     */
    public void showToast(String msg) {
        View layout = getLayoutInflater().inflate(R.layout.tost, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView txt = layout.findViewById(R.id.txt);
        TextView txt_ok = layout.findViewById(R.id.txt_ok);
        txt.setText(msg);
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
            }
        });
    }
}
