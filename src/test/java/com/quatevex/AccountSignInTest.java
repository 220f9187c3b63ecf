/*
 * Robolectric tests of how the log-in screen blocks devices and users, and how Facebook and Google
 * sign-in create or reuse accounts. Each test sets the device id in secure settings or writes
 * users through TestApp.user, then drives the screen. The social helper clicks a button, launches
 * the account screen from the intent-for-result the log-in screen started, answers it and hands
 * its result back. Afterwards opened reads which screen was started, and warned checks for the
 * blocking alert. Results are read back from the Users node and the "UsersKey " preference.
 */
package com.quatevex;

import static com.quatevex.AccountTest.loginScreen;
import static com.quatevex.TestApp.PASSWORD;
import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.launch;
import static com.quatevex.TestApp.map;
import static com.quatevex.TestApp.type;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quatevex.activities.LoginScreen;
import com.quatevex.activities.MainActivity;
import com.quatevex.activities.Personal_Information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    /**
     * Must equal the blocking alert's title exactly, since warned compares the whole title string.
     */
    private static final String BLOCKED = "This Device been blocked";

    /** Clicks a social button, answers on the sign-in stand-in's account screen (null email: Cancel) and hands its result back. */
    private static void social(Activity login, int button, String email, String name) {
        social(login, button, email, name, null);
    }

    /** As above; a given screen goes through the lifecycle Android gives it around the result. */
    private static void social(Activity login, int button, String email, String name, ActivityController<?> screen) {
        click(login, button);
        // The intent-for-result carries the intent the account screen is launched from and the one
        // the result is later matched to.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        // Robolectric also records the same start among plain started activities. Taking it off
        // here keeps opened from later returning the account screen instead of the screen the
        // sign-in leads to.
        shadowOf(login).getNextStartedActivity();
        Activity account = launch(asked.intent);
        // The form's children are used by position: 0 is the email, 1 the name, 2 the confirming
        // control and 3 the cancelling one.
        ViewGroup form = (ViewGroup) ((ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0);
        if (email != null) {
            ((EditText) form.getChildAt(0)).setText(email);
            ((EditText) form.getChildAt(1)).setText(name);
        }
        // With a null email the fields stay empty and child 3 is clicked, so the result handed
        // back is the cancel result.
        form.getChildAt(email != null ? 2 : 3).performClick();
        // The log-in screen is stopped while the account screen is on top and restarted before the
        // result arrives, then resumed after it. This is the order in which Android delivers an
        // activity result.
        if (screen != null) screen.pause().stop().restart();
        shadowOf(login).receiveResult(asked.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        if (screen != null) screen.resume();
        // Runs queued main-looper work so database callbacks and the navigation they trigger
        // finish before the caller asserts.
        idle();
    }

    /**
     * Consumes one started intent per call and returns its class name, or null when nothing more
     * was started. Two calls in a row therefore check that exactly one screen opened.
     */
    private static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * True only when the latest alert is showing with the blocking title. It is dismissed either
     * way, so a later call is true only if a new alert was shown.
     */
    private static boolean warned() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        boolean shown = dialog != null && dialog.isShowing() && BLOCKED.equals(shadowOf(dialog).getTitle().toString());
        if (dialog != null) dialog.dismiss();
        return shown;
    }

    @Test
    public void aBlockedDeviceGetsTheWarningFromEveryEntry() {
        // This id is listed in the stored user's Devicelist below, so the device is blocked
        // whatever email is typed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        user("dee@example.com", "Dee", "status", "D", "Devicelist", Arrays.asList("dev-7", "dev-42"));
        Activity login = loginScreen();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(login.getWindow().getDecorView(), R.id.email_et, "dee@example.com");
        type(login.getWindow().getDecorView(), R.id.password_et, PASSWORD);
        for (int control : new int[]{R.id.signup_btn, R.id.continue_btn, R.id.facebook_login, R.id.google_login}) {
            click(login, control);
            assertTrue(warned());
        }
        ((EditText) login.findViewById(R.id.password_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(warned());
        assertNull(opened(login));
    }

    @Test
    public void blockingRulesOtherDevicesPassAndABlockedUserIsWarnedAfterLogIn() {
        // This id is absent from every stored Devicelist, so the device itself is not blocked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        loginScreen();
        Dialog wait = ShadowDialog.getLatestDialog();
        // A first screen opened while no users are stored must still close its wait dialog.
        assertFalse(wait.isShowing());
        user("dee@example.com", "Dee", "status", "D", "Devicelist", Arrays.asList("dev-7"));
        user("al@example.com", "Al", "status", "A");
        Activity login = loginScreen();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(login, R.id.signup_btn);
        assertEquals("com.quatevex.activities.RegistrationScreen", opened(login));
        type(login.getWindow().getDecorView(), R.id.email_et, "dee@example.com");
        type(login.getWindow().getDecorView(), R.id.password_et, PASSWORD);
        click(login, R.id.continue_btn);
        // This user's status "D" brings the warning after log-in, even though the device is not on
        // the user's list.
        assertTrue(warned());
        assertNull(opened(login));
        type(login.getWindow().getDecorView(), R.id.email_et, "al@example.com");
        click(login, R.id.continue_btn);
        // Only the email changed, so the password typed earlier is reused; status "A" passes to
        // the main screen.
        assertEquals(MainActivity.class.getName(), opened(login));
    }

    @Test
    public void facebookSignInStoresANewAccountAndOpensOnboarding() {
        Activity login = loginScreen();
        // Cancelling the account screen opens nothing and writes no Users node.
        social(login, R.id.facebook_login, null, null);
        assertNull(opened(login));
        assertNull(get("Users"));
        social(login, R.id.facebook_login, "fay@example.com", "Fay Book");
        assertEquals(Personal_Information.class.getName(), opened(login));
        Map<?, ?> users = (Map<?, ?>) get("Users");
        String key = (String) users.keySet().iterator().next();
        // A social account is stored with an empty password, its provider as loginType and
        // isUserOnboarded false, which sends it to onboarding.
        assertEquals(map("id", key, "email", "fay@example.com", "name", "Fay Book", "password", "", "loginType", "FACEBOOK",
                "isUserOnboarded", false), users.get(key));
        // The preference key ends in a space and must match the key the app writes, space
        // included.
        assertEquals(key, AccountTest.prefs().getString("UsersKey ", ""));
    }

    @Test
    public void googleSignInStoresANewAccountAndOpensOnboarding() {
        Activity login = loginScreen();
        social(login, R.id.google_login, null, null);
        assertNull(opened(login));
        assertNull(get("Users"));
        social(login, R.id.google_login, "gus@example.com", "Gus Gee");
        assertEquals(Personal_Information.class.getName(), opened(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Map<?, ?> users = (Map<?, ?>) get("Users");
        String key = (String) users.keySet().iterator().next();
        assertEquals(map("id", key, "email", "gus@example.com", "name", "Gus Gee", "password", "", "loginType", "GOOGLE",
                "isUserOnboarded", false), users.get(key));
        assertEquals(key, AccountTest.prefs().getString("UsersKey ", ""));
        // back from onboarding, the user signs in with Facebook instead: that account alone is added
        social(login, R.id.facebook_login, "fay@example.com", "Fay Book");
        assertEquals(Personal_Information.class.getName(), opened(login));
        // The second opened call returning null shows this sign-in started exactly one screen, and
        // Users now holds both accounts.
        assertNull(opened(login));
        assertEquals(2, ((Map<?, ?>) get("Users")).size());
    }

    @Test
    public void aSocialSignInLeavesNoWaitOverTheLogInScreen() {
        int[] buttons = {R.id.google_login, R.id.facebook_login};
        // Each button gets a fresh log-in screen built by a controller, so its lifecycle can be
        // driven around the result.
        for (int i = 0; i < 2; i++) {
            ActivityController<LoginScreen> screen = Robolectric.buildActivity(LoginScreen.class).setup();
            idle();
            social(screen.get(), buttons[i], "new" + i + "@example.com", "New One", screen);
            assertEquals(Personal_Information.class.getName(), opened(screen.get()));
            // Every dialog shown so far, each wait dialog included, must be closed after the
            // sign-in.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void knownOnboardedSocialAccountsReachTheMainScreen() {
        String fay = user("fay@example.com", "Fay");
        String gus = user("gus@example.com", "Gus");
        Activity login = loginScreen();
        social(login, R.id.facebook_login, "fay@example.com", "Fay");
        // Accounts stored without isUserOnboarded false go to the main screen, not to onboarding.
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals(fay, AccountTest.prefs().getString("UsersKey ", ""));
        login = loginScreen();
        social(login, R.id.google_login, "gus@example.com", "Gus");
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals(gus, AccountTest.prefs().getString("UsersKey ", ""));
        // A sign-in whose email matches a stored account reuses that account's key and adds no new
        // one.
        assertEquals(2, ((Map<?, ?>) get("Users")).size());
    }

    @Test
    public void googleLogOutSignsOutOfGoogleSoALaterFacebookSignInIsFacebooksAlone() {
        user("gus@example.com", "Gus", "loginType", "GOOGLE");
        Activity login = loginScreen();
        social(login, R.id.google_login, "gus@example.com", "Gus");
        Activity main = TestApp.next(login);
        TestApp.idleFor(5);
        click(main, R.id.edit_profile);
        Activity profile = TestApp.next(main);
        click(profile, R.id.logout);
        // Logging out clears the last Google account as well as returning to the log-in screen.
        assertNull(GoogleSignIn.getLastSignedInAccount(profile));
        assertEquals(LoginScreen.class.getName(), opened(profile));
        login = loginScreen();
        social(login, R.id.facebook_login, "fay@example.com", "Fay");
        assertEquals(Personal_Information.class.getName(), opened(login));
        Map<?, ?> users = (Map<?, ?>) get("Users");
        assertEquals(2, users.size());
        // The Facebook sign-in made a new account instead of reusing the Google one, and exactly
        // one account has loginType FACEBOOK.
        assertEquals(1, users.values().stream().filter(u -> "FACEBOOK".equals(((Map<?, ?>) u).get("loginType"))).count());
    }
}
