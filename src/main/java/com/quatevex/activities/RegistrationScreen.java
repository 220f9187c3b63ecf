/*
 * Collects a name, email and password, checks them in a fixed order, and creates an email/password
 * account with Firebase Authentication. On success it starts two asynchronous steps: sending a
 * verification email, whose callback signs out and opens LoginScreen, and writing a profile record
 * under a new push key in the Users database node. That key is also stored in shared preferences.
 * Validation messages and Firebase errors appear in a custom toast at the top of the screen. Other
 * listeners toggle password visibility and the terms checkbox, or open the Privacy, Terms or
 * LoginScreen screens.
 */
package com.quatevex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.R;
import com.quatevex.utils.Constants;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationScreen extends AppCompatActivity {
    /**
     * Assigned in onCreate. The activity lifecycle runs onCreate before onStart, and before any
     * click can reach creareUser.
     */
    private FirebaseAuth mAuth;
    private String TAG = "RegistrationScreen";
    ImageView pass_eye, check_box, conf_pass_eye, continue_btn;
    /**
     * A true b_eye or b_con_eye means the matching field is masked. b_check starts false, so
     * registration is refused until the checkbox has been tapped once.
     */
    boolean b_eye = true, b_con_eye = true, b_check = false;
    TextView signin_btn, terms_txt, privacy_txt;
    EditText name_et, email_et, password_et, confpassword_et;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Trimmed field values, read again on every continue click before validation. creareUser
     * receives them as arguments.
     */
    String s_name = "", s_email = "", s_pass = "", s_confirm = "";
    String emailPattern = "";
    DatabaseReference mDatabase;

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_screen);
        mAuth = FirebaseAuth.getInstance();
        // This is the same SHAREDPREF file in which SplashScreen looks for its login flag. Here it
        // only receives the Users key.
        preferences = getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();

        check_box = findViewById(R.id.check_box);
        signin_btn = findViewById(R.id.signin_btn);
        privacy_txt = findViewById(R.id.privacy_txt);
        terms_txt = findViewById(R.id.terms_txt);
        name_et = findViewById(R.id.name_et);
        email_et = findViewById(R.id.email_et);
        password_et = findViewById(R.id.password_et);
        confpassword_et = findViewById(R.id.confpassword_et);
        continue_btn = findViewById(R.id.continue_btn);
        pass_eye = findViewById(R.id.pass_eye);
        conf_pass_eye = findViewById(R.id.conf_pass_eye);
        emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

        confpassword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Triggers on a hardware Enter key or the keyboard's Done action. Returning false
                // still lets the editor apply its default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Goes through the continue listener, so submitting from the keyboard gets the
                    // same validation as a tap.
                    continue_btn.performClick();
                }
                return false;
            }
        });


        privacy_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationScreen.this, Privacy.class);
                startActivity(intent);
            }
        });
        terms_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationScreen.this, Terms.class);
                startActivity(intent);
            }
        });
        pass_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap switches from masked to plain text, and the next tap restores the
                // password mask. The icon follows the state.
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
        conf_pass_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle as the password field, with its own flag so the two fields can
                // differ.
                if (!b_con_eye) {
                    b_con_eye = true;
                    conf_pass_eye.setImageResource(R.drawable.eye_close);
                    confpassword_et.setTransformationMethod(new PasswordTransformationMethod());
                } else if (b_con_eye) {
                    b_con_eye = false;
                    conf_pass_eye.setImageResource(R.drawable.eye_open);
                    confpassword_et.setTransformationMethod(null);
                }
            }
        });
        signin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationScreen.this, LoginScreen.class);
                startActivity(intent);
                // Finishing removes registration from the back stack, so pressing back in
                // LoginScreen does not return here.
                finish();
            }
        });
        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag gates registration; the icon just mirrors it.
                if (!b_check) {
                    b_check = true;
                    check_box.setImageResource(R.drawable.check_icon);
                } else if (b_check) {
                    b_check = false;
                    check_box.setImageResource(R.drawable.uncheck_icon);
                }
            }
        });
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so a field holding only spaces counts as empty.
                s_name = name_et.getText().toString().trim();
                s_email = email_et.getText().toString().trim();
                s_pass = password_et.getText().toString().trim();
                s_confirm = confpassword_et.getText().toString().trim();

                // Checks run in order and only the first failure is shown: connectivity, name,
                // email, email format, password, confirm, match, then terms. For example, a valid
                // email with password Abc and confirm Abd reaches the mismatch message, and an
                // invalid email is reported before any password check.
                if (!isOnline(RegistrationScreen.this)) {
                    showToast("Please check your internet Connection");
                } else if (s_name.equals("") && !s_name.equals(null)) {
                    showToast("Please enter Fullname");
                } else if (s_email.equals("") && !s_email.equals(null)) {
                    showToast("Please add email");
                } else if (s_email.matches(emailPattern)) {
                    if (s_pass.equals("") && !s_pass.equals(null)) {
                        showToast("Please add password");
                    } else if (s_confirm.equals("") && !s_confirm.equals(null)) {
                        showToast("Please add  Confirm password");
                    } else if (s_pass.equals(s_confirm)) {
                        if (b_check) {
                            // s_confirm is passed as the password; at this point it equals s_pass.
                            creareUser(s_email, s_confirm, s_name);
                        } else {
                            showToast("Please read and check to Terms of services and Privacy policy");
                        }
                    } else {
                        showToast("Both password's should be same");
                    }
                } else {
                    showToast("Please add valid email address");
                }
            }
        });
    }

    public void creareUser(String email, String p_password, String s_name) {
        // A spinner that cannot be cancelled blocks input while the account is created. Each call
        // builds a new dialog and stores it in the field that updateUI and the failure branch
        // cancel.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        mAuth.createUserWithEmailAndPassword(email, p_password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "createUserWithEmail:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // Both steps start together: the verification callback handles
                            // navigation while updateUI writes the profile. The new account stays
                            // signed in until the email request completes.
                            sendVerificationEmail();
                            updateUI(email, p_password, s_name);
                        } else {
                            // On failure the spinner closes and Firebase's own message is shown,
                            // for example when the email is already registered.
                            progressDialog.cancel();
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "createUserWithEmail:failure", task.getException());
                            showToast(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Uses the user that account creation has just signed in on the shared FirebaseAuth instance.
     * Both outcomes sign out, open LoginScreen and finish; only the toast text differs.
     */
    private void sendVerificationEmail() {
        FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            showToast("Registered Sucessfully. Please verify your email and try login.");
                            // Signing out means the user has to log in again after verifying.
                            FirebaseAuth.getInstance().signOut();
                            startActivity(new Intent(RegistrationScreen.this, LoginScreen.class));
                            finish();
                        } else {
                            // The account exists: logging in sends the verification email again.
                            showToast("Registered, but the verification email could not be sent. Please try login to send it again.");
                            FirebaseAuth.getInstance().signOut();
                            startActivity(new Intent(RegistrationScreen.this, LoginScreen.class));
                            finish();
                        }
                    }
                });
    }

    private void updateUI(String email, String password, String name) {
        // push() generates a new unique child key locally. The record is stored at Users/key and
        // also holds the key as its id field, so each registration adds a separate record.
        String key = FirebaseDatabase.getInstance().getReference("Users").push().getKey();
        mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(key);
        // Any reader must use this exact preference name. commit writes synchronously before the
        // database write starts.
        editor.putString("UsersKey ", key);
        editor.commit();
        HashMap<String, Object> hashMapData = new HashMap<>();
        hashMapData.put("id", key);
        hashMapData.put("email", email);
        hashMapData.put("name", name);

        hashMapData.put("loginType", "EMAIL_BASED");
        // New profiles start not onboarded and without a mentor request. loginType marks the email
        // sign-up path.
        hashMapData.put("isUserOnboarded", false);
        hashMapData.put("isMentorRequested", false);
        // setValue replaces whatever is at this path. On success it only logs; on failure the
        // message is shown in a toast.
        mDatabase.setValue(hashMapData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.w(TAG, "Data_Updated--->>>", task.getException());
                } else {
                    showToast(task.getException().getMessage());
                }
            }
        });
        // Runs right after the write is started, not when it completes. The spinner therefore
        // closes while the write and the verification email are still pending.
        progressDialog.cancel();
    }

    /**
     * Returns false when any field is empty, a password fails isPasswordValid, or the two
     * passwords differ. The first of these cases also shows a "fill all fields" toast and hides
     * the keyboard.
     */
    public boolean validation() {
        boolean valid = true;
        if (!(!TextUtils.isEmpty(email_et.getText().toString()) && isPasswordValid(password_et.getText().toString()) && !TextUtils.isEmpty(name_et.getText().toString())
                && isPasswordValid(confpassword_et.getText().toString()) && password_et.getText().toString().matches(confpassword_et.getText().toString()))) {
            valid = false;
            showToast("Please fill All fields");
            Constants.showHideKeyboard(this, false);
        } else if (!isPasswordValid(password_et.getText().toString()) || !isPasswordValid(confpassword_et.getText().toString())) {
            valid = false;
        }
        return valid;
    }

    public static boolean isPasswordValid(String password) {
        Pattern pattern;
        Matcher matcher;
        // Requires at least one digit, one lowercase letter, one uppercase letter, and eight or
        // more characters, with matches() checking the whole string. For example, Passw0rd passes
        // and password1 fails because it has no uppercase letter.
        final String PASSWORD_PATTERN = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public boolean isOnline(Context context) {
        boolean mConnected = false;
        try {
            Log.e(TAG, "Detect Connection");
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and the null check
            // turns that into false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            mConnected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
        } catch (Exception e) {
            // Any exception is caught here and leaves mConnected false.
            e.printStackTrace();
        }
        Log.e(TAG, "mConnected = " + mConnected);
        return mConnected;
    }

    public void showToast(String message) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Builds the message view from the tost layout and places the text in its txt view.
        View view = layoutInflater.inflate(R.layout.tost, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView txt;
        TextView txt_ok;
        txt = view.findViewById(R.id.txt);
        txt_ok = view.findViewById(R.id.txt_ok);
        txt.setText(message);
        final Toast toast = new Toast(getApplicationContext());
        // The toast spans the full width at the top edge and lasts the long duration unless its OK
        // label cancels it first.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast != null)
                    toast.cancel();
            }
        });
    }
}
