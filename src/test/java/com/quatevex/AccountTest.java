/*
 * Robolectric tests of registration, the terms and privacy pages, email log-in, onboarding and the
 * password-reset dialog. loginScreen marks the tutorial as seen and starts the app on its log-in
 * screen. prefs opens the preference file where the app keeps the signed-in user's key. icon reads
 * which drawable resource an image view shows, and press clicks a control and checks the toast it
 * leaves. Tests seed accounts through TestApp and FirebaseAuth, then read the Users node and the
 * "UsersKey " preference back.
 */
package com.quatevex;

import static com.quatevex.TestApp.PASSWORD;
import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.map;
import static com.quatevex.TestApp.next;
import static com.quatevex.TestApp.signIn;
import static com.quatevex.TestApp.start;
import static com.quatevex.TestApp.text;
import static com.quatevex.TestApp.toast;
import static com.quatevex.TestApp.type;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.quatevex.activities.LoginScreen;
import com.quatevex.activities.MainActivity;
import com.quatevex.activities.Personal_Information;
import com.quatevex.activities.Privacy;
import com.quatevex.activities.RegistrationScreen;
import com.quatevex.activities.Terms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** The log-in screen the app opens once the tutorial has been seen. */
    static Activity loginScreen() {
        // commit writes the tutorial flag synchronously, so it is in place before start launches
        // the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF_TUTORIAL", Context.MODE_PRIVATE)
                .edit().putBoolean("false", true).commit();
        Activity login = start();
        assertTrue(login instanceof LoginScreen);
        return login;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
    }

    private static int icon(Activity activity, int id) {
        // Compares images by the resource id their drawable was created from, as Robolectric
        // records it.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void press(Activity activity, int id, String expectedToast) {
        click(activity, id);
        // Checks the latest toast's text, which is the message of the first failing check when a
        // form is refused.
        assertEquals(expectedToast, toast());
    }

    @Test
    public void registerChecksTheFormInOrderStoresTheAccountAndOpensLogIn() {
        Activity login = loginScreen();
        click(login, R.id.signup_btn);
        Activity reg = next(login);
        assertTrue(reg instanceof RegistrationScreen);
        View root = reg.getWindow().getDecorView();
        // The form is checked in a fixed order: name, email format, matching passwords, then the
        // terms box. Each press gets the first message that still fails.
        press(reg, R.id.continue_btn, "Please enter Fullname");
        type(root, R.id.name_et, "Nora New");
        type(root, R.id.email_et, "nora@example");
        // An address with no dot after the @ is refused.
        press(reg, R.id.continue_btn, "Please add valid email address");
        // Mixed case, dots, hyphens, digits and a multi-part domain are all accepted.
        type(root, R.id.email_et, "Nora.New-2@mail-1.Example.co.uk");
        type(root, R.id.password_et, "Secret12");
        type(root, R.id.confpassword_et, "Secret13");
        press(reg, R.id.continue_btn, "Both password's should be same");
        type(root, R.id.confpassword_et, "Secret12");
        press(reg, R.id.continue_btn, "Please read and check to Terms of services and Privacy policy");

        EditText password = reg.findViewById(R.id.password_et);
        click(reg, R.id.pass_eye);
        // A null transformation method shows the password as plain text.
        assertNull(password.getTransformationMethod());
        assertEquals(R.drawable.eye_open, icon(reg, R.id.pass_eye));
        click(reg, R.id.pass_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.eye_close, icon(reg, R.id.pass_eye));
        // The confirm field has its own eye, toggled separately from the first one.
        click(reg, R.id.conf_pass_eye);
        assertNull(((EditText) reg.findViewById(R.id.confpassword_et)).getTransformationMethod());

        click(reg, R.id.check_box);
        assertEquals(R.drawable.check_icon, icon(reg, R.id.check_box));
        // Success shows this toast, opens the log-in screen and finishes the registration screen.
        press(reg, R.id.continue_btn, "Registered Sucessfully. Please verify your email and try login.");
        assertTrue(next(reg) instanceof LoginScreen);
        assertTrue(reg.isFinishing());
        String key = prefs().getString("UsersKey ", "");
        // The email is stored as typed, with its case kept, and an email account gets no password
        // field.
        assertEquals(map("id", key, "email", "Nora.New-2@mail-1.Example.co.uk", "name", "Nora New", "loginType", "EMAIL_BASED",
                "isUserOnboarded", false, "isMentorRequested", false), get("Users/" + key));
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Registering leaves no user signed in.
        assertNull(auth.getCurrentUser());
        auth.signInWithEmailAndPassword("Nora.New-2@mail-1.Example.co.uk", "Secret12");
        idle();
        assertTrue(auth.getCurrentUser().isEmailVerified());
    }

    @Test
    public void termsAndPrivacyShowTheirPagesAndBackClosesThem() {
        Activity login = loginScreen();
        click(login, R.id.signup_btn);
        Activity reg = next(login);
        // The pages, links and screens arrays are matched by index.
        String[] pages = {"Terms and Conditions", "Privacy Policy"};
        int[] links = {R.id.terms_txt, R.id.privacy_txt};
        Class<?>[] screens = {Terms.class, Privacy.class};
        for (int i = 0; i < 2; i++) {
            click(reg, links[i]);
            Activity page = next(reg);
            assertEquals(screens[i], page.getClass());
            // Both screens show their text in a WebView that reuses the id terms_txt, loaded
            // through loadDataWithBaseURL.
            String shown = shadowOf((WebView) page.findViewById(R.id.terms_txt)).getLastLoadDataWithBaseURL().data;
            assertTrue(shown, shown.contains(pages[i]));
            assertEquals(pages[i], text(page.getWindow().getDecorView(), R.id.terms_title));
            click(page, R.id.back_btn);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void logInChecksTheFieldsAndTheSignInThenDoneOpensTheMainScreen() {
        String key = user("ann@example.com", "Ann");
        Activity login = loginScreen();
        View root = login.getWindow().getDecorView();
        // The checks run in order: empty email, then empty password, then the sign-in itself,
        // whose error text is shown as a toast.
        press(login, R.id.continue_btn, "Please enter email");
        type(root, R.id.email_et, "ann@example.com");
        press(login, R.id.continue_btn, "Please enter password");
        type(root, R.id.password_et, "wrong-one");
        press(login, R.id.continue_btn, "The password is invalid or the user does not have a password.");
        // An email that differs only in case from the stored one still signs in.
        type(root, R.id.email_et, "Ann@Example.com");
        type(root, R.id.password_et, PASSWORD);
        ((EditText) login.findViewById(R.id.password_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(next(login) instanceof MainActivity);
        // The signed-in account's key is saved under "UsersKey ", trailing space included.
        assertEquals(key, prefs().getString("UsersKey ", ""));
    }

    @Test
    public void logInOfAnUnverifiedEmailSendsTheMailAndStays() {
        // a fresh account whose verification mail was never followed
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("uno@example.com", PASSWORD);
        idle();
        FirebaseAuth.getInstance().signOut();
        // An onboarded profile row is written straight to the database under the key u1, so only
        // the unverified email can stop the log-in.
        TestApp.put("Users/u1", map("id", "u1", "email", "uno@example.com", "name", "Uno", "isUserOnboarded", true));
        Activity login = loginScreen();
        type(login.getWindow().getDecorView(), R.id.email_et, "uno@example.com");
        type(login.getWindow().getDecorView(), R.id.password_et, PASSWORD);
        press(login, R.id.continue_btn, "Email is not verified by you.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The user stays signed in after the refusal, since getCurrentUser is not null here.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
    }

    @Test
    public void logInOfAnAccountWithoutAProfileStopsWaitingAndSaysSo() {
        // This auth account has no Users row, so the sign-in succeeds but no profile is found.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("nop@example.com", PASSWORD);
        idle();
        FirebaseAuth.getInstance().signOut();
        Activity login = loginScreen();
        type(login.getWindow().getDecorView(), R.id.email_et, "nop@example.com");
        type(login.getWindow().getDecorView(), R.id.password_et, PASSWORD);
        press(login, R.id.continue_btn, "Authentication failed.");
        // The wait dialog is closed rather than left over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void onboardingSavesTheProfileOpensTheMainScreenAndTheNextLogInSkipsIt() {
        // isUserOnboarded false sends this account to the onboarding form after sign-in.
        String key = user("bo@example.com", "Bo", "isUserOnboarded", false);
        Activity info = signIn("bo@example.com");
        assertTrue(info instanceof Personal_Information);
        View root = info.getWindow().getDecorView();
        // An empty form fails on the username first. Later, with the job, city, zip and mantra
        // filled, the missing address is still refused.
        press(info, R.id.save_btn, "Please enter username");
        type(root, R.id.username_et, "Bobby");
        type(root, R.id.job_et, "Baker");
        type(root, R.id.city_et, "Reno, NV");
        type(root, R.id.zip_et, "89501");
        type(root, R.id.mantra_et, "Bake it");
        press(info, R.id.save_btn, "Please add address");
        type(root, R.id.address_et, "1 Main St");
        click(info, R.id.save_btn);
        assertTrue(next(info) instanceof MainActivity);
        Map<?, ?> saved = (Map<?, ?>) get("Users/" + key);
        // Saving writes the entered fields, sets the three posted or enabled flags to false and
        // sets isUserOnboarded to true.
        for (Object[] field : new Object[][]{{"isUserOnboarded", true}, {"alias", "Bobby"}, {"address", "1 Main St"},
                {"cityState", "Reno, NV"}, {"zipcode", "89501"}, {"isGratitudePosted", false}, {"isVisionPosted", false},
                {"isZoneEnabled", false}}) {
            assertEquals(field[1], saved.get(field[0]));
        }
        // log out as the profile screen does, then log in again
        FirebaseAuth.getInstance().signOut();
        // Clearing the preferences also drops the saved user key.
        prefs().edit().clear().commit();
        // With isUserOnboarded now true, the next log-in skips onboarding.
        assertTrue(signIn("bo@example.com") instanceof MainActivity);
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSendsTheReset() {
        user("cy@example.com", "Cy");
        Activity login = loginScreen();
        // The forgot link opens a dialog that holds the reset field and the send button.
        click(login, R.id.forgot_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.send_btn).performClick();
        // idle lets the reset request's callback run before the toast is read.
        idle();
        assertEquals("Please enter email", toast());
        ((EditText) dialog.findViewById(R.id.reset_email)).setText("nobody@example.com");
        dialog.findViewById(R.id.send_btn).performClick();
        idle();
        // An unknown email shows the auth error text and keeps the dialog open for another try.
        assertTrue(toast(), toast().startsWith("There is no user record"));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.reset_email)).setText("cy@example.com");
        dialog.findViewById(R.id.send_btn).performClick();
        idle();
        assertEquals("Reset password email been sent", toast());
        // A known email shows the sent message and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
