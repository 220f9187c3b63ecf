/*
 * Stand-in support for Google Sign-In and Facebook Login (their SDKs cannot finish a sign-in without Google Play
 * services or Facebook's servers, which are not here): the one small account screen both stand-ins open, where the
 * user types the account's email and name (OK) or cancels. OK returns RESULT_OK with both as extras.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AccountActivity extends Activity {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        final EditText name = new EditText(this);
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typedEmail = email.getText().toString().trim();
                String typedName = name.getText().toString().trim();
                if (typedEmail.isEmpty()) {
                    email.setError("Enter an email");
                } else if (typedName.isEmpty()) {
                    name.setError("Enter a name");
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, typedEmail).putExtra(EXTRA_NAME, typedName));
                    finish();
                }
            }
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(email);
        layout.addView(name);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }
}
