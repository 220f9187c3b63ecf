/*
 * Exercises the Wing tab (GratVisionFragment) against users and posts written into the database
 * before sign-in. It covers the profile header, the per-type post counts and lists, and marking a
 * vision achieved, which opens the Zone and plays a celebration. It also checks the Zone countdown
 * and the reset of the posted and enabled flags once the expiry passes, and that a Wing tab left
 * behind stops reacting to database changes. Each test builds its data, signs in through wing or
 * signIn, then reads the database back with get and checks views and log entries.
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
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.PostDetail;
import com.quatevex.fragments.TheZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WingTest {
    /**
     * Returns null when the container holds no fragment, so callers that chain getView expect one
     * to be shown.
     */
    static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lets Lottie animations run and end (Robolectric's window otherwise stays "not visible"); false once it has closed. */
    static void visible(Activity activity, boolean shown) {
        // The decor view's parent is the window's root object; its visibility handler is called by
        // name through reflection.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, shown));
    }

    /** Signs in, stays on Home until it has loaded the profile, then taps the Wing tab. */
    static Activity wing(String email) {
        Activity main = signIn(email);
        // Two simulated seconds let Home load the profile; the Wing tab reads it once opened.
        idleFor(2);
        click(main, R.id.wing_layout);
        return main;
    }

    /**
     * Every post shares one createdOn, so list order cannot come from differing timestamps.
     */
    static Map<String, Object> post(String id, String owner, String type, String text) {
        return map("id", id, "userId", owner, "postType", type, "text", text, "postImageUrl", "", "postVideUrl", "",
                "isVideo", false, "createdOn", 1_700_000_000L);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
     * position must already be on screen.
     */
    static View cell(Activity main, int grid, int position) {
        RecyclerView list = shown(main).getView().findViewById(grid);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void wingShowsTheHeaderTheOwnPostsInTwoTabsAndOpensPostsAndTheOwnPage() {
        // Amy is an approved mentor, which is what the official tag and the MentorDetail page
        // below rely on.
        String me = user("amy@mail.test", "Amy", "mentorStatus", "APPROVED");
        String other = user("bob@mail.test", "Bob");
        put("GratitudeAndVision/g1", post("g1", me, "Gratitude", "sun"));
        put("GratitudeAndVision/g2", post("g2", me, "Gratitude", "rain"));
        put("GratitudeAndVision/v1", post("v1", me, "Vision", "moon"));
        put("GratitudeAndVision/g3", post("g3", other, "Gratitude", "bob's"));
        Activity main = wing("amy@mail.test");
        assertTrue(shown(main) instanceof GratVisionFragment);
        View root = shown(main).getView();
        assertEquals("Amy", text(root, R.id.id_title));
        assertEquals("Amy job", text(root, R.id.id_post));
        assertEquals("Amy mantra", text(root, R.id.id_description));
        assertEquals(View.VISIBLE, root.findViewById(R.id.official_tag).getVisibility());
        // Only Amy's two Gratitude posts count; Bob's g3 and her Vision post are excluded.
        assertEquals("2 Gratitudes", text(root, R.id.count_txt));
        // a change elsewhere under GratitudeAndVision does not grow the count
        put("GratitudeAndVision/g3/text", "bob's again");
        assertEquals("2 Gratitudes", text(root, R.id.count_txt));
        root.findViewById(R.id.vision_txt).performClick();
        // The app's own label spelling, "Visons", is matched as it appears.
        assertEquals("1 Visons", text(root, R.id.count_txt));
        put("GratitudeAndVision/g3/text", "bob's once more");
        assertEquals("1 Visons", text(root, R.id.count_txt));
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.vision_recycler)).getAdapter().getItemCount());
        root.findViewById(R.id.gratitude_txt).performClick();
        assertEquals("2 Gratitudes", text(root, R.id.count_txt));
        idle();

        // Position 0 of the gratitude list holds the "rain" post, as the detail text below
        // confirms.
        cell(main, R.id.gratitude_recycler, 0).findViewById(R.id.gratitude_img).performClick();
        idle();
        assertTrue(shown(main) instanceof PostDetail);
        assertEquals("Gratitude: rain", text(shown(main).getView(), R.id.user_post_disc));
        // The edit icon shows because the post belongs to the signed-in user.
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.edit_img).getVisibility());
        main.onBackPressed();
        idle();
        // After back, the Wing tab is shown again, and its profile picture leads to the mentor
        // page of an approved mentor.
        shown(main).getView().findViewById(R.id.img_user).performClick();
        idle();
        assertTrue(shown(main) instanceof MentorDetail);
    }

    @Test
    public void achievingAVisionWithAGratitudePostedOpensTheZoneAndCelebrates() {
        long now = System.currentTimeMillis() / 1000;
        // Gratitude is already posted and vision is not, so achieving a vision is what should
        // enable the Zone.
        String me = user("amy@mail.test", "Amy", "isGratitudePosted", true, "isVisionPosted", false,
                "isZoneEnabled", false, "ZoneExpiredTimeOn", now + 3600);
        put("GratitudeAndVision/v1", post("v1", me, "Vision", "moon"));
        put("GratitudeAndVision/v0", post("v0", me, "Vision", "sea"));
        Activity main = wing("amy@mail.test");
        // Without this call, animations never run and the celebration layout's later hiding could
        // not be observed.
        visible(main, true);
        View root = shown(main).getView();
        root.findViewById(R.id.vision_txt).performClick();
        idle();
        // Row 0 of the vision list is v1, as the CheckedVision result below shows.
        View checkbox = cell(main, R.id.vision_recycler, 0).findViewById(R.id.checkbox);
        checkbox.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taken straight after the confirm tap. The new expiry is expected to equal this second
        // plus one day (86400 s), so the write must land within the same wall-clock second.
        long clicked = System.currentTimeMillis() / 1000;
        idle();
        // Once confirmed, the checkbox is disabled so the vision cannot be achieved twice.
        assertFalse(checkbox.isEnabled());
        assertEquals(Arrays.asList("v1"), get("Users/" + me + "/CheckedVision"));
        assertEquals(true, get("Users/" + me + "/isVisionPosted"));
        assertEquals(true, get("Users/" + me + "/isZoneEnabled"));
        assertEquals(clicked + 86400, get("Users/" + me + "/ZoneExpiredTimeOn"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.wing_animation_layout).getVisibility());
        // Five one-second steps give the celebration time to run to its end and hide its layout.
        for (int i = 0; i < 5; i++) idleFor(1);
        assertEquals(View.GONE, root.findViewById(R.id.wing_animation_layout).getVisibility());
        // a second vision achieved: its celebration ends once
        ShadowLog.clear();
        cell(main, R.id.vision_recycler, 1).findViewById(R.id.checkbox).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 5; i++) idleFor(1);
        // The list keeps the order in which the visions were achieved.
        assertEquals(Arrays.asList("v1", "v0"), get("Users/" + me + "/CheckedVision"));
        assertEquals(1, ShadowLog.getLogsForTag("Animation:").stream().filter(log -> log.msg.equals("end")).count());
        // Resetting visibility before leaving the tab stops further animation work while the Zone
        // opens.
        visible(main, false);
        click(main, R.id.lightning_layout);
        assertTrue(shown(main) instanceof TheZoneFragment);
    }

    @Test
    public void zoneTimerCountsDownAndOnceExpiredResetsTheFlags() {
        long now = System.currentTimeMillis() / 1000;
        String me = user("amy@mail.test", "Amy", "isGratitudePosted", true, "isVisionPosted", true,
                "isZoneEnabled", true, "ZoneExpiredTimeOn", now + 5 * 3600 + 60);
        Activity main = wing("amy@mail.test");
        View root = shown(main).getView();
        assertEquals("5h : 0m", text(root, R.id.wing_zone_time));
        // Integer arithmetic: 5 * 100 / 23 is 21, the progress expected for five whole hours.
        assertEquals(5 * 100 / 23, ((ProgressBar) root.findViewById(R.id.time_progressbar)).getProgress());
        assertEquals(true, get("Users/" + me + "/isZoneEnabled"));

        // under an hour left, as Home next loads the profile
        put("Users/" + me + "/ZoneExpiredTimeOn", now + 40 * 60 + 30);
        // A new expiry is read only when Home reloads the profile, so each change is followed by
        // Home, a wait, then the Wing tab.
        click(main, R.id.dashboard_linear_layout);
        idleFor(2);
        click(main, R.id.wing_layout);
        // 2430 s left (40 m 30 s) gives 30 s of slack before the display would drop to 39 m.
        assertEquals("0h : 40m", text(shown(main).getView(), R.id.wing_zone_time));

        // the expiry has passed when Home next loads the profile, and the Wing tab is opened
        put("Users/" + me + "/ZoneExpiredTimeOn", now - 60);
        click(main, R.id.dashboard_linear_layout);
        idleFor(2);
        click(main, R.id.wing_layout);
        // Opening the Wing tab after the expiry resets all three flags to false.
        assertEquals(false, get("Users/" + me + "/isGratitudePosted"));
        assertEquals(false, get("Users/" + me + "/isVisionPosted"));
        assertEquals(false, get("Users/" + me + "/isZoneEnabled"));
    }

    @Test
    public void theCountdownTakesTheTimeOfEachReturnToTheWingTab() throws Exception {
        String me = user("amy@mail.test", "Amy", "isGratitudePosted", true, "isVisionPosted", true,
                "isZoneEnabled", true, "ZoneExpiredTimeOn", System.currentTimeMillis() / 1000 + 3600);
        Activity main = signIn("amy@mail.test");
        idleFor(2);
        // 65 s ahead; the wait below ends once at most 59 s remain, about six seconds later.
        long expires = System.currentTimeMillis() / 1000 + 65;
        put("Users/" + me + "/ZoneExpiredTimeOn", expires);
        click(main, R.id.dashboard_linear_layout);
        idleFor(2);
        click(main, R.id.wing_layout);
        while (System.currentTimeMillis() / 1000 < expires - 59) Thread.sleep(100);
        // the user opens the profile editor and comes back with under a minute left
        shown(main).getView().findViewById(R.id.edit_profile).performClick();
        CreatePostTest.returnTo(main);
        assertEquals(false, get("Users/" + me + "/isZoneEnabled"));
    }

    @Test
    public void leavingTheWingTabStopsItsListenersAndEachCheckedListChangeReplacesThem() {
        String me = user("amy@mail.test", "Amy");
        put("GratitudeAndVision/v1", post("v1", me, "Vision", "moon"));
        Activity main = wing("amy@mail.test");
        // Visiting Home and coming back creates a second Wing tab; the first one must stop
        // listening once left.
        click(main, R.id.dashboard_linear_layout);
        idleFor(2);
        click(main, R.id.wing_layout);
        // This CheckedVision change happens before the log is cleared, so only the posts' re-read
        // after v2 is counted.
        put("Users/" + me + "/CheckedVision", Arrays.asList("v1"));
        ShadowLog.clear();
        put("GratitudeAndVision/v2", post("v2", me, "Vision", "sea"));
        // the posts are read once, by the one Wing tab shown
        assertEquals(2, ShadowLog.getLogsForTag("userId-->").size());
        View root = shown(main).getView();
        root.findViewById(R.id.vision_txt).performClick();
        // The newly added v2 shows in the count without reopening the tab.
        assertEquals("2 Visons", text(root, R.id.count_txt));
    }
}
