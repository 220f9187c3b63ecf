/*
 * Runs the screen where the signed-in user writes a message to another user, whose name, email and
 * id arrive as intent extras. On start it shows that user's name and fills the sender's alias and
 * email from the "SHAREDPREF" preferences. On send, a non-empty message is written as a record
 * under ContactMentorMail/<stored user key>/<push key>. A mail chooser then opens, addressed to
 * the other user, with the message and the optional phone number in the body. An empty message
 * only shows the custom toast from showToast.
 */
package com.quatevex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.R;

import java.util.Calendar;
import java.util.HashMap;

public class AskAnything extends AppCompatActivity {

    String tag = "RegistrationScreen";
    ImageView back_btn;
    /**
     * experience_et holds the message body and phone_et an optional contact number; only these
     * two, plus the prefilled alias and email, feed the send handler.
     */
    EditText fullname_et, email_et, phone_et, password_et, confpassword_et, experience_et;
    ImageView send_btn;
    TextView title_id;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_anything);

        back_btn = findViewById(R.id.back_btn);
        fullname_et = findViewById(R.id.fullname_et);
        email_et = findViewById(R.id.email_et);
        phone_et = findViewById(R.id.phone_et);
        password_et = findViewById(R.id.password_et);
        confpassword_et = findViewById(R.id.confpassword_et);
        experience_et = findViewById(R.id.experience_et);
        send_btn = findViewById(R.id.send_btn);

        title_id = findViewById(R.id.title_id);

        preferences = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        editor = preferences.edit();

        // The launching intent must carry extras; if it has none, getExtras() returns null and
        // this line throws before the screen is set up.
        String that_username = getIntent().getExtras().getString("that_username");
        String that_user_email = getIntent().getExtras().getString("that_user_email");
        String that_user_id = getIntent().getExtras().getString("that_user_id");


        title_id.setText(that_username);
        // Stored alias and email prefill the form, falling back to an empty field when the
        // preference is absent.
        fullname_et.setText(preferences.getString("usr_alias", ""));
        email_et.setText(preferences.getString("usr_email", ""));

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String new_thread_msg = "";

                String phone = phone_et.getText().toString().trim();
                String msg = experience_et.getText().toString().trim();

                // The mail body gets the sender's alias and phone number when a phone number was entered
                if (phone.length() > 1) {
                    // The length test treats a one-character phone as no phone. Example: message
                    // "Hi", alias "Sam" and phone "555" give "Hi\n\nSam\n Contact no. 555".
                    new_thread_msg = experience_et.getText().toString().trim() + "\n\n" + preferences.getString("usr_alias", "") + "\n Contact no. " + phone_et.getText().toString().trim();
                } else
                    new_thread_msg = experience_et.getText().toString().trim();

                // The check uses the raw trimmed message, so a phone number alone never sends
                // anything.
                if (msg.length() > 0) {

                    // Milliseconds are truncated to whole seconds, e.g. 1700000000999 becomes
                    // 1700000000, and createdOn is stored in that unit.
                    long onTimestamp = Calendar.getInstance().getTimeInMillis() / 1000;

                    SharedPreferences pref = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
                    // The preference name here ends in a space, so it matches only an entry stored
                    // under exactly that name; otherwise the empty default is used as the path
                    // segment.
                    String usersKey = pref.getString("UsersKey ", "");

                    // push() creates a unique, time-ordered child key on the client without
                    // writing anything; the same key names the record's node and is stored in its
                    // "id" field.
                    String key = FirebaseDatabase.getInstance()
                            .getReference("ContactMentorMail")
                            .child(usersKey)
                            .push().getKey();

                    DatabaseReference dataRef = FirebaseDatabase.getInstance().getReference("ContactMentorMail")
                            .child(usersKey).child(key);


                    // The record stores the bare message and phone separately, while the mail body
                    // built above merges them with the alias.
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("createdOn", onTimestamp);
                    dataMap.put("userName", getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_alias", ""));
                    dataMap.put("id", key);
                    dataMap.put("mentorEmail", that_user_email);
                    dataMap.put("mentorId", that_user_id);
                    dataMap.put("messageText", msg);
                    dataMap.put("phoneNumber", phone);
                    dataMap.put("userEmail", pref.getString("usr_email", ""));
                    dataMap.put("userId", usersKey);

                    // setValue writes asynchronously with no completion listener, so the mail
                    // chooser opens whether or not the write succeeds.
                    dataRef.setValue(dataMap);

                    Intent Email = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes an array of recipients; here it holds only the other
                    // user's email from the extras.
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{that_user_email});
                    Email.putExtra(Intent.EXTRA_SUBJECT, "Request to Contact from the Joy+ App.");
                    Email.putExtra(Intent.EXTRA_TEXT, new_thread_msg);
                    Email.setType("text/html");
                    // setPackage limits the send intent to the single app with this package name.
                    Email.setPackage("com.google.android.gm");
                    startActivity(Intent.createChooser(Email, "Send mail"));
                } else {
                    showToast("please enter new message.");
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds a long, full-width toast at the top of the screen from the custom "tost" layout, with
     * the message in txt and a txt_ok view that dismisses it early.
     */
    public void showToast(String txt) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.tost,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.txt);

        TextView txt_ok = (TextView) layout.findViewById(R.id.txt_ok);
        text.setText(txt);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();


        // The listener captures the toast created above, so a tap cancels that toast before its
        // long duration ends.
        txt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });

    }
}
