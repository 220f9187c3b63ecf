/*
 * Screen where a user applies to become a mentor or edits mentor details. onCreate fills the form
 * from values cached in the SHAREDPREF preferences and, from the cached mentor status, decides
 * which fields stay editable. Submitting validates the fields in order, picks the status to send,
 * and hands off to requestmentor. requestmentor writes each field to the user's record under
 * Users, mirrors the fields into the preferences, shows a toast and closes the screen. showToast
 * draws every message with a custom layout pinned to the top of the screen.
 */
package com.quatevex.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.R;
import com.quatevex.utils.Constants;

public class ApplyMentor extends AppCompatActivity {
    ImageView back_btn;
    EditText fullname_et, email_et, phone_et, confpassword_et, job_et,address_et,city_et,
            industry_et,website_et,insta_et,youtube_et,experience_et;
    ProgressBar progress_bar;
    TextView submit_btn;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private FirebaseAuth mAuth;
    ScrollView scroll_view;

    /**
     * Trimmed copies of the form values, refreshed on each submit click before validation.
     */
    String s_phone_et="";
    String s_industry_et="";
    String s_website_et="";
    String s_youtube_et="";
    String s_insta_et="",s_experience_et="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_mentor);

        back_btn=(ImageView)findViewById(R.id.back_btn);
        progress_bar=(ProgressBar)findViewById(R.id.progress_bar);

        fullname_et=(EditText)findViewById(R.id.fullname_et);

        email_et=(EditText)findViewById(R.id.email_et);
        phone_et=(EditText)findViewById(R.id.phone_et);
        confpassword_et=(EditText)findViewById(R.id.confpassword_et);
        job_et=(EditText)findViewById(R.id.job_et);
        address_et=(EditText)findViewById(R.id.address_et);
        city_et=(EditText)findViewById(R.id.city_et);
        industry_et=(EditText)findViewById(R.id.industry_et);
        website_et=(EditText)findViewById(R.id.website_et);
        youtube_et=(EditText)findViewById(R.id.youtube_et);
        insta_et=(EditText)findViewById(R.id.insta_et);
        experience_et=(EditText)findViewById(R.id.experience_et);

        submit_btn=(TextView)findViewById(R.id.submit_btn);
        scroll_view=(ScrollView)findViewById(R.id.scroll_view);

        // One editor is kept for the activity's lifetime and reused by requestmentor to cache what
        // was submitted.
        preferences=getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        editor=preferences.edit();

        // Profile values come straight from the cache; missing keys fall back to the empty
        // default.
        address_et.setText(preferences.getString("usr_address",""));

        fullname_et.setText(preferences.getString("usr_alias",""));
        city_et.setText(preferences.getString("usr_cityState",""));
        job_et.setText(preferences.getString("usr_jobTitle",""));
        email_et.setText(preferences.getString("usr_email",""));

        String s_website=preferences.getString("usr_websiteUrl","");
        String s_youtube=preferences.getString("usr_youTubeUrl","");
        String s_insta=preferences.getString("usr_InstagramUsername","");
        String s_experi=preferences.getString("usr_myExperience","");
        String s_phone=preferences.getString("usr_phoneNumber","");
        String s_industry=preferences.getString("usr_industry","");

        Log.e("s_website ",s_website);
        Log.e("s_youtube ",s_youtube);
        Log.e("s_insta   ",s_insta);
        Log.e("s_experi  ",s_experi);
        Log.e("s_phone   ",s_phone);
        Log.e("s_industry",s_industry);

        // The six mentor fields are filled only when a website was cached and is not the literal
        // text null. For example, a saved phone number stays hidden if the cached website is
        // blank.
        if(s_website.length()>0){
            if(!s_website.equals("null")){
                website_et.setText(s_website);
                youtube_et.setText(s_youtube);
                insta_et.setText(s_insta);
                experience_et.setText(s_experi);
                phone_et.setText(s_phone);
                industry_et.setText(s_industry);
            }
        }

        // Dragging the scroll view hides the soft keyboard; returning false lets the scroll view
        // still handle the touch and scroll.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        // The try only guards the status lookup and branch; a missing key gives the empty default,
        // which matches none of the branches.
        try {
            String is_request = preferences.getString("usr_mentorStatus", "");
            Log.e("is_request", is_request);
            // REQUESTED and REJECTED leave every mentor field editable; any other value, including
            // no saved status, keeps the layout's own enabled states.
            if (is_request.equals("REQUESTED")) {
                industry_et.setEnabled(true);
                website_et.setEnabled(true);
                youtube_et.setEnabled(true);
                experience_et.setEnabled(true);
                insta_et.setEnabled(true);
                phone_et.setEnabled(true);
            } else if (is_request.equals("APPROVED")) {
                industry_et.setEnabled(false);
                website_et.setEnabled(false);
                insta_et.setEnabled(false);
                phone_et.setEnabled(false);
                youtube_et.setEnabled(true);
                experience_et.setEnabled(true);
            } else if (is_request.equals("REJECTED")) {
                industry_et.setEnabled(true);
                website_et.setEnabled(true);
                youtube_et.setEnabled(true);
                experience_et.setEnabled(true);
                insta_et.setEnabled(true);
                phone_et.setEnabled(true);
            }
        }catch (NullPointerException e){}

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_phone_et=phone_et.getText().toString().trim();
                s_industry_et=industry_et.getText().toString().trim();
                s_website_et=website_et.getText().toString().trim();
                s_youtube_et=youtube_et.getText().toString().trim();
                s_insta_et=insta_et.getText().toString().trim();
                s_experience_et=experience_et.getText().toString().trim();

                // Nothing is validated or sent while offline; the user only sees the connection
                // toast.
                if(Constants.isOnline(ApplyMentor.this)) {
                    // Checks run in the order phone, industry, website, YouTube, Instagram,
                    // experience; the first blank one shows its toast and stops the submit.
                    if (s_phone_et.equals("") && !s_phone_et.equals(null)) {
                        showToast("Please enter phone no.");
                    } else if (s_industry_et.equals("") && !s_industry_et.equals(null)) {
                        showToast("Please add industry name");
                    } else if (s_website_et.equals("") && !s_website_et.equals(null)) {
                        showToast("Please add website url");
                    } else if (isYoutubeUrl(s_youtube_et)) {
                        if (s_insta_et.equals("") && !s_insta_et.equals(null)) {
                            showToast("Please add Insta username.");
                        } else if (s_experience_et.equals("") && !s_experience_et.equals(null)) {
                            showToast("Please tell about your experience.");
                        } else {

                            // The cached status is sent back unchanged when it is one of the three
                            // known values. Anything else, such as a first application with no
                            // status saved, is sent as REQUESTED.
                            String is_request = preferences.getString("usr_mentorStatus", "");
                            Log.e("is_request", is_request);
                            if (is_request.equals("REQUESTED")) {
                                requestmentor(s_phone_et, s_industry_et, s_website_et, s_youtube_et,
                                        s_insta_et, s_experience_et, "REQUESTED");
                            } else if (is_request.equals("APPROVED")) {
                                requestmentor(s_phone_et, s_industry_et, s_website_et, s_youtube_et,
                                        s_insta_et, s_experience_et, "APPROVED");
                            } else if (is_request.equals("REJECTED")) {
                                requestmentor(s_phone_et, s_industry_et, s_website_et, s_youtube_et,
                                        s_insta_et, s_experience_et, "REJECTED");
                            } else {
                                requestmentor(s_phone_et, s_industry_et, s_website_et, s_youtube_et,
                                        s_insta_et, s_experience_et, "REQUESTED");
                            }
                        }
                    } else {

                        showToast(" Enter your valid youTube video URL.");
                    }

                }else {
                    showToast("Please check your Internet connection");
                }
            }
        });

        // The header back button closes the screen without saving.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Writes each value as its own child under Users/usersKey without waiting for the database, so
     * the progress bar, toast and finish all happen at once in this call.
     */
    private void requestmentor(String s_phone_et, String s_industry_et, String s_website_et,
                               String s_youtube_et, String s_insta_et,String s_experience_et,
                               String status) {
        progress_bar.setVisibility(View.VISIBLE);
        SharedPreferences preferences=getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        // Same preference key as MyFirebaseIdService, trailing space included; both must stay
        // identical to reach the same user record.
        String usersKey =preferences.getString("UsersKey " ,"");

        FirebaseDatabase usersDb;
        DatabaseReference usersRef;
        usersDb= FirebaseDatabase.getInstance();
        usersRef = usersDb.getReference("Users");
        DatabaseReference userRef=usersRef.child(usersKey);

        userRef.child("phoneNumber").setValue(s_phone_et);
        userRef.child("industry").setValue(s_industry_et);
        userRef.child("websiteUrl").setValue(s_website_et);
        userRef.child("youTubeUrl").setValue(s_youtube_et);
        userRef.child("myExperience").setValue(s_experience_et);
        userRef.child("InstagramUsername").setValue(s_insta_et);
        // isMentorRequested is set to true on every submit, whatever the status.
        userRef.child("mentorStatus").setValue(status);
        userRef.child("isMentorRequested").setValue(true);

        // The local cache is updated with commit, which writes synchronously, so a later read of
        // SHAREDPREF sees the new values.
        try {
            editor.putString("usr_websiteUrl", s_website_et);
            editor.putString("usr_youTubeUrl", s_youtube_et);
            editor.putString("usr_InstagramUsername", s_insta_et);
            editor.putString("usr_myExperience", s_experience_et);
            editor.putString("usr_phoneNumber", s_phone_et);
            editor.putString("usr_industry", s_industry_et);
            editor.putString("usr_mentorStatus", status);
            editor.putBoolean("isMentorRequested",true);
            editor.commit();
        }catch (NullPointerException e){}

         // From the click handler, REQUESTED and APPROVED give the update message and REJECTED the
         // admin-review message; the final branch covers any other status.
         if(status.equals("REQUESTED")){
             showToast("Profile updated successfully");
         }
         else if(status.equals("APPROVED")){
             showToast("Profile updated successfully");
         }
        else if(status.equals("REJECTED")){
            showToast("Your request has been sent to the admin to be verified and approved");
        } else {
             showToast("Your request has been sent to the admin to be verified and approved");
         }
        // The activity closes right after the database writes are started, so a write failure is
        // not reported on this screen.
        progress_bar.setVisibility(View.GONE);
        finish();
    }

    /**
     * Inflates the custom tost layout, shows msg at the top for the long duration, and lets its OK
     * text dismiss it early.
     */
    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.tost, (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.txt);
        TextView txt_ok = (TextView) layout.findViewById(R.id.txt_ok);
        text.setText(msg);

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


    public boolean isYoutubeUrl(String youTubeURl) {
        String pattern = "(?:http:|https:)*?\\/\\/(?:www\\.|)(?:youtube\\.com|m\\.youtube\\.com|youtu\\.|youtube-nocookie\\.com).*(?:v=|v%3D|v\\/|(?:a|p)\\/(?:a|u)\\/\\d.*\\/|watch\\?|vi(?:=|\\/)|\\/embed\\/|oembed\\?|be\\/|e\\/)([^&?%#\\/\\n]*)";

        if (youTubeURl.isEmpty()) {
            return false;
        }
        if (youTubeURl.matches(pattern)) {
            return true;
        }
        return false;
    }

    /**
     * Back runs the default handling and then finish, so leaving this way discards unsaved edits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
