/*
 * Exercises the Zone screen, the group message list behind the lightning tab, and the Inbox built
 * from pairwise conversations. It covers which messages and partners appear, how authors, times
 * and pictures render, posting and drafts, and the navigation out to profiles, chats and search.
 * Users are created through mia and user, with profile pictures written as small one-colour PNG
 * files. colour then waits for an image view to load one and samples its centre pixel. Rows are
 * found by the text they show, so these assertions do not depend on row order.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatevex.fragments.InboxFragment;
import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.SearchingDetail_Screen;
import com.quatevex.fragments.SearchingFragment;
import com.quatevex.fragments.TheZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Native graphics make bitmaps hold real pixels, which the picture and colour helpers need in
 * order to compare colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneTest {
    /**
     * Every test signs in as this email, so mia must run before openZone or a direct signIn.
     */
    private static final String MIA = "mia@example.com";

    /** Mia has posted a gratitude and a vision, so her Zone is open for the next hour. */
    private static String mia(Object... fields) {
        // The expiry is in seconds, one hour from now; the green picture identifies Mia's own
        // messages.
        Object[] all = {"isGratitudePosted", true, "isVisionPosted", true, "isZoneEnabled", true,
                "ZoneExpiredTimeOn", System.currentTimeMillis() / 1000 + 3600, "profilePicUrl", picture("mia", Color.GREEN)};
        // Caller fields come after the defaults, and the map built from them lets a later key
        // overwrite an earlier one, so callers can override any default.
        Object[] merged = new Object[all.length + fields.length];
        System.arraycopy(all, 0, merged, 0, all.length);
        System.arraycopy(fields, 0, merged, all.length, fields.length);
        return user(MIA, "Mia", merged);
    }

    private static Activity openZone() {
        // Three seconds let Home load the profile before lightning is tapped. The Zone only opens
        // if that profile has the Zone enabled.
        Activity main = signIn(MIA);
        idleFor(3);
        click(main, R.id.lightning_layout);
        idleFor(2);
        return main;
    }

    @Test
    public void zoneShowsTheDaysMessagesWithAuthorsAndTimesAndPullsToRefresh() {
        long now = System.currentTimeMillis();
        String me = mia();
        String ann = user("ann@example.com", "Ann", "mentorStatus", "APPROVED", "profilePicUrl", picture("ann", Color.RED));
        // createdOn here is in milliseconds. a1 is 26 hours old and is expected not to be listed,
        // leaving two rows.
        put("TheZone/a1", map("id", "a1", "userId", ann, "commentText", "yesterday's news", "createdOn", now - 26 * 3600000L));
        put("TheZone/a2", map("id", "a2", "userId", ann, "commentText", "hello all", "createdOn", now - 2 * 3600000L));
        put("TheZone/a3", map("id", "a3", "userId", me, "commentText", "mine", "createdOn", now - 5 * 60000L));

        Activity main = openZone();
        View zone = shown(main).getView();
        assertTrue(shown(main) instanceof TheZoneFragment);
        assertEquals("The Zone", text(zone, R.id.title));
        RecyclerView list = zone.findViewById(R.id.recycler_chat);
        assertEquals(2, list.getChildCount());
        // The older message (two hours) comes first, the user's own (five minutes) second.
        View theirs = list.getChildAt(0), mine = list.getChildAt(1);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.reciver_layout).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.sender_main_layout).getVisibility());
        assertEquals("hello all", text(theirs, R.id.receiver_txt));
        assertEquals("Ann", text(theirs, R.id.recevice_name));
        assertEquals("2 hours ago", text(theirs, R.id.receiver_time));
        // The blue tag shows because Ann is an approved mentor.
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.chat_blue_tag).getVisibility());
        // The expected colour is also passed in so the helper can stop waiting once the picture
        // has loaded.
        assertEquals(Color.RED, colour(theirs.findViewById(R.id.img_reciver), Color.RED));
        assertEquals(View.GONE, mine.findViewById(R.id.reciver_layout).getVisibility());
        assertEquals("mine", text(mine, R.id.sender_txt));
        assertEquals("Mia", text(mine, R.id.sender_name));
        assertEquals("5 min ago", text(mine, R.id.sender_time));
        assertEquals(Color.GREEN, colour(mine.findViewById(R.id.img_sender), Color.GREEN));

        SwipeRefreshLayout pull = zone.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // A drag from y=20 down to y=400 in 20-pixel steps, each event timed y milliseconds after
        // the down, is far enough to trigger a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(pull.isRefreshing());
        // No frames are drawn here: end the spinner's settling animation as its last frame would.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(pull, "mCircleView"), "onAnimationEnd");
        idleFor(3);
        assertFalse(pull.isRefreshing());
        // Refreshing reloads the same two messages rather than adding duplicates.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void postingWritesTheMessageAndShowsItAndTheDraftOutlivesLeaving() {
        String me = mia();
        Activity main = openZone();
        View zone = shown(main).getView();
        // A message of spaces only is rejected, so nothing at all is written under TheZone.
        type(zone, R.id.edt_chat, "   ");
        click(main, R.id.txt_send);
        assertNull(get("TheZone"));

        type(zone, R.id.edt_chat, "Keep going, all of you");
        // Leaving for Home and returning checks that the typed draft survives a new Zone screen.
        click(main, R.id.dashboard_linear_layout);
        click(main, R.id.lightning_layout);
        zone = shown(main).getView();
        assertEquals("Keep going, all of you", text(zone, R.id.edt_chat));
        click(main, R.id.txt_send);
        // Sending clears the input.
        assertEquals("", text(zone, R.id.edt_chat));

        Map<?, ?> posts = (Map<?, ?>) get("TheZone");
        assertEquals(1, posts.size());
        String key = (String) posts.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) posts.get(key);
        // The stored message holds exactly these four fields, with its id equal to its database
        // key.
        assertEquals(map("id", key, "userId", me, "commentText", "Keep going, all of you", "createdOn", post.get("createdOn")), post);
        // createdOn is milliseconds since the epoch and must be within five seconds of now.
        assertTrue(System.currentTimeMillis() - (Long) post.get("createdOn") < 5000);
        // Only the open Zone screen reads the new message (it logs it); the one left before no longer listens.
        assertEquals(1, ShadowLog.getLogsForTag("s_commentText").size());
        idleFor(2);
        RecyclerView list = zone.findViewById(R.id.recycler_chat);
        // After two seconds the list shows only the new message, on the sender side.
        assertEquals(1, list.getChildCount());
        assertEquals("Keep going, all of you", text(list.getChildAt(0), R.id.sender_txt));
        assertEquals("Just now", text(list.getChildAt(0), R.id.sender_time));
    }

    @Test
    public void inboxListsReachablePartnersAndOpensChatsPagesAndTheirSearch() {
        String me = mia();
        String ann = user("ann@example.com", "Ann", "mentorStatus", "APPROVED", "profilePicUrl", picture("ann", Color.RED));
        // Bob's "status" of "D" and Cy's mentorStatus of DISABLED are expected to keep them out of
        // the inbox, while Eve has no conversation at all.
        String bob = user("bob@example.com", "Bob", "status", "D");
        String cy = user("cy@example.com", "Cy", "mentorStatus", "DISABLED");
        String dee = user("dee@example.com", "Dee");
        user("eve@example.com", "Eve");
        put("Inbox/" + me + "/c1", map("id", "c1", "senderId", me, "recieverID", ann, "commentText", "see you", "createdOn", 1L));
        put("Inbox/" + me + "/c2", map("id", "c2", "senderId", bob, "recieverID", me, "commentText", "spam", "createdOn", 2L));
        put("Inbox/" + me + "/c3", map("id", "c3", "senderId", me, "recieverID", cy, "commentText", "hey", "createdOn", 3L));
        put("Inbox/" + me + "/c4", map("id", "c4", "senderId", dee, "recieverID", me, "commentText", "thanks", "createdOn", 4L));

        Activity main = signIn(MIA);
        idleFor(3);
        click(main, R.id.id_inbox);
        idleFor(2);
        assertTrue(shown(main) instanceof InboxFragment);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);
        // Only Ann and Dee remain, whether the user sent the last message (Ann) or received it
        // (Dee).
        assertEquals(2, list.getChildCount());
        View annRow = row(list, R.id.usr_name, "Ann"), deeRow = row(list, R.id.usr_name, "Dee");
        assertEquals("see you", text(annRow, R.id.last_msg));
        assertEquals(View.VISIBLE, annRow.findViewById(R.id.official_tag).getVisibility());
        assertEquals(Color.RED, colour(annRow.findViewById(R.id.img_user), Color.RED));
        assertEquals("thanks", text(deeRow, R.id.last_msg));
        assertEquals(View.GONE, deeRow.findViewById(R.id.official_tag).getVisibility());

        // A partner's picture leads to the mentor page for an approved mentor and to the searching
        // detail screen otherwise, as the next steps check.
        annRow.findViewById(R.id.img_user).performClick();
        idle();
        assertTrue(shown(main) instanceof MentorDetail);
        back(main);
        deeRow.findViewById(R.id.img_user).performClick();
        idle();
        assertTrue(shown(main) instanceof SearchingDetail_Screen);
        back(main);
        // Tapping the row itself opens the chat, which reuses the Zone fragment titled with the
        // partner's name.
        annRow.performClick();
        idle();
        assertTrue(shown(main) instanceof TheZoneFragment);
        assertEquals("Ann", text(shown(main).getView(), R.id.title));
        back(main);
        // Waiting lets the inbox reload after returning from the chat.
        idleFor(2);

        assertTrue(shown(main) instanceof InboxFragment);
        click(main, R.id.search_img);
        assertTrue(shown(main) instanceof SearchingFragment);
        RecyclerView found = shown(main).getView().findViewById(R.id.recy_userlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < found.getChildCount(); i++) names.add(text(found.getChildAt(i), R.id.usr_name));
        // Sorting makes the comparison independent of row order; Eve, who has no conversation,
        // must not appear.
        names.sort(null);
        assertEquals(List.of("Ann", "Dee"), names);
        back(main);
        assertTrue(shown(main) instanceof InboxFragment);
    }

    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void back(Activity main) {
        main.onBackPressed();
        idle();
    }

    /**
     * Compares the whole text of the view, so a row must match exactly.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).equals(text)) return list.getChildAt(i);
        }
        // Fails the test rather than returning null when no row shows the text.
        throw new AssertionError("no row " + text);
    }

    /** A one-colour picture in the app's files, as an uploaded profile picture is kept; returns its URL. */
    private static String picture(String name, int colour) {
        // Files named by the given name overwrite each other, so each picture needs its own name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        // A 16 by 16 bitmap filled with one colour, so any pixel, including the centre one read
        // later, holds that colour.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Returns a file URI, which the app loads as a profile picture URL.
        return Uri.fromFile(file).toString();
    }

    /** The colour the image view shows once its picture has loaded (waits a little for the expected one). */
    private static int colour(ImageView view, int expected) {
        // Stays 0 if no bitmap ever loads, which then fails the caller's comparison.
        int pixel = 0;
        // Each idle sleeps four times 30 ms, so 60 rounds wait at least about 7.2 s before giving
        // up.
        for (int i = 0; i < 60 && pixel != expected; i++) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
        }
        // Returns the last centre pixel read, which may differ from the expected colour if a
        // different picture loaded.
        return pixel;
    }
}
