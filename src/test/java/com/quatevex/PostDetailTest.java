/*
 * Robolectric tests of the post detail screen, driven as a user would reach it. Each test seeds
 * users, posts and comments in the database, signs in, and lets the Home feed load. It then taps a
 * feed row's picture to open PostDetail and checks the header, the buttons, what is stored, the
 * intents started and where back leads. The helpers look up views inside the fragment held in
 * R.id.container. The tests idle the main looper after each tap so that fragment transactions,
 * database callbacks and image loads have run before anything is asserted.
 */
package com.quatevex;

import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.map;
import static com.quatevex.TestApp.put;
import static com.quatevex.TestApp.signIn;
import static com.quatevex.TestApp.text;
import static com.quatevex.TestApp.type;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.PostDetail;
import com.quatevex.fragments.SearchingDetail_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * Seconds, because a post's createdOn is in epoch seconds; comment times are in milliseconds,
     * so callers multiply by 1000 for those.
     */
    private static final long HOUR = 3600;

    /** A picture file of the app's own art, as an upload's download URL. */
    private static String picture(String name, int art) {
        // Copies the raw resource into the app's files directory, so Uri.fromFile yields a file
        // URL the image loader can read as if it had been downloaded.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(art);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        } catch (IOException e) {
            // An I/O failure while copying fails the test at once rather than leaving a missing
            // picture to surface later.
            throw new AssertionError(e);
        }
        return Uri.fromFile(file).toString();
    }

    /** Whether a view comes to show a loaded picture in place of its placeholder within a few seconds. */
    private static boolean loaded(Activity main, int id) {
        // Image loading finishes asynchronously, so this idles and re-checks up to 100 times. It
        // returns false if the view still holds nothing or the placeholder after that.
        for (int i = 0; i < 100; i++) {
            Drawable drawable = ((ImageView) detail(main).findViewById(id)).getDrawable();
            // Robolectric's shadow records which resource a drawable was built from; anything
            // other than the placeholder counts as the loaded picture.
            if (drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.placeholder) return true;
            idle();
        }
        return false;
    }

    /** A post as the server holds it, made {@code age} seconds ago. */
    private static String post(String owner, boolean video, String text, long age) {
        // push() makes the key on the client; the same key becomes both the node path and the
        // stored "id".
        String key = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").push().getKey();
        // createdOn is the current time in seconds minus age, so an age of 2 * HOUR = 7200 is what
        // the first test expects to read as "2 hours ago". A video URL is set only when video is
        // true.
        put("GratitudeAndVision/" + key, map("address", "Austin, TX", "createdOn", System.currentTimeMillis() / 1000 - age,
                "fullName", "", "id", key, "isVideo", video, "postImageUrl", picture("cover.png", R.drawable.tut_1), "postType", "Gratitude",
                "postVideUrl", video ? "file:///clip.mp4" : "", "text", text, "userId", owner, "userImageUrl", ""));
        return key;
    }

    private static void comment(String post, String writer, String text, long createdOnMs) {
        String key = FirebaseDatabase.getInstance().getReference("FeedComments").push().getKey();
        // Comments sit under FeedComments/<post>/<key>, and createdOn is taken as given, in
        // milliseconds.
        put("FeedComments/" + post + "/" + key, map("commentText", text, "createdOn", createdOnMs, "id", key,
                "postId", post, "userId", writer));
    }

    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View list(Activity main, int id, int position) {
        // Finds the list inside the shown fragment, not the activity, so a same-id list elsewhere
        // is not picked up.
        RecyclerView list = shown(main).getView().findViewById(id);
        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. The 6000-pixel height lets every seeded
        // row be bound. A position with no bound holder still gives null, so .itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs in, lets the Home feed load and taps the picture of the feed row whose text ends with {@code text}. */
    private static Activity openFromFeed(String email, String text) {
        Activity main = signIn(email);
        idleFor(3);
        idleFor(3);
        return openRow(main, text);
    }

    private static Activity openRow(Activity main, String text) {
        // The search starts at position 1 and has no bound; if no row's text ends with text, list
        // eventually hits an unbound position and the test fails with a NullPointerException.
        for (int i = 1; ; i++) {
            View row = list(main, R.id.rec_listing, i);
            if (text(row, R.id.user_post_disc).endsWith(text)) {
                row.findViewById(R.id.select_image).performClick();
                idle();
                // Confirms the tap opened the detail fragment before the caller reads its views.
                assertTrue(shown(main) instanceof PostDetail);
                return main;
            }
        }
    }

    private static View detail(Activity main) {
        return shown(main).getView();
    }

    private static int visibility(Activity main, int id) {
        return detail(main).findViewById(id).getVisibility();
    }

    private static int icon(Activity main, int id) {
        // Returns the resource id behind the image's drawable, so the like tests can tell
        // like_icon from like_red_icon.
        return shadowOf(((ImageView) detail(main).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a control of the shown screen (the feed below it has rows with the same ids). */
    private static void click(Activity main, int id) {
        detail(main).findViewById(id).performClick();
        idle();
    }

    /** The intent offered through the app chooser that the shown screen started last. */
    private static Intent chosen(Activity main) {
        // getNextStartedActivity removes the intent it returns, so each share or edit tap must be
        // read once. The real intent sits inside the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void back(Activity main) {
        // Back pops the fragment back stack; idling lets the pop finish so shown() returns the
        // screen below.
        main.onBackPressed();
        idle();
    }

    @Test
    public void viewsAPostWithItsOwnersHeaderAndOffersEditOnlyOnOnesOwn() {
        user("ann@x.com", "Ann");
        String bob = user("bob@x.com", "Bob", "mentorStatus", "APPROVED", "profilePicUrl", picture("bob.png", R.drawable.tut_2));
        post(bob, false, "Sunny day", 2 * HOUR);
        Activity main = openFromFeed("ann@x.com", "Sunny day");
        assertEquals("Bob", text(detail(main), R.id.user_post_name));
        assertEquals("Austin, TX", text(detail(main), R.id.user_post_location));
        assertEquals("2 hours ago", text(detail(main), R.id.post_time));
        assertEquals("Gratitude: Sunny day", text(detail(main), R.id.user_post_disc));
        assertEquals(View.VISIBLE, visibility(main, R.id.post_official_tag));
        assertEquals(View.VISIBLE, visibility(main, R.id.select_image));
        assertEquals(View.GONE, visibility(main, R.id.play_vodeo));
        assertEquals(View.GONE, visibility(main, R.id.edit_img));
        assertTrue(loaded(main, R.id.img_user_post));
        assertTrue(loaded(main, R.id.select_image));
    }

    @Test
    public void playsOnesOwnVideoPostThroughThePlayer() {
        String ann = user("ann@x.com", "Ann");
        post(ann, true, "My clip", HOUR);
        Activity main = openFromFeed("ann@x.com", "My clip");
        assertEquals(View.VISIBLE, visibility(main, R.id.edit_img));
        assertEquals(View.GONE, visibility(main, R.id.post_official_tag));
        assertEquals(View.VISIBLE, visibility(main, R.id.select_image));
        assertEquals(View.VISIBLE, visibility(main, R.id.play_vodeo));
        assertTrue(loaded(main, R.id.select_image));
        click(main, R.id.play_vodeo);
        assertEquals(View.GONE, visibility(main, R.id.play_vodeo));
        assertEquals(View.GONE, visibility(main, R.id.select_image));
        assertEquals(View.GONE, visibility(main, R.id.progress_bar));
        // another tab, then back: the screen is built again and still plays
        main.findViewById(R.id.mentor_layout).performClick();
        idle();
        back(main);
        assertEquals(View.VISIBLE, visibility(main, R.id.play_vodeo));
        click(main, R.id.play_vodeo);
        assertEquals(View.GONE, visibility(main, R.id.select_image));
    }

    @Test
    public void likesAndUnlikesAndReopensWithTheLikeShown() {
        String ann = user("ann@x.com", "Ann");
        String bob = user("bob@x.com", "Bob");
        String post = post(bob, false, "Sunny day", HOUR);
        Activity main = openFromFeed("ann@x.com", "Sunny day");
        assertEquals(R.drawable.like_icon, icon(main, R.id.like_img));
        click(main, R.id.like_img);
        assertEquals(R.drawable.like_red_icon, icon(main, R.id.like_img));
        assertEquals(Arrays.asList(post), get("Users/" + ann + "/likedPost"));
        back(main);
        openRow(main, "Sunny day");
        assertEquals(R.drawable.like_red_icon, icon(main, R.id.like_img));
        click(main, R.id.like_img);
        assertEquals(R.drawable.like_icon, icon(main, R.id.like_img));
        assertNull(get("Users/" + ann + "/likedPost"));
    }

    @Test
    public void sharesAVideoAsItsLinkAndAnImageAsThePicture() {
        user("ann@x.com", "Ann");
        String bob = user("bob@x.com", "Bob");
        post(bob, true, "My clip", HOUR);
        post(bob, false, "Sunny day", 2 * HOUR);
        Activity main = openFromFeed("ann@x.com", "My clip");
        click(main, R.id.share_img);
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Gratitude: My clip\n\nfile:///clip.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
        back(main);
        openRow(main, "Sunny day");
        // The device's media store takes the saved picture (Robolectric has none).
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Registering an output stream for that Uri captures whatever the app writes there; a
        // non-empty capture proves the picture bytes were saved before sharing.
        shadowOf(main.getContentResolver()).registerOutputStream(stored, saved);
        click(main, R.id.share_img);
        share = chosen(main);
        assertEquals("image/*", share.getType());
        assertEquals(stored, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.size() > 0);
    }

    @Test
    public void listsCommentsOldestFirstAndAddsAWrittenOne() {
        String ann = user("ann@x.com", "Ann");
        String bob = user("bob@x.com", "Bob", "profilePicUrl", picture("bob.png", R.drawable.tut_2));
        String cat = user("cat@x.com", "Cat");
        String post = post(bob, false, "Sunny day", 5 * HOUR);
        long now = System.currentTimeMillis();
        comment(post, cat, "Newer", now - 2 * HOUR * 1000);
        comment(post, bob, "Older", now - 3 * HOUR * 1000);
        Activity main = openFromFeed("ann@x.com", "Sunny day");
        idleFor(2);
        View first = list(main, R.id.recyclerView, 0);
        assertEquals("Bob", text(first, R.id.usr_name));
        assertEquals("Older", text(first, R.id.comment_txt));
        assertEquals("3 hours ago", text(first, R.id.comment_time));
        assertTrue(loaded(main, R.id.img_user));
        assertEquals("Newer", text(list(main, R.id.recyclerView, 1), R.id.comment_txt));

        // Tapping the comment field of the detail view opens the comment dialog.
        click(main, R.id.comment_txt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Posting with nothing typed must keep the dialog open and write nothing, so the comment
        // count stays 2.
        dialog.findViewById(R.id.post_btn).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(2, ((Map<?, ?>) get("FeedComments/" + post)).size());
        type(dialog.getWindow().getDecorView(), R.id.mantra_et, "Lovely");
        // The counter shows what is left of 150 characters: 150 - "Lovely".length() = 144.
        assertEquals("144", text(dialog.getWindow().getDecorView(), R.id.mantra_length));
        // Taken just before posting, so the stored createdOn can be bounded between this and the
        // time after the write.
        long at = System.currentTimeMillis();
        dialog.findViewById(R.id.post_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Map<?, ?> comments = (Map<?, ?>) get("FeedComments/" + post);
        assertEquals(3, comments.size());
        // Firebase push keys sort in creation order, so the greatest key is the comment just
        // added.
        String key = (String) comments.keySet().stream().sorted().reduce((a, b) -> b).get();
        Map<?, ?> added = (Map<?, ?>) comments.get(key);
        // createdOn is removed before the whole map is compared, since only its range can be
        // checked.
        long createdOn = (Long) added.remove("createdOn");
        assertTrue(createdOn >= at && createdOn <= System.currentTimeMillis());
        assertEquals(map("commentText", "Lovely", "id", key, "postId", post, "userId", ann), added);
        View third = list(main, R.id.recyclerView, 2);
        assertEquals("Ann", text(third, R.id.usr_name));
        assertEquals("Lovely", text(third, R.id.comment_txt));
        assertEquals("Just now", text(third, R.id.comment_time));
    }

    @Test
    public void opensTheOwnersAndACommentersPageAndBackReturns() {
        user("ann@x.com", "Ann");
        String bob = user("bob@x.com", "Bob", "mentorStatus", "APPROVED");
        String cat = user("cat@x.com", "Cat");
        String post = post(bob, false, "Sunny day", HOUR);
        comment(post, cat, "Hi", System.currentTimeMillis());
        Activity main = openFromFeed("ann@x.com", "Sunny day");
        idleFor(2);
        click(main, R.id.img_user_post);
        assertTrue(shown(main) instanceof MentorDetail);
        back(main);
        assertTrue(shown(main) instanceof PostDetail);
        list(main, R.id.recyclerView, 0).findViewById(R.id.img_user).performClick();
        idle();
        assertTrue(shown(main) instanceof SearchingDetail_Screen);
        back(main);
        assertTrue(shown(main) instanceof PostDetail);
    }

    @Test
    public void theOwnersTagPageAndTimeFollowThePostOpenedFromTheMentorPageAndTheWingTab() {
        String ann = user("ann@x.com", "Ann", "mentorStatus", "APPROVED");
        String bob = user("bob@x.com", "Bob");
        post(bob, false, "Bob's day", 2 * HOUR);
        String mine = post(ann, false, "Ann's day", HOUR);
        Activity main = openFromFeed("ann@x.com", "Bob's day");
        back(main);
        list(main, R.id.rec_listing, 0).findViewById(R.id.img_user).performClick();
        idle();
        click(main, R.id.select_gratitude);
        assertEquals("Ann", text(detail(main), R.id.user_post_name));
        assertEquals(View.VISIBLE, visibility(main, R.id.post_official_tag));
        click(main, R.id.edit_img);
        Intent edit = shadowOf(main).getNextStartedActivity();
        // The edit screen gets the stored createdOn, in seconds, as a string extra.
        assertEquals(String.valueOf(get("GratitudeAndVision/" + mine + "/createdOn")), edit.getStringExtra("post_created_on"));
        back(main);
        back(main);
        openRow(main, "Bob's day");
        back(main);
        // After Bob's post is reopened and closed again, the wing tab's first gratitude item must
        // still show an approved owner's header.
        main.findViewById(R.id.wing_layout).performClick();
        idleFor(3);
        list(main, R.id.gratitude_recycler, 0).findViewById(R.id.gratitude_img).performClick();
        idle();
        assertEquals(View.VISIBLE, visibility(main, R.id.post_official_tag));
        click(main, R.id.img_user_post);
        assertTrue(shown(main) instanceof MentorDetail);
    }
}
