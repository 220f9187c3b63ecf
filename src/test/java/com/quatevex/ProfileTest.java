/*
 * Robolectric tests of the profile screen opened from Home's edit_profile button. Each test seeds
 * a user, signs in and drives ProfileActivity's fields, save button, picture picker and cropper,
 * place picker, privacy toggle, password dialog, logout and contact mail. It checks toasts,
 * database values and SharedPreferences. Screens the profile starts are taken with next(), and
 * returnTo hands their results back once they finish. The Geocoder is shadowed so that every
 * instance answers with the static list a test sets. Native graphics give real pixels for the
 * red-picture checks.
 */
package com.quatevex;

import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.map;
import static com.quatevex.TestApp.next;
import static com.quatevex.TestApp.put;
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

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.android.gms.tasks.Task;
import com.quatevex.activities.LoginScreen;
import com.quatevex.activities.MainActivity;
import com.quatevex.activities.ProfileActivity;
import com.quatevex.fragments.SearchingDetail_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProfileTest.PlaceGeocoder.class)
public class ProfileTest {
    /** Geocoder as Robolectric serves it, but with one list of addresses for every instance, as the app makes its own. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so it applies to each Geocoder the app builds for itself. It starts empty, so
         * lookups find no address until a test assigns a list.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults, and hands back the same list every time.
            return found;
        }
    }

    private static Activity home(String email) {
        Activity main = signIn(email);
        // Five seconds of idle time let Home finish loading the user before its buttons are
        // tapped.
        idleFor(5);
        return main;
    }

    private static Activity profile(Activity main) {
        click(main, R.id.edit_profile);
        Activity profile = next(main);
        // The tap on edit_profile must have started ProfileActivity.
        assertTrue(profile instanceof ProfileActivity);
        return profile;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The views of a stand-in screen, built in code without ids, in their order. */
    private static View child(Activity activity, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /** Hands the caller what the screen it started returned, as Android does once that screen finishes. */
    private static void returnTo(Activity caller, Activity screen) {
        // The screen must have called finish. Its result code and data then go to the caller's
        // onActivityResult, along with the intent that started it, as Android would deliver them.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static Uri picture(int width, int height) throws IOException {
        // A solid red bitmap, so a centre pixel check shows the picture arrived, whatever scaling
        // or cropping was applied. The size in the file name keeps pictures of different sizes
        // apart.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The picture an image view shows once the red test picture has arrived (Glide loads in the background). */
    private static Bitmap shown(Activity activity, int id) {
        Bitmap bitmap = null;
        // Idles up to 50 times until the drawable is a BitmapDrawable whose centre pixel is red.
        // It returns the last bitmap seen, which may be null or not red, so the caller's assert
        // fails instead of the test hanging.
        for (int i = 0; i < 50 && (bitmap == null || bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) != Color.RED); i++) {
            idle();
            Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
            bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
        return bitmap;
    }

    /** The user's page that the feed opened over Home. */
    private static View page(Activity main) {
        Fragment shown = ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof SearchingDetail_Screen);
        return shown.getView();
    }

    private static String pref(String name) {
        // Reads the app's "SHAREDPREF" file; absent keys give null.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString(name, null);
    }

    /**
     * Keeps only the named fields, with a missing one mapped to null, so comparisons ignore other
     * fields of the user node but still catch absent ones.
     */
    private static Map<String, Object> subset(Map<?, ?> all, String... keys) {
        Map<String, Object> some = new HashMap<>();
        for (String key : keys) some.put(key, all.get(key));
        return some;
    }

    @Test
    public void profileOpensFromHomeWithTheUsersDataAndCountsAndWarnsABlockedUser() throws IOException {
        String me = user("ann@mail.example", "Ann", "address", "1 Main St", "profilePicUrl", picture(20, 20).toString());
        String other = user("bob@mail.example", "Bob");
        put("GratitudeAndVision/p1", map("id", "p1", "userId", me, "postType", "Gratitude", "createdOn", 1L, "isVideo", false));
        put("GratitudeAndVision/p2", map("id", "p2", "userId", me, "postType", "Vision", "createdOn", 2L, "isVideo", false));
        put("GratitudeAndVision/p3", map("id", "p3", "userId", me, "postType", "Vision", "createdOn", 3L, "isVideo", false));
        put("GratitudeAndVision/p4", map("id", "p4", "userId", other, "postType", "Gratitude", "createdOn", 4L, "isVideo", false));
        Activity main = home("ann@mail.example");
        Activity profile = profile(main);
        View view = root(profile);
        assertEquals("Ann", text(view, R.id.username_et));
        assertEquals("Ann job", text(view, R.id.job_et));
        assertEquals("1 Main St", text(view, R.id.address_et));
        assertEquals("Austin, TX", text(view, R.id.city_et));
        assertEquals("73301", text(view, R.id.zip_et));
        assertEquals("Ann mantra", text(view, R.id.mantra_et));
        assertEquals(String.valueOf(150 - "Ann mantra".length()), text(view, R.id.mantra_length));
        assertEquals("1", text(view, R.id.gratitude_count));
        assertEquals("2", text(view, R.id.vision_count));
        assertEquals("Public", text(view, R.id.pub_txt));
        Bitmap picture = shown(profile, R.id.profile_image);
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // No blocked-user alert may appear for an ordinary account.
        assertTrue(shown == null || !"You have been blocked".equals(String.valueOf(shadowOf(shown).getTitle())));

        // Status "D" is set while the first profile is open. The screen is then finished and
        // destroyed, and a new post p5 added.
        put("Users/" + me + "/status", "D");
        profile.finish();
        // Runs onDestroy, which finish() alone does not trigger under Robolectric.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(profile);
        put("GratitudeAndVision/p5", map("id", "p5", "userId", me, "postType", "Gratitude", "createdOn", 5L, "isVideo", false));
        // The destroyed screen's view still shows the old count, so p5 only reaches a newly opened
        // profile, which shows 2.
        assertEquals("1", text(view, R.id.gratitude_count));
        click(main, R.id.wing_layout);
        click(main, R.id.edit_profile);
        Activity again = next(main);
        assertEquals("2", text(root(again), R.id.gratitude_count));
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(blocked.isShowing());
        assertEquals("You have been blocked", shadowOf(blocked).getTitle().toString());
        // Confirming the blocked alert starts a chooser whose mail goes to the support address
        // with a "BLOCKED USER CONTACT" subject.
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("contact@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("BLOCKED USER CONTACT"));
    }

    @Test
    public void editAndSaveChecksEachFieldThenWritesTheProfileAndPreferences() {
        String me = user("ann@mail.example", "Ann", "address", "1 Main St");
        Activity profile = profile(home("ann@mail.example"));
        View view = root(profile);
        assertFalse(profile.findViewById(R.id.username_et).isEnabled());
        click(profile, R.id.edit_username);
        click(profile, R.id.edit_job);
        click(profile, R.id.edit_mantra);
        assertTrue(profile.findViewById(R.id.username_et).isEnabled());
        assertTrue(profile.findViewById(R.id.job_et).isEnabled());
        assertTrue(profile.findViewById(R.id.mantra_et).isEnabled());
        int[] fields = {R.id.username_et, R.id.job_et, R.id.address_et, R.id.city_et, R.id.zip_et};
        String[] messages = {"Please enter username", "Please add Job title", "Please add address", "Please add city",
                "Please add zip code"};
        // Each field in turn is set to two spaces while the others stay valid, so the toast must
        // name that field; whitespace alone counts as empty. The kept text is then restored.
        for (int i = 0; i < fields.length; i++) {
            String kept = text(view, fields[i]);
            type(view, fields[i], "  ");
            click(profile, R.id.save_btn);
            assertEquals(messages[i], toast());
            type(view, fields[i], kept);
        }
        // The job title in the database is unchanged, so none of the rejected saves wrote
        // anything.
        assertEquals("Ann job", get("Users/" + me + "/jobTitle"));

        type(view, R.id.username_et, "Annie");
        type(view, R.id.job_et, "Baker");
        type(view, R.id.city_et, "Boulder, CO");
        type(view, R.id.zip_et, "80301");
        type(view, R.id.mantra_et, "Bake the day");
        // 150 - "Bake the day".length() = 138.
        assertEquals("138", text(view, R.id.mantra_length));
        click(profile, R.id.save_btn);
        assertEquals("Profile updated Successfully", toast());
        // No place was picked, so the address stays as seeded and both coordinates are stored as
        // 0.
        assertEquals(map("alias", "Annie", "jobTitle", "Baker", "address", "1 Main St", "cityState", "Boulder, CO",
                "zipcode", "80301", "myMantra", "Bake the day", "addressLatitude", 0L, "addressLongitude", 0L),
                subset((Map<?, ?>) get("Users/" + me), "alias", "jobTitle", "address", "cityState", "zipcode",
                        "myMantra", "addressLatitude", "addressLongitude"));
        // Saving copies the alias into both usr_alias and usr_name preferences.
        assertEquals("Annie", pref("usr_alias"));
        assertEquals("Annie", pref("usr_name"));
        assertEquals("Bake the day", pref("usr_myMantra"));
    }

    @Test
    public void pictureNeedsPermissionsThenTheCroppedSquareShowsAndIsUploadedOnSave() throws IOException {
        String me = user("ann@mail.example", "Ann", "address", "1 Main St");
        Activity profile = profile(home("ann@mail.example"));
        click(profile, R.id.edit_image);
        Activity dexter = next(profile);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(settings).getTitle().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:com.quatevex", opened.getDataString());

        // Once both permissions are granted, the same tap goes straight to the cropper, which asks
        // for content with ACTION_GET_CONTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.edit_image);
        Activity cropper = next(profile);
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(60, 40)));
        // The cropper's second child completes the crop, finishing it with the result handed back
        // by returnTo.
        child(cropper, 1).performClick();
        returnTo(profile, cropper);
        Bitmap square = shown(profile, R.id.profile_image);
        // A 60x40 pick comes back as a 40x40 square, the side of its shorter edge.
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());

        click(profile, R.id.save_btn);
        idle();
        assertEquals("Profile updated Successfully", toast());
        String url = (String) get("Users/" + me + "/profilePicUrl");
        // The stored URL points to a non-empty uploaded file under profileImages, and the same URL
        // goes into the usr_profilePicUrl preference.
        assertTrue(url, url.startsWith("file:") && url.contains("/profileImages/Img-"));
        assertTrue(new File(Uri.parse(url).getPath()).length() > 0);
        assertEquals(url, pref("usr_profilePicUrl"));
    }

    @Test
    public void aFailedPictureUploadSaysSoAndKeepsTheEditsOnScreen() throws IOException {
        String me = user("ann@mail.example", "Ann", "address", "1 Main St");
        Activity profile = profile(home("ann@mail.example"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.edit_image);
        Activity cropper = next(profile);
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture(60, 40)));
        child(cropper, 1).performClick();
        returnTo(profile, cropper);
        // Deleting the cropped file before saving makes the picture upload fail.
        assertTrue(new File(shadowOf(cropper).getResultIntent().getData().getPath()).delete());
        type(root(profile), R.id.job_et, "Baker");
        click(profile, R.id.save_btn);
        idle();
        // When the upload fails, the typed job title stays on screen and the database keeps the
        // old one, so nothing is written.
        assertEquals("Profile updating Failed", toast());
        assertEquals("Baker", text(root(profile), R.id.job_et));
        assertEquals("Ann job", get("Users/" + me + "/jobTitle"));
    }

    @Test
    public void locationFromThePlaceFillsAddressCityAndZipThatSaveKeepsWithTheCoordinates() {
        String me = user("ann@mail.example", "Ann", "address", "1 Main St");
        Activity profile = profile(home("ann@mail.example"));
        click(profile, R.id.edit_location);
        Activity places = next(profile);
        // Confirming the place screen with nothing entered, and with the empty geocoder list,
        // leaves the address, city and zip as they were.
        child(places, 4).performClick();
        returnTo(profile, places);
        assertEquals("1 Main St", text(root(profile), R.id.address_et));
        assertEquals("Austin, TX", text(root(profile), R.id.city_et));
        assertEquals("73301", text(root(profile), R.id.zip_et));

        Address found = new Address(Locale.US);
        found.setCountryName("United States");
        found.setLocality("Boulder");
        found.setAdminArea("CO");
        found.setPostalCode("80301");
        // From here on, every Geocoder lookup returns this single address.
        PlaceGeocoder.found = Collections.singletonList(found);
        click(profile, R.id.edit_location);
        places = next(profile);
        ((EditText) child(places, 0)).setText("Pearl Street");
        ((EditText) child(places, 1)).setText("Pearl St, Boulder, CO");
        ((EditText) child(places, 2)).setText("40.0");
        ((EditText) child(places, 3)).setText("-105.25");
        child(places, 4).performClick();
        returnTo(profile, places);
        View view = root(profile);
        // The address field gets the country name, the city field locality + ", " + admin area,
        // and the zip field the postal code.
        assertEquals("United States", text(view, R.id.address_et));
        assertEquals("Boulder, CO", text(view, R.id.city_et));
        assertEquals("80301", text(view, R.id.zip_et));
        click(profile, R.id.save_btn);
        // Firebase reads back a whole-number double as a Long, so latitude 40.0 is expected as 40L
        // while -105.25 stays a Double.
        assertEquals(map("address", "United States", "cityState", "Boulder, CO", "zipcode", "80301",
                "addressLatitude", 40L, "addressLongitude", -105.25),
                subset((Map<?, ?>) get("Users/" + me), "address", "cityState", "zipcode", "addressLatitude", "addressLongitude"));
    }

    @Test
    public void privatePostsLeaveTheHomeFeedAndTheUsersPage() {
        String me = user("ann@mail.example", "Ann");
        put("GratitudeAndVision/p1", map("id", "p1", "userId", me, "postType", "Gratitude", "createdOn", 1L,
                "isVideo", false, "postImageUrl", "", "text", "Thanks"));
        Activity main = home("ann@mail.example");
        RecyclerView feed = main.findViewById(R.id.rec_listing);
        assertEquals(2, feed.getAdapter().getItemCount());
        click(main, R.id.username);
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.gratitude_layout).getVisibility());
        click(main, R.id.back_img);

        Activity profile = profile(main);
        ImageView icon = profile.findViewById(R.id.private_btn);
        click(profile, R.id.private_btn);
        assertEquals("Posts private sucessfully", toast());
        assertEquals("Private", text(root(profile), R.id.pub_txt));
        // Drawable instances differ, so the check compares constant states to see which icon
        // resource is shown.
        assertEquals(profile.getDrawable(R.drawable.private_post_icon).getConstantState(), icon.getDrawable().getConstantState());
        assertEquals(true, get("Users/" + me + "/isPostPrivate"));
        click(profile, R.id.private_btn);
        assertEquals("Posts public sucessfully", toast());
        assertEquals("Public", text(root(profile), R.id.pub_txt));
        assertEquals(profile.getDrawable(R.drawable.public_post_icon).getConstantState(), icon.getDrawable().getConstantState());
        assertEquals(false, get("Users/" + me + "/isPostPrivate"));
        // A third toggle leaves the posts private, which a newly opened profile must show.
        click(profile, R.id.private_btn);
        profile.finish();
        assertEquals("Private", text(root(profile(main)), R.id.pub_txt));

        // Reopening the dashboard tab reloads the feed. Now it holds one item, and Ann's page
        // hides the gratitude section.
        click(main, R.id.dashboard_linear_layout);
        idleFor(5);
        feed = main.findViewById(R.id.rec_listing);
        assertEquals(1, feed.getAdapter().getItemCount());
        click(main, R.id.username);
        assertEquals(View.GONE, page(main).findViewById(R.id.gratitude_layout).getVisibility());
    }

    @Test
    public void passwordDialogChecksItsFieldsAndTheNewPasswordSignsIn() {
        user("ann@mail.example", "Ann", "password", TestApp.PASSWORD);
        Activity profile = profile(home("ann@mail.example"));
        // The password is not kept in preferences.
        assertNull(pref("usr_password"));
        click(profile, R.id.chnage_pass_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(android.R.id.content);
        // The dialog checks in order: new password empty, confirm empty, the two different, and
        // only then updates. Each toast text is matched exactly as the app writes it.
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("Please add new password", toast());
        type(view, R.id.new_pass, "newpass12");
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("Please add  Confirm password", toast());
        type(view, R.id.conf_new_pass, "newpass13");
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("Both password's should be same", toast());
        type(view, R.id.conf_new_pass, "newpass12");
        dialog.findViewById(R.id.send_btn).performClick();
        idle();
        assertEquals(" Password updated successfully", toast());
        assertFalse(dialog.isShowing());

        // Signing in again after signing out shows the account password really changed: the old
        // one fails and the new one succeeds.
        FirebaseAuth.getInstance().signOut();
        Task<?> old = FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@mail.example", TestApp.PASSWORD);
        Task<?> fresh = FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@mail.example", "newpass12");
        idle();
        assertFalse(old.isSuccessful());
        assertTrue(fresh.isSuccessful());
    }

    @Test
    public void logOutDropsThisDeviceSignsOutAndTheNextStartShowsLogin() {
        // Fixes the device id, so sign-in appends "this-device" to the user's Devicelist after the
        // one already there.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "this-device");
        String me = user("ann@mail.example", "Ann", "Devicelist", Arrays.asList("other-device"));
        Activity main = home("ann@mail.example");
        assertEquals(Arrays.asList("other-device", "this-device"), get("Users/" + me + "/Devicelist"));
        Activity profile = profile(main);
        click(profile, R.id.logout);
        // Logout removes only this device's entry, signs out of Firebase and clears the stored
        // key, whose name ends in a space as written. It then opens LoginScreen and finishes both
        // the profile and Home.
        assertEquals(Arrays.asList("other-device"), get("Users/" + me + "/Devicelist"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(pref("UsersKey "));
        assertTrue(next(profile) instanceof LoginScreen);
        assertTrue(profile.isFinishing() && main.isFinishing());
        // A fresh app start with nobody signed in lands on LoginScreen.
        assertTrue(start() instanceof LoginScreen);
    }

    @Test
    public void contactUsWritesAMailToSupport() {
        user("ann@mail.example", "Ann");
        Activity profile = profile(home("ann@mail.example"));
        // Contact us starts a chooser for a mail to the support address with a subject starting
        // "Request to Contact".
        click(profile, R.id.contactUs_btn);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("contact@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Request to Contact"));
    }
}
