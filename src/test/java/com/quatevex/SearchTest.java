/*
 * Robolectric tests of the Search tab and the user page it opens. Each test seeds data through
 * TestApp's user and put helpers, signs in, and drives whatever fragment sits in R.id.container.
 * The private helpers find that fragment, lay a RecyclerView out at a fixed size so its rows exist
 * as child views, and read the row aliases back sorted so assertions do not depend on adapter
 * order. Posts and profile pictures point at real image files copied from app art, so image
 * loading can finish inside the test. Every click is followed by idle() so posted work and
 * fragment transactions run before anything is asserted.
 */
package com.quatevex;

import static com.quatevex.TestApp.click;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.PostDetail;
import com.quatevex.fragments.SearchingDetail_Screen;
import com.quatevex.fragments.SearchingFragment;
import com.quatevex.fragments.TheZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Returns null when nothing has been committed to the container, so callers that chain on it
     * assume a screen is already shown.
     */
    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View view(Activity main) {
        return shown(main).getView();
    }

    /**
     * The idle() call runs the click's posted work and any fragment transaction it starts before
     * the caller inspects the screen.
     */
    private static void tap(Activity main, int id) {
        view(main).findViewById(id).performClick();
        idle();
    }

    /**
     * Compares icons by the resource id the shadow recorded when the drawable was created, not by
     * pixels; the view must be an ImageView with a drawable set.
     */
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric lays out nothing by itself, so without this measure and layout the list would
     * have no child rows to read; only rows that fit in the 1080 by 1920 area become children.
     */
    private static RecyclerView laidOut(Activity main, int id) {
        RecyclerView list = view(main).findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> aliases(Activity main) {
        RecyclerView list = laidOut(main, R.id.recy_userlist);
        List<String> names = new ArrayList<>();
        // Only bound, laid-out children are read, so items past the laid-out height would be
        // missed.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.usr_name));
        // Sorting makes the result order-free: rows shown as Dan then Anna read back as [Anna,
        // Dan].
        Collections.sort(names);
        return names;
    }

    private static View row(Activity main, String alias) {
        RecyclerView list = laidOut(main, R.id.recy_userlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.usr_name).equals(alias)) return list.getChildAt(i);
        }
        // Fails the test and names the alias when no laid-out row shows it.
        throw new AssertionError(alias + " not listed");
    }

    /** A picture file of the app's own art, as an upload's download URL. */
    private static String picture(String name) {
        // The file is named per call, so reusing a name overwrites the earlier copy.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // The bytes come from the tut_1 drawable resource, so the file decodes as an image
        // whatever name it gets.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.tut_1);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        } catch (IOException e) {
            // Rethrown as an AssertionError so an I/O failure fails the test without a throws
            // clause on every caller.
            throw new AssertionError(e);
        }
        return Uri.fromFile(file).toString();
    }

    /** Whether the image view comes to show a loaded picture in place of its placeholder. */
    private static boolean loaded(View root, int id) {
        // Polls for up to 100 idle rounds and succeeds as soon as the drawable exists and was not
        // created from the placeholder resource; a null drawable keeps it waiting.
        for (int i = 0; i < 100; i++) {
            Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
            if (drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.placeholder) return true;
            idle();
        }
        return false;
    }

    private static long now() {
        // Seconds since the epoch, the unit of createdOn, so an age of 300 means five minutes ago.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The age is in seconds and is subtracted from now(); the extra fields are key-value pairs
     * applied after the defaults, so "status", "D" or "isVideo", true override them.
     */
    private static void post(String id, String owner, String type, String text, long age, Object... fields) {
        // Each post gets its own picture file named after its id, for example g2.png.
        Map<String, Object> post = map("id", id, "userId", owner, "postType", type, "text", text, "createdOn", now() - age,
                "isVideo", false, "postImageUrl", picture(id + ".png"), "postVideUrl", "", "fullName", "Dan",
                "address", "Austin, TX", "userImageUrl", "");
        post.putAll(map(fields));
        // Posts are stored by id under GratitudeAndVision, so reusing an id replaces the earlier
        // post.
        put("GratitudeAndVision/" + id, post);
    }

    private static String myKey() {
        // The signed-in user's key, read from the app's preferences, is what the tests use to
        // build the Users and Inbox paths for "me".
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
    }

    /** Signs in as a fresh onboarded user and taps the Search tab. */
    private static Activity search() {
        // The signed-in user must exist before signIn, and any other users a test wants listed are
        // seeded before this is called.
        user("me@mail.example", "Me");
        Activity main = signIn("me@mail.example");
        click(main, R.id.search_layout);
        return main;
    }

    /**
     * Asserts that the row opens the plain user page, so passing the alias of an approved mentor
     * fails here.
     */
    private static Activity page(String alias) {
        Activity main = search();
        row(main, alias).performClick();
        idle();
        assertTrue(shown(main) instanceof SearchingDetail_Screen);
        return main;
    }

    /**
     * Of the four seeded users, only Anna (APPROVED) and Dan (REQUESTED) are listed; Bob with
     * status D, Neo with isUserOnboarded false and the signed-in user are all left out.
     */
    @Test
    public void searchListsOnboardedOthersFiltersByAliasAndHidesTheFilterCardOnTouch() {
        user("ann@mail.example", "Anna", "mentorStatus", "APPROVED", "profilePicUrl", picture("ann.png"));
        String dan = user("dan@mail.example", "Dan", "mentorStatus", "REQUESTED");
        user("bob@mail.example", "Bob", "status", "D");
        user("neo@mail.example", "Neo", "isUserOnboarded", false);
        Activity main = search();
        assertTrue(shown(main) instanceof SearchingFragment);
        // The search icon is looked up from the decor view because it lies outside the fragment;
        // it turns golden while the tab is selected.
        assertEquals(R.drawable.golden_search_icon, icon(main.getWindow().getDecorView(), R.id.searching_img));
        assertEquals(Arrays.asList("Anna", "Dan"), aliases(main));
        View anna = row(main, "Anna");
        assertEquals("Anna job", text(anna, R.id.usr_job));
        assertEquals("Austin, TX", text(anna, R.id.usr_city));
        // The official tag shows for Anna's APPROVED status and stays gone for Dan's REQUESTED
        // one.
        assertEquals(View.VISIBLE, anna.findViewById(R.id.official_tag).getVisibility());
        assertTrue(loaded(anna, R.id.img_user));
        assertEquals(View.GONE, row(main, "Dan").findViewById(R.id.official_tag).getVisibility());

        // Matching ignores case: "aNN" still finds Anna.
        type(view(main), R.id.etSearch, "aNN");
        assertEquals(Collections.singletonList("Anna"), aliases(main));
        // An update to Dan arriving while the filter is typed must not bring him back; the list
        // stays Anna alone.
        put("Users/" + dan + "/jobTitle", "Chef");
        assertEquals(Collections.singletonList("Anna"), aliases(main));
        type(view(main), R.id.etSearch, "zed");
        assertEquals(Collections.emptyList(), aliases(main));
        // Clearing the text restores the full list.
        type(view(main), R.id.etSearch, "");
        assertEquals(Arrays.asList("Anna", "Dan"), aliases(main));

        tap(main, R.id.search_filter);
        assertEquals(View.VISIBLE, view(main).findViewById(R.id.filter_card).getVisibility());
        // A touch-down on the list near its bottom edge, at (10, 1900), hides the filter card that
        // the filter button opened.
        laidOut(main, R.id.recy_userlist).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1900, 0));
        assertEquals(View.GONE, view(main).findViewById(R.id.filter_card).getVisibility());
    }

    /**
     * An APPROVED mentor's row opens MentorDetail, any other row opens SearchingDetail_Screen;
     * both system back and the page's own back image return to Search with its icon still golden.
     */
    @Test
    public void aMentorOpensTheMentorPageAnyoneElseTheUserPageAndBackKeepsSearchGolden() {
        user("ann@mail.example", "Anna", "mentorStatus", "APPROVED");
        user("dan@mail.example", "Dan");
        Activity main = search();
        row(main, "Anna").performClick();
        idle();
        assertTrue(shown(main) instanceof MentorDetail);
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof SearchingFragment);
        assertEquals(R.drawable.golden_search_icon, icon(main.getWindow().getDecorView(), R.id.searching_img));
        row(main, "Dan").performClick();
        idle();
        assertTrue(shown(main) instanceof SearchingDetail_Screen);
        tap(main, R.id.back_img);
        assertTrue(shown(main) instanceof SearchingFragment);
        assertEquals(R.drawable.golden_search_icon, icon(main.getWindow().getDecorView(), R.id.searching_img));
    }

    @Test
    public void aUsersPageShowsItsLatestGratitudeAndVisionWithLikeSharePlayAndDetail() {
        String dan = user("dan@mail.example", "Dan", "mentorStatus", "REQUESTED", "profilePicUrl", picture("dan.png"));
        // Dan's posts: g1 an hour old, g2 five minutes old, g3 newer but with status D, v1 a
        // two-hour-old video, and x1 belonging to someone else; the page must pick g2 and v1.
        post("g1", dan, "Gratitude", "old thanks", 3600);
        post("g2", dan, "Gratitude", "thanks", 300);
        post("g3", dan, "Gratitude", "removed", 60, "status", "D");
        post("v1", dan, "Vision", "dream", 7200, "isVideo", true, "postVideUrl", "file:///v1.mp4");
        post("x1", "someone", "Vision", "not his", 0);
        Activity main = page("Dan");
        View page = view(main);
        assertEquals("Dan", text(page, R.id.user_post_name));
        assertEquals("Dan job", text(page, R.id.id_post));
        assertEquals("Dan mantra", text(page, R.id.description));
        assertEquals("Austin, TX", text(page, R.id.city_name));
        assertEquals(View.GONE, page.findViewById(R.id.search_official_tag).getVisibility());
        assertTrue(loaded(page, R.id.img_user));
        assertEquals("Gratitude: thanks", text(page, R.id.gratitude_txt));
        // Ages are rounded into words: 300 seconds reads "5 min ago", and 7200 seconds for v1
        // reads "2 hours ago".
        assertEquals("5 min ago", text(page, R.id.gratitude_time));
        assertTrue(loaded(page, R.id.select_gratitude));
        // The play button stays hidden for g2 because its isVideo is false.
        assertEquals(View.GONE, page.findViewById(R.id.gratitude_play_video).getVisibility());
        assertEquals("Vision: dream", text(page, R.id.vision_txt));
        assertEquals("2 hours ago", text(page, R.id.vision_time));

        tap(main, R.id.gratitude_like);
        assertEquals(R.drawable.like_red_icon, icon(page, R.id.gratitude_like));
        // Liking both swaps the icon to red and writes g2's id into the signed-in user's likedPost
        // list.
        assertEquals(Collections.singletonList("g2"), get("Users/" + myKey() + "/likedPost"));

        tap(main, R.id.vision_share);
        // The share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND; its text is "type:
        // text", a blank line, then the video URL for a video post.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Vision: dream\n\nfile:///v1.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(main, R.id.gratitude_share);
        share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a non-video post the image URL follows instead, which picture() made a file: URI.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gratitude: thanks\n\nfile:"));

        tap(main, R.id.vision_layout);
        assertTrue(shown(main) instanceof PostDetail);
        // Back returns from PostDetail to the user page before the video is played.
        main.onBackPressed();
        idle();
        tap(main, R.id.vision_play_video);
        // Playing shows the video view and hides both the play button and the progress bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.vision_videoView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vision_play_video).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vision_progress_bar).getVisibility());

        tap(main, R.id.gratitude_layout);
        assertTrue(shown(main) instanceof PostDetail);
    }

    /**
     * With isPostPrivate true, both post layouts stay gone even though Eve has a gratitude and a
     * vision post.
     */
    @Test
    public void aPrivateProfileShowsNoPosts() {
        String eve = user("eve@mail.example", "Eve", "isPostPrivate", true);
        post("g1", eve, "Gratitude", "thanks", 300);
        post("v1", eve, "Vision", "dream", 300);
        View page = view(page("Eve"));
        assertEquals("Eve", text(page, R.id.user_post_name));
        assertEquals(View.GONE, page.findViewById(R.id.gratitude_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vision_layout).getVisibility());
    }

    @Test
    public void privateMessageOpensTheChatWithThatUserUnderItsOwnTag() {
        String dan = user("dan@mail.example", "Dan", "mentorStatus", "REQUESTED");
        Activity main = search();
        String chat = "-ChatWithDan0000001";
        // Seeds an existing inbox entry and one message from Dan under the same chat id, so
        // opening the chat must reuse that id rather than make a new one.
        put("Inbox/" + myKey() + "/" + chat, map("id", chat, "senderId", dan, "recieverID", myKey(), "commentText", "hello", "createdOn", now()));
        put("PersonalChat/" + chat + "/-Msg0000000000000001", map("id", "-Msg0000000000000001", "userId", dan, "commentText", "hello", "createdOn", now()));
        // Left by an earlier inbox chat with an approved mentor.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).edit()
                .putString("mentor_status", "APPROVED").commit();
        row(main, "Dan").performClick();
        idle();
        tap(main, R.id.private_msg_layout);
        assertTrue(shown(main) instanceof TheZoneFragment);
        View zone = view(main);
        assertEquals("Dan", text(zone, R.id.title));
        // Two seconds of idle time let the chat's messages load before the list is read.
        idleFor(2);
        View hello = laidOut(main, R.id.recycler_chat).getChildAt(0);
        assertEquals("hello", text(hello, R.id.receiver_txt));
        // The blue tag stays hidden although the stale preference says APPROVED; Dan himself is
        // only REQUESTED.
        assertEquals(View.GONE, hello.findViewById(R.id.chat_blue_tag).getVisibility());

        // Sending with an empty box writes nothing: the chat still holds only the seeded message.
        tap(main, R.id.txt_send);
        assertEquals(1, ((Map<?, ?>) get("PersonalChat/" + chat)).size());
        type(zone, R.id.edt_chat, "hi Dan");
        tap(main, R.id.txt_send);
        // A real send updates Dan's inbox entry under the same chat id with the new text and adds
        // a second message.
        assertEquals("hi Dan", get("Inbox/" + dan + "/" + chat + "/commentText"));
        assertEquals(2, ((Map<?, ?>) get("PersonalChat/" + chat)).size());
    }

    /**
     * The inbox search icon stays hidden while the inbox is empty; once Dan has a chat, searching
     * from the inbox lists Dan alone, and switching to the Search tab lists every onboarded user
     * again.
     */
    @Test
    public void theInboxSearchListsInboxPartnersOnlyAndOnlyThatOnce() {
        String dan = user("dan@mail.example", "Dan");
        user("ann@mail.example", "Anna");
        user("me@mail.example", "Me");
        Activity main = signIn("me@mail.example");
        tap(main, R.id.id_inbox);
        idleFor(2);
        assertEquals(View.GONE, view(main).findViewById(R.id.search_img).getVisibility());
        main.onBackPressed();
        idle();
        String chat = "-ChatWithDan0000001";
        // The inbox entry is added only after the first visit, so the icon must appear on the
        // second one.
        put("Inbox/" + myKey() + "/" + chat, map("id", chat, "senderId", dan, "recieverID", myKey(), "commentText", "hello", "createdOn", now()));
        tap(main, R.id.id_inbox);
        idleFor(2);
        tap(main, R.id.search_img);
        assertTrue(shown(main) instanceof SearchingFragment);
        assertEquals(Collections.singletonList("Dan"), aliases(main));
        // Tapping the Search tab replaces the inbox-only list with the full one.
        click(main, R.id.search_layout);
        assertEquals(Arrays.asList("Anna", "Dan"), aliases(main));
    }

}
