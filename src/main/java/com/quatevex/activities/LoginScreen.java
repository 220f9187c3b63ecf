/*
 * Signs a user in through Firebase Auth with email and password, Facebook or Google, then finds
 * the matching record under the "Users" node of the Realtime Database and routes the user to
 * MainActivity or Personal_Information. Email sign-in runs checkConnection → login → getUserData →
 * checkIfEmailVerified → checkonBoard. Facebook runs handleFacebookAccessToken → updateUI →
 * checkUserData. Google runs googleLogin → onActivityResult → firebaseAuthWithGoogle →
 * checkUserData_Google. Both social paths create a record when no email matches. On each resume,
 * CheckBlokedUsers compares this device's ANDROID_ID with the device lists of users whose status
 * is "D", and the isbloked flag it sets makes the login buttons show a warning instead. Every flow
 * shares the one progressDialog field: it shows a new dialog there and later callbacks cancel
 * whatever that field then holds.
 */
package com.quatevex.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.retrofitmodels.UserData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends AppCompatActivity {
    /**
     * face_photo_url is filled by updateUI from the Firebase user's photo with "?type=large"
     * appended. It is passed as the "image" extra whenever Personal_Information is opened.
     */
    String Google_photo_url = "", face_photo_url = "";
    private FirebaseAuth mAuth;
    private String TAG = "LoginScreen";
    private CallbackManager callbackManager;
    private static final String EMAIL = "email";
    /**
     * Request code for the Google sign-in activity. onActivityResult compares against it so it can
     * tell the Google result apart from results that only the Facebook callbackManager consumes.
     */
    private static final int RC_SIGN_IN = 123;
    private FirebaseAuth.AuthStateListener firebaseAuthListener;
    private AccessTokenTracker accessTokenTracker;
    AppCompatButton continue_btn;
    TextView signup_btn;
    ImageView facebook_login, google_login, pass_eye;
    private SignInButton sign_in_button;
    private LoginButton loginButton;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    EditText email_et, password_et;
    Dialog alertDialog;
    ProgressDialog progressDialog;
    private GoogleSignInClient mGoogleSignInClient;
    LinearLayout forgot_layout;
    /**
     * True while the password field is masked. The pass_eye listener flips it together with the
     * icon and the transformation method.
     */
    private boolean b_eye = true;
    AlertDialog warning_dialog;
    /**
     * Set to true by whichever Users lookup finds a matching email. getUserData, checkUserData and
     * checkUserData_Google each reset it before their query, so only one lookup should be in
     * flight at a time.
     */
    boolean check = false;
    String s_email = "", s_pass = "";
    /**
     * Filled in onResume before CheckBlokedUsers runs, and compared case-insensitively against the
     * values in each blocked user's Devicelist.
     */
    String androidId = "";
    /**
     * Reset to false on every onResume and set to true only by a getdevices callback. While it is
     * true, every login entry point calls showWarning instead of signing in.
     */
    boolean isbloked =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate wires the views and all sign-in entry points. It does not start any network
        // work itself; the block scan starts from onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mAuth = FirebaseAuth.getInstance();
        // Private preferences file. The single editor below is reused by every lookup, and each
        // one calls commit(), which writes synchronously before navigation begins.
        preferences = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        editor = preferences.edit();
        signup_btn = findViewById(R.id.signup_btn);
        continue_btn = findViewById(R.id.continue_btn);
        facebook_login = findViewById(R.id.facebook_login);
        google_login = findViewById(R.id.google_login);
        loginButton = findViewById(R.id.loginButton);
        sign_in_button = findViewById(R.id.sign_in_button);
        pass_eye = findViewById(R.id.pass_eye);
        forgot_layout = findViewById(R.id.forgot_layout);
        email_et = findViewById(R.id.email_et);
        password_et = findViewById(R.id.password_et);

//facebook
        callbackManager = CallbackManager.Factory.create();
        // The SDK is initialised before activateApp. A fresh CallbackManager is then created, and
        // that second instance is the one registered at 162 and fed from onActivityResult.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();
        // These read permissions apply to the LoginButton. The facebook_login image only forwards
        // its click to that button through performClick.
        loginButton.setReadPermissions("email", "public_profile", "user_photos");
        List<String> permissionNeeds = Arrays.asList(
                "user_photos",
                "email",
                "user_birthday",
                "public_profile",
                "AccessToken");
        // Must run before any googleLogin call, because googleLogin reads mGoogleSignInClient,
        // which is built only here.
        createRequest();
        pass_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Masked state: the first click shows plain text by setting a null transformation
                // and the open-eye icon. The next click restores PasswordTransformationMethod and
                // the closed eye.
                if (!b_eye) {
                    b_eye = true;
                    pass_eye.setImageResource(R.drawable.eye_close);
                    password_et.setTransformationMethod(new PasswordTransformationMethod());

                } else if (b_eye) {
                    b_eye = false;
                    pass_eye.setImageResource(R.drawable.eye_open);
                    password_et.setTransformationMethod(null);
                }
            }
        });
        facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This blocked check is repeated in every entry point, so a device flagged by
                // getdevices cannot start a Facebook sign-in.
                if(isbloked){
                    showWarning();
                }else {
                    loginButton.performClick();
                }

            }
        });
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e(TAG, "facebook:onSuccess:" + loginResult);
                progressDialog = new ProgressDialog(LoginScreen.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loging in...");
                progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
                progressDialog.show();
                handleFacebookAccessToken(loginResult.getAccessToken());
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                Log.e(TAG, "onCompleted: response: " + response.toString());
                                try {
                                    // getString throws JSONException when a field is absent, for
                                    // example when email permission was not granted. That case is
                                    // caught and only logged.
                                    String name = object.getString("name");
                                    String email = object.getString("email");
                                    Log.e(TAG, "onCompleted: Name: " + name);
                                    Log.e(TAG, "onCompleted: Email: " + email);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "onCompleted: JSON exception");
                                }
                            }
                        });
// We set parameters to the event
                Bundle parameters = new Bundle();
                // Comma-separated field list for the Graph "me" request. Only name and email are
                // read in onCompleted.
                parameters.putString("fields",
                        "id,name,email,gender,birthday");
                request.setParameters(parameters);
// We start the request
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                Log.e(TAG, "facebook:onCancel");

            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook:onError", error);

            }
        });
        firebaseAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
        // When the Facebook token becomes null, for example on Facebook logout, the Firebase
        // session is signed out too, so the two stay in step.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken newAccessToken) {
                if (newAccessToken == null) {
                    mAuth.signOut();
                }
            }
        };
        google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isbloked){
                    showWarning();
                }else {
                    // googleLogin launches the Google account picker. Its result returns through
                    // onActivityResult with RC_SIGN_IN.
                    googleLogin();
                }
            }
        });
        sign_in_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        forgot_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordDialog();
            }
        });
        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isbloked){
                    showWarning();
                }else {
                    Intent intent = new Intent(LoginScreen.this, RegistrationScreen.class);
                    startActivity(intent);
                }
            }
        });

        password_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For IME actions the KeyEvent can be null, hence the null test before reading the
                // key code. Either a hardware Enter or the Done action triggers the same check as
                // the continue button.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if(isbloked){
                        showWarning();
                    }else {
                        checkConnection();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the rescan, so a block found earlier holds only if getdevices
        // finds this device again.
        isbloked = false;
        // ANDROID_ID must be read before CheckBlokedUsers, which passes it on to getdevices.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("isbloked-->2",String.valueOf(isbloked));
        CheckBlokedUsers();
    }
    private void googleLogin() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    private void createRequest(){
        // An ID token is requested because firebaseAuthWithGoogle builds the Firebase credential
        // from account.getIdToken(). The email is requested because checkUserData_Google matches
        // accounts by it.
        GoogleSignInOptions gso=new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken
                        ("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        mGoogleSignInClient=GoogleSignIn.getClient(this,gso);
    }
    private void handleFacebookAccessToken(AccessToken token) {
        Log.e(TAG, "handleFacebookAccessToken:" + token);
        // The Facebook token is exchanged for a Firebase credential. On success, updateUI reads
        // the now-current Firebase user. On failure, the dialog is closed, and updateUI(null) does
        // nothing because it acts only on a non-null user.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.e(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.e(TAG, "signInWithCredential:failure", task.getException());
                            progressDialog.cancel();
                            Toast.makeText(LoginScreen.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                    }
                });
    }

    private void passwordDialog() {
        // The dialog is kept in a field so that resetPassword's callback can dismiss it after the
        // email is sent.
        alertDialog = new Dialog(LoginScreen.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.forgotpassword);
        EditText reset_email = alertDialog.findViewById(R.id.reset_email);
        TextView send_btn = (TextView) alertDialog.findViewById(R.id.send_btn);
        TextView cancle_btn = (TextView) alertDialog.findViewById(R.id.cancle_btn);
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s_rest_email = reset_email.getText().toString().trim();
                // Input is trimmed first, so an entry of only spaces counts as empty and no reset
                // request is made.
                if (s_rest_email.length() < 1) {
                    showToast("Please enter email");
                } else {
                    resetPassword(s_rest_email);
                }
            }
        });
        // The transparent window background lets the forgotpassword layout draw its own shape. The
        // layout call below stretches the dialog to full width with content height.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        alertDialog.getWindow().setLayout
                (WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void resetPassword(String s_email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // On success the dialog closes. On failure it stays open and shows the exception's
        // localized message, so the user can correct the address.
        auth.sendPasswordResetEmail(s_email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    showToast("Reset password email been sent");
                    alertDialog.dismiss();
                } else {
                    showToast(task.getException().getLocalizedMessage());
                }
            }
        });
    }
    public void login() {
        // Both values are trimmed and also kept in fields. Leading or trailing spaces in a
        // password are therefore dropped before sign-in.
        s_email = email_et.getText().toString().trim();
        s_pass = password_et.getText().toString().trim();
        // A non-null String never equals null, so each test comes down to an emptiness check. The
        // email is checked first, then the password.
        if (s_email.equals("") && !s_email.equals(null)) {
            showToast("Please enter email");
        } else if (s_pass.equals("") && !s_pass.equals(null)) {
            showToast("Please enter password");
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loging in...");
            progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Success here proves only the Firebase credentials. getUserData must then find the
            // database record, and the progress dialog stays open until a later step cancels it.
            mAuth.signInWithEmailAndPassword(s_email, s_pass)
                    .addOnCompleteListener(LoginScreen.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.e(TAG, "signInWithEmail:success");
                                getUserData(s_email, s_pass);
                            } else {
                                // String.valueOf turns a null message into the text "null" rather
                                // than throwing inside setText.
                                showToast(String.valueOf(task.getException().getLocalizedMessage()));
                                progressDialog.cancel();
                            }
                        }
                    });
        }
    }

    /**
     * Reads the whole "Users" node once and scans its children in order until an email matches.
     * The comparison here ignores case, unlike the exact match in the social lookups.
     */
    private void getUserData(String email, String pass) {
        check = false;
        FirebaseDatabase.getInstance().getReference("Users")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot datas) {
                        for (DataSnapshot item : datas.getChildren()) {
                            UserData userData = item.getValue(UserData.class);
                            String check_email = String.valueOf(userData.getEmail());
                            Log.e("check_email", check_email);
                            if (email.equalsIgnoreCase(check_email)) {
                                String check_id = String.valueOf(userData.getId());
                                Log.e("id", check_id);
                                check = true;
                                // The preference key is written exactly as "UsersKey " with its
                                // trailing space, and "usr_email" holds the stored email. Any
                                // reader must use the same strings.
                                editor.putString("UsersKey ", check_id);
                                editor.putString("usr_email", userData.getEmail());
                                editor.commit();
                                Log.e("UsersKey-->", userData.getId());
                                // Hands off to the verification step with the dialog still
                                // showing. checkIfEmailVerified or checkonBoard closes it.
                                checkIfEmailVerified(userData.getId());
                                Log.e("email_matches----->", check_email);
                                break;
                            }
                        }
                        // No record matched, so the user sees a failure even though Firebase Auth
                        // accepted the credentials. The Auth session itself is left signed in.
                        if (!check) {
                            progressDialog.cancel();
                            showToast("Authentication failed.");
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressDialog.cancel();
                    }
                });
    }
    /**
     * checkUserData serves the Facebook path with an exact, case-sensitive email match. A match
     * goes to checkonBoard. With no match, a new record is written with loginType FACEBOOK and
     * isUserOnboarded false, then Personal_Information opens.
     */
    public void checkUserData(String email_new, String name) {
        check = false;
        FirebaseDatabase.getInstance().getReference("Users")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot datas) {
                        for (DataSnapshot item : datas.getChildren()) {
                            UserData userData = item.getValue(UserData.class);
                            String check_email = String.valueOf(userData.getEmail());
                            Log.e("email", email_new);
                            Log.e("face_check_email", check_email);
                            if (email_new.equals(check_email)) {
                                String check_id = String.valueOf(userData.getId());
                                Log.e("id", check_id);
                                check = true;
                                editor.putString("UsersKey ", check_id);
                                editor.putString("usr_email", userData.getEmail());
                                editor.commit();
                                Log.e("facebook-UsersKey-->", userData.getId());
                                checkonBoard(userData.getId());
                                break;
                            }
                        }
                        // no existing account with this email: create one
                        if (!check) {
                            // Marked true so the record is created only once per lookup.
                            check = true;
                            progressDialog.cancel();
                            // push().getKey() only generates a new unique child key on the client.
                            // Nothing is written until setValue on child(R_Key) below.
                            String R_Key = FirebaseDatabase.getInstance().getReference("Users").push().getKey();
                            DatabaseReference databaseReference1 = FirebaseDatabase.getInstance().getReference("Users").child(R_Key);
                            editor.putString("UsersKey ", R_Key);
                            editor.putString("usr_email", email_new);
                            editor.commit();
                            Map postValues = new HashMap();
                            postValues.put("id", R_Key);
                            postValues.put("email", email_new);
                            postValues.put("name", name);
                            // Social accounts get an empty password field because Firebase Auth
                            // holds the credential.
                            postValues.put("password", "");
                            postValues.put("loginType", "FACEBOOK");
                            postValues.put("isUserOnboarded", false);
                            databaseReference1.setValue(postValues).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Navigation happens only after the write succeeds. If it
                                    // fails, the dialog is already closed and the user stays on
                                    // this screen.
                                    if (task.isSuccessful()) {
                                        Intent intent = new Intent(LoginScreen.this, Personal_Information.class);
                                        intent.putExtra("image", face_photo_url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressDialog.cancel();

                    }
                });
    }
    /**
     * Same lookup-or-create flow as checkUserData, for Google sign-in, but the created record
     * stores loginType GOOGLE.
     */
    public void checkUserData_Google(String email_new, String name) {
        check = false;
        FirebaseDatabase.getInstance().getReference("Users")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot datas) {
                        for (DataSnapshot item : datas.getChildren()) {
                            UserData userData = item.getValue(UserData.class);
                            String check_email = String.valueOf(userData.getEmail());
                            Log.e("email", email_new);
                            Log.e("google_check_email", check_email);
                            if (email_new.equals(check_email)) {
                                String check_id = String.valueOf(userData.getId());
                                Log.e("id", check_id);
                                check = true;
                                editor.putString("UsersKey ", check_id);
                                editor.putString("usr_email", userData.getEmail());
                                editor.commit();
                                Log.e("google-UsersKey-->", userData.getId());
                                checkonBoard(userData.getId());
                                break;
                            }
                        }
                        // no existing account with this email: create one
                        if (!check) {
                            check = true;
                            progressDialog.cancel();
                            String R_Key = FirebaseDatabase.getInstance().getReference("Users").push().getKey();
                            DatabaseReference databaseReference1 = FirebaseDatabase.getInstance().getReference("Users").child(R_Key);
                            editor.putString("UsersKey ", R_Key);
                            editor.putString("usr_email", email_new);
                            editor.commit();
                            Map postValues = new HashMap();
                            postValues.put("id", R_Key);
                            postValues.put("email", email_new);
                            postValues.put("name", name);
                            postValues.put("password", "");
                            postValues.put("loginType", "GOOGLE");
                            postValues.put("isUserOnboarded", false);
                            databaseReference1.setValue(postValues).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Intent intent = new Intent(LoginScreen.this, Personal_Information.class);
                                        intent.putExtra("image", face_photo_url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressDialog.cancel();

                    }
                });
    }


    /**
     * Relies on a current Firebase user, which exists after a successful
     * signInWithEmailAndPassword. A verified account continues to the onboarding check.
     */
    private void checkIfEmailVerified(String userkey) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        boolean emailVerified = user.isEmailVerified();
        if (emailVerified) {
            checkonBoard(userkey);
        } else {
            progressDialog.cancel();
            showToast("Email is not verified by you.");
            // Each login attempt with an unverified address sends a new verification email.
            sendVerificationEmail();
        }
    }
    /**
     * Loads every user once. For each user whose status is "D", it starts a getdevices listener
     * that may later set isbloked.
     */
    private void CheckBlokedUsers() {
        // a sign-in result arrives before onResume: close its dialog before this one replaces it
        if (progressDialog != null) progressDialog.cancel();
        progressDialog =new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.show();
        FirebaseDatabase.getInstance().getReference("Users")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        int count = 0;
                        for (DataSnapshot users_keys : dataSnapshot.getChildren()) {
                            count++;
                            String user_key = users_keys.getKey();
                            Log.e("user_key-->", user_key);
                            // The flag is set only by getdevices callbacks. Once it reads true,
                            // the scan stops early.
                            if(isbloked){
                                progressDialog.cancel();
                                Log.e("user_blocked5-->",String.valueOf(isbloked));
                                break;
                            }
                            // users with status "D" have their device list checked against this device
                            if (users_keys.hasChild("status")) {
                                Object status = users_keys.child("status").getValue();
                                // The cast assumes status is stored as a string; "D" is the only
                                // value that triggers the device check.
                                String st = (String) status;
                                if(st.equals("D")){
                                    Log.e("user_status-->",String.valueOf(st));
                                    getdevices(users_keys.getKey(),androidId);
                                }
                            }else {
                                Log.e("NO_Status-->","NO-->status");
                            }
                            Log.e("data_count", String.valueOf(dataSnapshot.getChildrenCount()));
                            Log.e("snapshot_count", String.valueOf(count));
                        }
                        // The dialog closes when the scan ends. The device-list results arrive
                        // later and only change the isbloked flag.
                        progressDialog.cancel();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressDialog.cancel();
                    }
                });
    }

    /**
     * getdevices, unlike the single-value reads, attaches a listener that stays active and reruns
     * whenever that user's Devicelist changes. A child value equal to this device's ID, ignoring
     * case, marks the device as blocked.
     */
    private void getdevices(String user_key, final String device_key){
        FirebaseDatabase.getInstance().getReference("Users").child(user_key).child("Devicelist")
        .addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                for (DataSnapshot devices_keys : dataSnapshot.getChildren()) {

                    // Each child's value is converted to a string and treated as one device
                    // identifier. For example, a stored value equal to androidId in any letter
                    // case matches.
                    String foundkey= devices_keys.getValue().toString();
                    Log.e("user_device_key-->",String.valueOf(device_key));
                    Log.e("user_foundkey-->",String.valueOf(foundkey));
                     if(device_key.equalsIgnoreCase(foundkey)){
                         progressDialog.cancel();
                         isbloked = true;
                         Log.e("isbloked-->3",String.valueOf(isbloked));
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    private void sendVerificationEmail() {
        FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification().addOnCompleteListener(new
                                                                                                           OnCompleteListener<Void>() {
                                                                                                               @Override
                                                                                                               public void onComplete(@NonNull Task<Void> task) {
                                                                                                                   // on failure, restart this screen
                                                                                                                   if (!task.isSuccessful()) {
                                                                                                                       // Zero transitions around finish() and the relaunch
                                                                                                                       // with the same intent make the restart happen
                                                                                                                       // without animation.
                                                                                                                       overridePendingTransition(0, 0);
                                                                                                                       finish();
                                                                                                                       overridePendingTransition(0, 0);
                                                                                                                       startActivity(getIntent());
                                                                                                                   }

                                                                                                               }
                                                                                                           });
    }
    /**
     * checkonBoard reads one user record. Onboarded users with status "D" see the warning and stay
     * here. Other onboarded users, or those with no status, open MainActivity and this screen
     * closes. Users not yet onboarded open Personal_Information with the photo extra.
     */
    private void checkonBoard(String userkey) {
        Log.e("key-->", userkey);
        FirebaseDatabase.getInstance().getReference("Users").child(userkey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot datas) {
                        Object isUserOnboarded = datas.child("isUserOnboarded").getValue();
                        // The unboxing cast needs isUserOnboarded to be present as a boolean.
                        // Records created by the social lookups always start it as false.
                        boolean b_personal_info = (boolean) isUserOnboarded;
                        Log.e("b_personal_info", String.valueOf(b_personal_info));
                        progressDialog.cancel();
                        if (b_personal_info) {
                              // Status "D" stops the login here even after authentication
                              // succeeded, so blocked accounts never reach MainActivity.
                              if (datas.hasChild("status")) {
                                  try {
                                      String s = (String) datas.child("status").getValue();
                                      if(s.equals("D")){
                                          showWarning();
                                      }else{
                                          Intent intent = new Intent(LoginScreen.this, MainActivity.class);
                                          startActivity(intent);
                                          finish();
                                      }

                                  }catch (NullPointerException e){

                                  }

                            } else {
                                  Intent intent = new Intent(LoginScreen.this, MainActivity.class);
                                  startActivity(intent);
                                  finish();
                            }

                        } else {
                            Intent intent = new Intent(LoginScreen.this, Personal_Information.class);
                            intent.putExtra("image", face_photo_url);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressDialog.cancel();
                    }
                });
    }
    private void showWarning() {

        // The dialog has a single positive button. It builds an ACTION_SEND email with a fixed
        // recipient and subject and an empty body, restricts it to the named package, and opens it
        // through a chooser.
        warning_dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.warning_icon)
                .setTitle("This Device been blocked")
                .setMessage("This Device have been Blocked from access to QuateVex because you " +
                        "have violated our Terms and Conditions and Usage Policy. Please contact us if you " +
                        "feel we have made a mistake.").setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String email = "support@company.example";
                        Intent intent= new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED DEVICE CONTACT: JOY+ MOBILE APP");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setType("text/html");
                        intent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(intent, "Send mail"));
                    }
                })
                .show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is forwarded to the Facebook callbackManager first. This is how the
        // LoginButton result reaches the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==RC_SIGN_IN)
        {
            // getSignedInAccountFromIntent returns an already-completed task, so its success and
            // result can be read synchronously.
            Task<GoogleSignInAccount> task=GoogleSignIn
                    .getSignedInAccountFromIntent
                            (data);
            try {
                if(task.isSuccessful()) {
                    Log.e(TAG, "firebaseAuthWithGoogle:" + task.getException());
                    // getResult(ApiException.class) rethrows a sign-in failure as ApiException,
                    // which is shown in a toast below.
                    GoogleSignInAccount account=task.getResult(ApiException.class);
                    firebaseAuthWithGoogle(account);
                }
                else
                {
                    Log.e(TAG, "firebaseA->>>:" + task.getException());
                }
            }
            catch(ApiException e)
            {
                Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
            catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
    /**
     * firebaseAuthWithGoogle exchanges the Google ID token for a Firebase session. On success it
     * takes the email and display name from the last signed-in Google account and passes them to
     * checkUserData_Google. If that account is null, nothing further happens.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account)
    {
        progressDialog = new ProgressDialog(LoginScreen.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loging in...");
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        progressDialog.show();

        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential).
                addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if(task.isSuccessful())
                        {
                            FirebaseUser user=mAuth.getCurrentUser();
                            Log.e("user_name--->",user.getDisplayName());
                            Log.e("user_name--->",user.getEmail());
                            Log.e("user_name--->",user.getUid());
                            GoogleSignInAccount mySignInAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
                            if (mySignInAccount != null)
                            {
                                String name= mySignInAccount.getDisplayName();
                                String personId = mySignInAccount.getId();
                                String setIdToken = mySignInAccount.getIdToken();
                                String getGivenName= mySignInAccount.getGivenName();
                                String setemail = mySignInAccount.getEmail();
                                // The large-size photo URL is built only for logging. It is not
                                // stored in face_photo_url.
                                String photo_url = mySignInAccount.getPhotoUrl()+"?type=large";
                               Log.e("name--->",name);
                                Log.e("email--->",setemail);
                                Log.e("photo_url--->",photo_url);
                               checkUserData_Google(setemail,name);
                            }
                        }
                        else
                        {
                            progressDialog.cancel();
                            Toast.makeText(LoginScreen.this,"Sorry auth failed.",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * updateUI acts only on a non-null user. It takes the display name and email from the Firebase
     * user and starts the Facebook account lookup.
     */
    private void updateUI(FirebaseUser user)
    {
        // user signed in with Firebase
        if (user != null) {
            String name = user.getDisplayName();
            String email = user.getProviderId();
            String email_new = user.getEmail();
            try {
                // For a photo URI p, this stores p + "?type=large". With no photo, getPhotoUrl()
                // is null, the exception is caught, and the field keeps its earlier value.
                face_photo_url = user.getPhotoUrl().toString()+"?type=large";
            }catch (NullPointerException ex ){

            }
            Log.e("name-1--->", name);
            Log.e("email-1--->", email_new);
            Log.e("photo_url-1--->", face_photo_url);
            checkUserData(email_new,name);
        }
    }
    /**
     * Only checks that an active network exists; it does not test reachability. With no active
     * network, a toast is shown and login is not attempted.
     */
    public void checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null) {
            login();

        } else
            showToast("Please check your internet Connection");
    }
    /**
     * Plays the blink animation on continue_btn, then runs the same connection check and login as
     * the keyboard's Done action, unless the device is blocked.
     */
    public void tapto_blink(View view) {
        if(isbloked){
            showWarning();
        }else {
            // ANIMATION

            Animation myFadeInAnimation =
                    AnimationUtils.loadAnimation(this, R.anim.blink);
            continue_btn.startAnimation(myFadeInAnimation);

            checkConnection();
        }
    }
    /**
     * The toast uses a custom layout pinned to the top at full width for LENGTH_LONG. Its OK text
     * cancels it early.
     */
    public void showToast(String msg) {
        View layout = getLayoutInflater().inflate(R.layout.tost, (ViewGroup) findViewById(R.id.toast_layout_root));
        final TextView txt = (TextView) layout.findViewById(R.id.txt);
        TextView txt_ok = (TextView) layout.findViewById(R.id.txt_ok);
        txt.setText(msg);
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // Finishes the screen, so a back press leaves the login flow entirely.
        finish();
        super.onBackPressed();
    }
    @Override
    public void onStart() {
        super.onStart();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
    }
    @Override
    public void onStop()
    {
        // Removes the auth listener, if one was created, when the screen stops.
        super.onStop();
        if (firebaseAuthListener != null) {
            mAuth.removeAuthStateListener(firebaseAuthListener);
        }
    }
}
