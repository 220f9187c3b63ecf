/*
 * Shows the signed-in user's profile and lets them edit it, reading cached values from the
 * "SHAREDPREF" preferences and writing changes to the Firebase "Users/<key>" node. On save, the
 * trimmed field text is copied into the s_* fields. uploadImage then either uploads the chosen
 * picture to Storage and calls UpdateData with its download URL, or calls UpdateOnlyValue when no
 * picture was chosen. The picture and the address come back through onActivityResult, which fills
 * uri, the address fields and l_latitude/l_longitude before save reads them. A live listener on
 * "GratitudeAndVision" keeps the post counters current until onDestroy detaches it, and a one-shot
 * read of the user node shows a blocking dialog for status "D".
 */
package com.quatevex.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.quatevex.R;
import com.quatevex.utils.Constants;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProfileActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Log tag for the connection checks and the image-flow markers logged through the pick, crop
     * and result steps.
     */
    private String TAG = "ProfileActivity";
    private final int PICK_IMAGE_REQUEST = 22;
    /**
     * Each edit_* icon unlocks its paired EditText for typing, and private_btn switches posts
     * between private and public.
     */
    ImageView back_btn, edit_image, edit_username, edit_job, edit_mantra, edit_location, private_btn;
    CircleImageView profile_image;
    EditText address_et, zip_et, username_et, job_et, city_et, mantra_et;
    TextView logout, mantra_length, save_btn, vision_count, gratitude_count, pub_txt, contactUs_btn, chnage_pass_btn;
    ProgressBar progress_bar;
    //    Dialog for update the password
    Dialog alertDialog;
    //    blocked user warning dialog
    AlertDialog warning_dialog;
    /**
     * In-memory copy of the privacy setting that drives which icon and label are shown; each tap
     * of private_btn flips it and writes the new value to both the database and preferences.
     */
    boolean is_private = false;
    /**
     * Raw preference string: only the exact text "true" means private; "false", an empty value or
     * a missing key all fall into the public branch.
     */
    String is_post_private = "";
    /**
     * Rebuilt from zero on every GratitudeAndVision snapshot, so they always match the latest data
     * rather than adding up across updates.
     */
    int g_count = 0, v_count = 0;
    /**
     * The s_* values are taken from the fields when save is tapped; UpdateData and UpdateOnlyValue
     * read these rather than the views, so an upload that finishes later still writes the text as
     * it was at that tap. user_key uses the same "UsersKey " preference key as every other read in
     * this class.
     */
    String s_username_et = "", s_job_et = "", s_address_et = "", s_city_et = "", s_zip_et = "", s_mantra_et = "", user_key = "";
    /**
     * Set only when an autocomplete place is reverse-geocoded successfully; otherwise they keep
     * their last value (0 at start), and both save paths write them to
     * addressLatitude/addressLongitude.
     */
    double l_latitude = 0, l_longitude = 0;
    DatabaseReference mDatabase;
    private FirebaseAuth mAuth;
    FirebaseUser user;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    //  GOOGLE PLACES
    private static final int AUTOCOMPLETE_REQUEST_CODE = 10;
    /**
     * Place details requested from autocomplete; LAT_LNG must stay in this list because
     * onActivityResult reads place.getLatLng() for geocoding and the stored coordinates.
     */
    List<Place.Field> fields;
    private GoogleMap mMap;
    /**
     * Created anew for each autocomplete result, using the device's default locale for the
     * returned address text.
     */
    private Geocoder geocoder;
    /**
     * Login type from preferences; it decides whether the change-password button is shown and
     * which provider sign-out runs on logout.
     */
    String logintype = "";

    //     FOR CHOOSE IMAGE
    FirebaseStorage storage;
    /**
     * Root of Firebase Storage; profile uploads are placed under "profileImages/".
     */
    StorageReference storageReference;
    private Uri filePath;
    /**
     * Local image waiting to be uploaded on the next save; null means save writes only text values
     * and leaves profilePicUrl untouched. It is set by the crop result or by a request-code-1
     * bitmap result.
     */
    Uri uri;
//    END
    ValueEventListener countListener;


//    CHECK CURRENT USER
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser != null){
            // reload refreshes the cached account from the server in the background; its Task
            // result is not observed, so a failure leaves the current user object as it was.
            currentUser.reload();
        }
    }
//    END


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.profile_activity);

        back_btn = findViewById(R.id.back_btn);
        edit_image = findViewById(R.id.edit_image);
        edit_username = findViewById(R.id.edit_username);
        edit_job = findViewById(R.id.edit_job);
        edit_mantra = findViewById(R.id.edit_mantra);
        edit_location = findViewById(R.id.edit_location);
        private_btn = findViewById(R.id.private_btn);
        profile_image = findViewById(R.id.profile_image);
        username_et = findViewById(R.id.username_et);
        job_et = findViewById(R.id.job_et);
        address_et = findViewById(R.id.address_et);
        city_et = findViewById(R.id.city_et);
        zip_et = findViewById(R.id.zip_et);
        mantra_et = findViewById(R.id.mantra_et);
        mantra_length = findViewById(R.id.mantra_length);
        logout = findViewById(R.id.logout);
        save_btn = findViewById(R.id.save_btn);
        contactUs_btn = findViewById(R.id.contactUs_btn);
        chnage_pass_btn = findViewById(R.id.chnage_pass_btn);
        gratitude_count = findViewById(R.id.gratitude_count);
        vision_count = findViewById(R.id.vision_count);
        pub_txt = findViewById(R.id.pub_txt);
        progress_bar = findViewById(R.id.progress_bar);
//        preferrences
        preferences = getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();

//        GET FIREBASE INSTANCE
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        user_key = this.getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("UsersKey ", "");
        logintype = preferences.getString("usr_loginType","");

        // Only FACEBOOK and GOOGLE accounts lose the change-password button; any other type,
        // including EMAIL_BASED or an empty value, keeps it.
        if(logintype.equals("FACEBOOK")){
          chnage_pass_btn.setVisibility(View.GONE);
        }else if(logintype.equals("GOOGLE")){
            chnage_pass_btn.setVisibility(View.GONE);
        }

        is_post_private = preferences.getString("usr_isPostPrivate", "");
        if(is_post_private.equals("true")){
            is_private = true;
            private_btn.setImageDrawable(getDrawable(R.drawable.private_post_icon));
            pub_txt.setText(getResources().getString(R.string.privat));
        }else{
            is_private = false;
            private_btn.setImageDrawable(getDrawable(R.drawable.public_post_icon));
            pub_txt.setText(getResources().getString(R.string.publik));
        }
        // Fields are filled from the local cache, not from the database; getUserprofile below only
        // checks the account status.
        address_et.setText(preferences.getString("usr_address", ""));
        username_et.setText(preferences.getString("usr_alias", ""));
        city_et.setText(preferences.getString("usr_cityState", ""));
        job_et.setText(preferences.getString("usr_jobTitle", ""));
        mantra_et.setText(preferences.getString("usr_myMantra", ""));
        zip_et.setText(preferences.getString("usr_zipcode", ""));
        try {
            // Remaining characters are 150 minus the current length, e.g. a 40-character mantra
            // shows 110.
            mantra_length.setText(150 - mantra_et.getText().toString().length() + "");
        } catch (NullPointerException e) {
        }
        try {
            // Loads the cached picture URL; the placeholder drawable is shown until the image
            // arrives.
            Glide
                    .with(this)
                    .load(preferences.getString("usr_profilePicUrl", ""))
                    .placeholder(R.drawable.placeholder)
                    .into(profile_image);
        } catch (NullPointerException e) {
        }


        private_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_private) {
                    is_private = false;
                    private_btn.setImageDrawable(getDrawable(R.drawable.public_post_icon));
                    pub_txt.setText(getResources().getString(R.string.publik));
                    // The database write is started but not awaited, so the toast below appears
                    // whatever its outcome; commit writes the preference synchronously so the
                    // cached flag matches right away.
                    mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(user_key);
                    mDatabase.child("isPostPrivate").setValue(false);
                    editor.putString("usr_isPostPrivate", "false");
                    editor.commit();
                    showToast("Posts public sucessfully");
                } else {
                    is_private = true;
                    private_btn.setImageDrawable(getDrawable(R.drawable.private_post_icon));
                    pub_txt.setText(getResources().getString(R.string.privat));
                    mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(user_key);
                    mDatabase.child("isPostPrivate").setValue(true);
                    editor.putString("usr_isPostPrivate", "true");
                    editor.commit();
                    showToast("Posts private sucessfully");
                }
            }
        });

//        contact us
        contactUs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds an email SEND intent; setPackage limits the targets to one mail app
                // package, and the chooser lists only the apps that match.
                Intent contactUs = new Intent(Intent.ACTION_SEND);
                contactUs.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                contactUs.putExtra(Intent.EXTRA_SUBJECT, "Request to Contact from the Joy+ App.");
                contactUs.putExtra(Intent.EXTRA_TEXT, "");
                contactUs.setType("text/html");
                contactUs.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(contactUs, "Send mail"));
            }
        });

//        Mantra text change
        mantra_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the remaining-character counter in step with every edit, including the
                // initial setText above once the watcher exists.
                mantra_length.setText(150 - s.toString().length() + "");
            }
        });

//        LOGOUT BUTTON
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key and the device ID are read before the preferences are cleared below,
                // because clearing wipes "UsersKey ".
                String usr_key = ProfileActivity.this.getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("UsersKey ", "");
                String androidId = Settings.Secure.getString(ProfileActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);

                // Removes this device from the user's device list while the user key is still
                // available.
                removeDeviceId(usr_key,androidId);

                if(logintype.equals("FACEBOOK")){
                    LoginManager.getInstance().logOut();
                    FirebaseAuth.getInstance().signOut();
                    // clear drops every cached key, including the user key and login type, so the
                    // login screen starts with no profile data.
                    editor.clear();
                    editor.apply();
                    startActivity(new Intent(ProfileActivity.this, LoginScreen.class));
                    ProfileActivity.this.finish();
                }else if(logintype.equals("GOOGLE")){
                    GoogleSignIn.getClient(ProfileActivity.this, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
                    FirebaseAuth.getInstance().signOut();
                    editor.clear();
                    editor.apply();
                    startActivity(new Intent(ProfileActivity.this, LoginScreen.class));
                    ProfileActivity.this.finish();
                }else if(logintype.equals("EMAIL_BASED")){
                    FirebaseAuth.getInstance().signOut();
                    editor.clear();
                    editor.apply();
                    startActivity(new Intent(ProfileActivity.this, LoginScreen.class));
                    ProfileActivity.this.finish();
                }

                // Finishes the main screen through its static reference as well. This runs for any
                // login type, even one matching none of the three branches, where no sign-out or
                // clearing happens.
                MainActivity.mainActivity.finish();
            }
        });

//        CHNAGE PASSWORD

        chnage_pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordDialog();
            }
        });

//        edit username text
        edit_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enables the field, moves focus to it and puts the cursor after the existing text
                // so typing appends.
                username_et.setEnabled(true);
                username_et.requestFocus();
                username_et.setSelection(username_et.getText().length());
            }
        });
//        edit job text
        edit_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                job_et.setEnabled(true);
                job_et.requestFocus();
                job_et.setSelection(job_et.getText().length());
            }
        });
//        edit mantra text
        edit_mantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mantra_et.setEnabled(true);
                mantra_et.requestFocus();
                mantra_et.setSelection(mantra_et.getText().length());
            }
        });

//  EDIT ADDRESS TEXT CALLED WHEN PRESSED
        edit_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Address editing goes through the Places autocomplete overlay rather than free
                // typing.
                onSearchCalled();
            }
        });

//        edit address text
        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address_et.setEnabled(true);
                address_et.requestFocus();
                address_et.setSelection(address_et.getText().length());
            }
        });
//        edit city text
        city_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                city_et.setEnabled(true);
                city_et.requestFocus();
                city_et.setSelection(city_et.getText().length());
            }
        });
//        edit zip code text
        zip_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zip_et.setEnabled(true);
                zip_et.requestFocus();
                zip_et.setSelection(zip_et.getText().length());
            }
        });
//        choose profile image click on this
        edit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for camera and storage write access together; the cropper opens only when
                // both are granted. At most one branch below runs, because a fully granted report
                // has no permanently denied entry.
                Dexter.withActivity(ProfileActivity.this)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {

                                    Log.e(TAG, "image-1");
                                    SelectImage();
                                }
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    // A permanently denied permission can no longer be requested
                                    // by the app, so the user is sent to the app's settings page
                                    // instead.
                                    showSettingsDialog();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Continues straight to the system prompt without showing a custom
                                // explanation.
                                token.continuePermissionRequest();
                            }
                        })
                        .check();

            }
        });

//        GET FROM INTENT MAIN
        try {
            // An optional "image" extra from the launching screen replaces the cached picture;
            // with no extras getExtras() returns null and the caught exception leaves the cached
            // picture shown.
            String image = getIntent().getExtras().getString("image");

            Glide.with(this).load(image).into(profile_image);

        } catch (NullPointerException e) {
        }

//      GOOGLE PLACES

        String apiKey = getString(R.string.api_key);

        // The Places SDK is initialized at most once per process; later visits to this screen
        // reuse it.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        Places.createClient(this);

        fields = Arrays.asList(Place.Field.VIEWPORT,Place.Field.LAT_LNG, Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,Place.Field.ADDRESS_COMPONENTS);
        mantra_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mantra_length.setText(150 - s.toString().length() + "");
            }
        });

        // The address field cannot take focus and its click listener is replaced by an empty one
        // (a view holds a single click listener), so its text only changes through the
        // autocomplete result.
        address_et.setFocusable(false);

        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

//      END

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so text made only of spaces counts as empty in the checks
                // below.
                s_username_et = username_et.getText().toString().trim();
                s_job_et = job_et.getText().toString().trim();
                s_address_et = address_et.getText().toString().trim();
                s_city_et = city_et.getText().toString().trim();
                s_zip_et = zip_et.getText().toString().trim();
                s_mantra_et = mantra_et.getText().toString().trim();
                // Checks run in order and the first failure shows its toast and stops. Because a
                // String never equals null, each test reduces to "trimmed text is empty": e.g. a
                // job title of "  " shows "Please add Job title". The mantra is not checked and
                // may be saved empty.
                if (!isOnline(ProfileActivity.this)) {
                    showToast("Please check your Internet connection");
                } else if (s_username_et.equals("") && !s_username_et.equals(null)) {
                    showToast("Please enter username");
                } else if (s_job_et.equals("") && !s_job_et.equals(null)) {
                    showToast("Please add Job title");
                } else if (s_address_et.equals("") && !s_address_et.equals(null)) {
                    showToast("Please add address");
                } else if (s_city_et.equals("") && !s_city_et.equals(null)) {
                    showToast("Please add city");
                } else if (s_zip_et.equals("") && !s_zip_et.equals(null)) {
                    showToast("Please add zip code");
                } else {
                    // Only reached when online and all five required fields are non-empty.
                    updateInfo();
                }
            }
        });

//        BACK BUTTON
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//        GET DATA

        String user_key = this.getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("UsersKey ", "");
        // getUserprofile reads once for the block status, while GratitudesAndVision stays attached
        // until onDestroy.
        getUserprofile(user_key);

//       GET TOTAL GRATITUDE AND VISION
        GratitudesAndVision(user_key);
    }

    /**
     * Removes the device ID from the shared Constants.Devicelist and writes the whole in-memory
     * list back over "Users/<key>/Devicelist", so the stored list becomes exactly the local one. A
     * NullPointerException anywhere in these steps is swallowed and logout continues.
     */
    private void removeDeviceId(String usr_key, String androidId) {

        try {
            Constants.Devicelist.remove(androidId);

            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users").child(usr_key).child("Devicelist");
            databaseReference.setValue(Constants.Devicelist);
        }catch (NullPointerException ex){}
    }


    //    dialog for chnage password
    private void passwordDialog() {
        // The dialog cannot be cancelled by back or an outside tap; it closes only through the
        // cancel button or after UpdatePassword reports success or failure.
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.chnage_password);
        final EditText new_pass = alertDialog.findViewById(R.id.new_pass);
        final EditText conf_new_pass = alertDialog.findViewById(R.id.conf_new_pass);
        TextView send_btn = alertDialog.findViewById(R.id.send_btn);
        TextView cancle_btn = alertDialog.findViewById(R.id.cancle_btn);
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String new_password = new_pass.getText().toString().trim();
                String conf_password = conf_new_pass.getText().toString().trim();
                // Both fields must be non-empty after trimming and equal to each other, e.g. "abc"
                // and "abd" shows the mismatch toast and keeps the dialog open.
                if (new_password.equals("") && !new_password.equals(null)) {
                    showToast("Please add new password");
                } else if (conf_password.equals("") && !conf_password.equals(null)) {
                    showToast("Please add  Confirm password");
                } else {
                    if (new_password.equals(conf_password)) {
                        String email = ProfileActivity.this.getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_email", "");
                        UpdatePassword(email, conf_password);
                    } else {
                        showToast("Both password's should be same");
                    }
                }
            }
        });


        // The transparent window background lets the layout's own background show; setLayout is
        // applied after show so the dialog spans the full width with height fitting its content.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void UpdatePassword(String email, String conf_password) {
        // Changes the password of the user captured in onCreate. Firebase can reject this, for
        // example when the sign-in is not recent. Either outcome closes the dialog, so a failed
        // attempt needs the dialog to be reopened.
        user.updatePassword(conf_password)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        alertDialog.dismiss();
                        showToast(" Password updated successfully");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                alertDialog.dismiss();

                showToast(" Password chnaging Failed");
            }
        });
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));

        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            // The dialog is cancelled before settings open, so it is not left on screen on return.
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 matches none of the specific branches in onActivityResult and only
        // reaches its final logging branch; permissions are checked again on the next tap of
        // edit_image.
        startActivityForResult(intent, 101);
    }

    /**
     * Opens the autocomplete overlay limited to address predictions; the chosen place comes back
     * in onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
     */
    private void onSearchCalled() {
//      START THE AUTOCOMPLETE INTENT
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.OVERLAY, fields)
                .setTypeFilter(TypeFilter.ADDRESS).build(this);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    private void SelectImage() {

        // Starts the cropper, which lets the user pick and crop an image; its result arrives under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .start(this);
        Log.e(TAG, "image-2");

    }
    /**
     * Returns true only when an active network exists and is both available and connected; with no
     * active network (e.g. airplane mode) or any exception during the check it returns false.
     */
    public boolean isOnline(Context ctx) {
        boolean mConnected = false;
        try {
            Log.e(TAG, "Detect Connection");
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                mConnected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "mConnected = " + mConnected);
        return mConnected;
    }

    private void updateInfo(){

        // The progress bar is hidden again by the upload failure path, UpdateData or
        // UpdateOnlyValue, whichever ends this save.
        progress_bar.setVisibility(View.VISIBLE);

        uploadImage();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Dispatches on the request code; each branch sets some of the state that the next save
        // reads.
        if (requestCode == 1) {
            Log.e(TAG, "image-3");

            if (data != null) {
                Log.e(TAG, "image-4");

                try {
                    Bundle extras = data.getExtras();
                    // Reads the thumbnail bitmap from the "data" extra and saves it to the shared
                    // image store through getImageUri, so it has a content Uri that uploadImage
                    // can send.
                    Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                    uri = getImageUri(ProfileActivity.this, bitmap);
                    profile_image.setVisibility(View.VISIBLE);
                    profile_image.setImageBitmap(bitmap);

                } catch (NullPointerException e) {
                }

            }

        }else if(requestCode == AUTOCOMPLETE_REQUEST_CODE){
            Log.e(TAG, "image-5");

            if (resultCode == RESULT_OK) {

                // Only reached with RESULT_OK, so the intent carries a Place with the fields
                // listed in fields.
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.e("Place", "Placename -->"+place.getName()+", -->"+place.getId()+",--> "+place.getAddress());
                Log.e("address-->", String.valueOf(place.getAddressComponents()));

                try {
                    geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Reverse-geocodes the place's coordinates into at most one address. An
                        // IOException (e.g. the lookup service being unreachable) is caught here;
                        // an empty list makes get(0) throw, which the outer catch handles, so in
                        // both cases the fields and stored coordinates stay unchanged.
                        addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);

                        String address1 = addresses.get(0).getAddressLine(0);
                        String address2 = addresses.get(0).getAddressLine(1);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        l_latitude = place.getLatLng().latitude;
                        l_longitude = place.getLatLng().longitude;
                        Log.e("Address1: ", address1 + "");
                        Log.e("Address2: ", address2 + "");
                        Log.e("AddressCity: ", city + "");
                        Log.e("AddressState: ", state + "");
                        Log.e("AddressCountry: ", country + "");
                        Log.e("AddressPostal: ", postalCode + "");
                        Log.e("AddressLatitude: ", place.getLatLng().latitude + "");
                        Log.e("AddressLongitude: ", place.getLatLng().longitude + "");
                        // The address field receives the country name, the city field "locality,
                        // admin area" (e.g. "Austin" and "Texas" give "Austin, Texas"), and the
                        // zip field the postal code; a missing part appears as the text "null"
                        // through string concatenation.
                        address_et.setText(country);
                        city_et.setText(city+", "+state);
                       zip_et.setText(postalCode);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {

                Status status = Autocomplete.getStatusFromIntent(data);
                showToast(status.getStatusMessage());

            }
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            Log.e(TAG, "image-6");

            // The cropper's result is parsed from the returned intent; on success its output Uri
            // becomes uri, which the next save uploads.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                filePath = data.getData();
                Log.e(TAG, "image-7");

                Uri resultUri = result.getUri();
                uri = resultUri;
                profile_image.setVisibility(View.VISIBLE);
                profile_image.setImageURI(resultUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e(TAG, "image-8");

                Exception error = result.getError();
            }

        }else {
            Log.e(TAG, "image-9");

        }
        // Passing the result to the superclass lets other components, such as fragments, receive
        // their own results too.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(){
        // A non-null uri means a new picture was chosen since the last upload path started; uri is
        // not reset after a save, so a later save uploads it again.
        if(uri != null){

            // The object name comes from the current time in milliseconds, e.g. time 1234 gives
            // "profileImages/Img-1234.jpg"; each save with a picture creates a new object.
            long now = Calendar.getInstance().getTimeInMillis();
            final StorageReference ref = storageReference.child("profileImages/Img-"+now+".jpg");
            UploadTask uploadTask = ref.putFile(uri);

//      GET PROFILE IMAGE URL

            Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    // Rethrowing makes the chained task fail, so the completion listener below
                    // takes its failure branch instead of asking for a download URL.
                    if (!task.isSuccessful()) {
                        progress_bar.setVisibility(View.GONE);
                        throw task.getException();
                    }

                    // Continue with the task to get the download URL
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // On success the public download URL is handed to UpdateData, which stores it
                    // with the text fields.
                    if (task.isSuccessful()) {
                        Uri RegImageUri = task.getResult();
                        progress_bar.setVisibility(View.GONE);
                        String UserProfileImgUrl = RegImageUri.toString();
                        UpdateData(UserProfileImgUrl);
                    } else {
                        progress_bar.setVisibility(View.GONE);
                        showToast("Profile updating Failed");
                    }
                }
            });


            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percentage uploaded so far, e.g. 512 of 2048 bytes gives 25.0.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();

                }
            });

        }else{
            // Without a new picture only the text values and coordinates are written, so the
            // existing profilePicUrl is kept.
            UpdateOnlyValue();
        }

    }

    /**
     * Writes each profile field as a separate child of "Users/<key>"; the writes are not grouped
     * into one update and not awaited, so the success toast appears before the server confirms
     * them. The same values are mirrored into preferences, and the username goes into both
     * usr_name and usr_alias.
     */
    private void UpdateData(String url) {
        progress_bar.setVisibility(View.GONE);
        String user_key = this.getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("UsersKey ", "");

        mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(user_key);
        mDatabase.child("alias").setValue(s_username_et);
        mDatabase.child("jobTitle").setValue(s_job_et);
        mDatabase.child("address").setValue(s_address_et);
        mDatabase.child("cityState").setValue(s_city_et);
        mDatabase.child("zipcode").setValue(s_zip_et);
        mDatabase.child("myMantra").setValue(s_mantra_et);
        mDatabase.child("profilePicUrl").setValue(url);
        mDatabase.child("addressLatitude").setValue(l_latitude);
        mDatabase.child("addressLongitude").setValue(l_longitude);
        editor.putString("usr_address", s_address_et);
        editor.putString("usr_name", s_username_et);
        editor.putString("usr_alias", s_username_et);
        editor.putString("usr_cityState", s_city_et);
        editor.putString("usr_jobTitle", s_job_et);
        editor.putString("usr_myMantra", s_mantra_et);
        editor.putString("usr_zipcode", s_zip_et);
        editor.putString("usr_profilePicUrl", url);
        editor.commit();
        showToast("Profile updated Successfully");
    }

    /**
     * insertImage stores the bitmap in the shared image store under a title of "IMG_" plus the
     * current time and returns its content Uri as a string, which is parsed back into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }
    /**
     * Inflates a custom layout into a long toast pinned to the top of the screen; its OK text
     * cancels the toast early.
     */
    public void showToast(String msg) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.tost,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.txt);
        TextView txt_ok = layout.findViewById(R.id.txt_ok);

        text.setText(msg);

        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP,0,0);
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


    /**
     * Same writes as UpdateData except profilePicUrl, which is neither written to the database nor
     * changed in preferences.
     */
    private void UpdateOnlyValue() {
        progress_bar.setVisibility(View.GONE);
        String user_key = this.getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("UsersKey ", "");
        mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(user_key);
        mDatabase.child("alias").setValue(s_username_et);
        mDatabase.child("jobTitle").setValue(s_job_et);
        mDatabase.child("address").setValue(s_address_et);
        mDatabase.child("cityState").setValue(s_city_et);
        mDatabase.child("zipcode").setValue(s_zip_et);
        mDatabase.child("myMantra").setValue(s_mantra_et);
        mDatabase.child("addressLatitude").setValue(l_latitude);
        mDatabase.child("addressLongitude").setValue(l_longitude);
        editor.putString("usr_address", s_address_et);
        editor.putString("usr_name", s_username_et);
        editor.putString("usr_alias", s_username_et);
        editor.putString("usr_cityState", s_city_et);
        editor.putString("usr_jobTitle", s_job_et);
        editor.putString("usr_myMantra", s_mantra_et);
        editor.putString("usr_zipcode", s_zip_et);
        editor.commit();
        showToast("Profile updated Successfully");

    }
    /**
     * Listens to the whole "GratitudeAndVision" node and, on every change, scans all entries,
     * counting those whose userId equals key by postType; types other than "Gratitude" and
     * "Vision" are ignored. E.g. three matching entries typed Gratitude, Vision, Gratitude show 2
     * and 1.
     */
    private void GratitudesAndVision(final String key) {
        try {
            DatabaseReference FirebaseRef = FirebaseDatabase.getInstance().getReference("GratitudeAndVision");
            Query userPostQuery = FirebaseRef;
            userPostQuery.addValueEventListener(countListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // recount from scratch on every update
                    g_count = 0;
                    v_count = 0;
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // String.valueOf turns a missing userId into the text "null", so such
                        // entries never match a real key.
                        final String s_userId = String.valueOf(child.child("userId").getValue());
                        final String s_key = child.getKey();
                        if (key.equals(s_userId)) {
                            Log.e("s_userId_match-->", s_userId);
                            String postType = String.valueOf(child.child("postType").getValue());
                            if (postType.equals("Gratitude")) {
                                g_count++;
                            } else if (postType.equals("Vision")) {
                                v_count++;
                            }
                        }
                    }

                    gratitude_count.setText(String.valueOf(g_count));
                    vision_count.setText(String.valueOf(v_count));

                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * One-shot read of the user's node; only a status of exactly "D" opens the blocking dialog,
     * while a missing or different status does nothing.
     */
    private void getUserprofile(String key) {
        Log.e("keyz", key);
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference("Users").child(key);
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Log.e("check_email", String.valueOf(snapshot.child("address").getValue()));

                if (snapshot.hasChild("status")) {
                    try {
                        String status = (String) snapshot.child("status").getValue();
                        if (status.equals("D")) {
                            ShowWarning();
                        }
                    } catch (NullPointerException ne) {
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled and offers only the contact button; as an AlertDialog button
     * it also closes the dialog after starting the mail chooser.
     */
    private void ShowWarning() {
        warning_dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setTitle("You have been blocked")
                .setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setPositiveButton("ContactUs",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent contactUs = new Intent(Intent.ACTION_SEND);
                                contactUs.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                                contactUs.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: JOY+ MOBILE APP");
                                contactUs.putExtra(Intent.EXTRA_TEXT, "");
                                contactUs.setType("text/html");
                                contactUs.setPackage("com.google.android.gm");
                                startActivity(Intent.createChooser(contactUs, "Send mail"));
                            }
                        })

                .show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the counting listener from the same node it was attached to, so the counters
        // are no longer updated after the screen is gone.
        FirebaseDatabase.getInstance().getReference("GratitudeAndVision").removeEventListener(countListener);
    }

    @Override
    public void onBackPressed() {
        // Leaving through back ends the activity, which leads to onDestroy and the listener
        // removal there.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map and places an untitled marker at a fixed coordinate, centering the camera
        // on it.
        mMap = googleMap;

        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        mMap.addMarker(new MarkerOptions().position(sydney).title(""));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }
}
