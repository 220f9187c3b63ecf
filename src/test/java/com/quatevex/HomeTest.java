/*
 * Robolectric tests for the home feed. Each test seeds the backend through TestApp's user and put,
 * signs in with home(), then drives the feed's RecyclerView and asserts on row text, Glide
 * requests, icon resources, backend writes and started intents. Seeding happens before home(),
 * because home() waits out the feed's first load. Before any lookup on a row, row() has to run,
 * since only a laid-out position has a view holder. Each UI action is followed by idle(), so
 * posted work finishes before the assertions.
 */
package com.quatevex;

import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.map;
import static com.quatevex.TestApp.put;
import static com.quatevex.TestApp.signIn;
import static com.quatevex.TestApp.text;
import static com.quatevex.TestApp.toast;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quatevex.activities.ProfileActivity;
import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.fragments.HomeFragment;
import com.quatevex.fragments.InboxFragment;
import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.PostDetail;
import com.quatevex.fragments.SearchingDetail_Screen;
import com.quatevex.fragments.TheZoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The fixed 360x760 dp screen keeps the feed's viewport the same in every test, and the viewport
 * decides which positions have view holders after row() scrolls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeTest {
    /**
     * Epoch seconds, taken once per test instance. post() ages and the zone expiry are offsets
     * from it, so a post with age 3600 reads as one hour old while the test runs.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /** Signs in from the launcher and waits until the feed has loaded. */
    private static Activity home(String email) {
        // The storage permission is granted before signIn, so the app holds it from its first
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = signIn(email);
        // Six one-second idles instead of one long one let work posted during one step run in the
        // next; tests that reload the home tab repeat the same loop.
        for (int i = 0; i < 6; i++) idleFor(1);
        return main;
    }

    /**
     * Returns whichever fragment sits in R.id.container. Tests check navigation by its type and
     * read the feed from it, so row() fails while another fragment is shown.
     */
    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Scrolls the feed to the row and returns its view. */
    private static View row(Activity main, int position) {
        // The list is looked up from the shown fragment on every call, so it targets the current
        // feed instance, even after the home tab is rebuilt.
        RecyclerView list = shown(main).getView().findViewById(R.id.rec_listing);
        list.scrollToPosition(position);
        // idle() lets the scroll lay out. findViewHolderForAdapterPosition returns null for a
        // position that is not laid out, and .itemView would then throw. Position 0 is the header
        // and posts start at 1; scrolling to the last row is what requests the older page.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles so the click's posted work, such as a fragment transaction, finishes before the
        // caller asserts.
        idle();
    }

    /** What the app asked the picture view to show. */
    private static String picture(View root, int id) {
        // DrawableImageViewTarget reads the request Glide attached to the ImageView, so a fresh
        // target is enough. String.valueOf turns a missing request into "null", which makes the
        // callers' contains checks fail instead of throwing.
        return String.valueOf(new DrawableImageViewTarget((ImageView) root.findViewById(id)).getRequest());
    }

    /** What the user is offered to share, through the chooser the app started. */
    private static Intent shared(Activity main) {
        // getNextStartedActivity takes the oldest recorded start off the shadow's queue, so each
        // call consumes one start. The share arrives wrapped in a chooser, and the intent actually
        // offered is its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int icon(View root, int id) {
        // The resource id the current drawable was created from. Callers compare it with
        // R.drawable constants to tell liked from unliked, or golden tab icons from plain ones.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Map<String, Object> post(String key, String author, long age, Object... fields) {
        Map<String, Object> post = map("address", "", "createdOn", now - age, "fullName", "", "id", key, "isVideo", false,
                "postImageUrl", "file:///" + key + ".png", "postType", "Gratitude", "postVideUrl", "", "text", key + " text",
                "userId", author, "userImageUrl", "");
        post.putAll(map(fields));
        return post;
    }

    @Test
    public void feedShowsHeaderAndPostsNewestFirstLeavingOutHiddenOnesAndLoadsOlderAtTheEnd() {
        // ZoneExpiredTimeOn lies 5 h 30 min ahead, so the header countdown should begin "5h : ".
        // isGratitudePosted true and isVisionPosted false give the golden and gray markers checked
        // below.
        user("me@mail.test", "Mia", "profilePicUrl", "file:///me.png", "isGratitudePosted", true, "isVisionPosted", false,
                "isZoneEnabled", true, "ZoneExpiredTimeOn", now + 5 * 3600 + 1800);
        String bo = user("bo@mail.test", "Bo", "cityState", "Reno, NV", "profilePicUrl", "file:///bo.png");
        String cy = user("cy@mail.test", "Cy", "isPostPrivate", true);
        String di = user("di@mail.test", "Di", "status", "D");
        Map<String, Object> posts = map();
        // Makes p10 to p31 with ages from 22 h down to 1 h, so p31 is newest and p10 oldest. The
        // three puts below replace p30, p29 and p12 with a post by a private author, a post by a
        // blocked author and a post that is itself marked D.
        for (int i = 10; i < 32; i++) posts.put("p" + i, post("p" + i, bo, 3600 * (32 - i)));
        posts.put("p30", post("p30", cy, 60));
        posts.put("p29", post("p29", di, 120));
        posts.put("p12", post("p12", bo, 3600 * 20, "status", "D"));
        // the older page follows the same rules
        for (int i = 3; i < 10; i++) posts.put("p0" + i, post("p0" + i, bo, 3600 * (32 - i)));
        // p09, p08 and p07 get the same three hidden kinds, which leaves p11, p10, p06, p05, p04
        // and p03 visible in the second page.
        posts.put("p09", post("p09", cy, 3600 * 23));
        posts.put("p08", post("p08", di, 3600 * 24));
        posts.put("p07", post("p07", bo, 3600 * 25, "status", "D"));
        put("GratitudeAndVision", posts);
        Activity main = home("me@mail.test");

        View header = row(main, 0);
        assertEquals("Mia", text(header, R.id.username));
        // Job, mantra and city are never set in this test, so these expect the user fixture's
        // defaults.
        assertEquals("Mia job", text(header, R.id.user_job));
        assertEquals("Mia mantra", text(header, R.id.user_description));
        assertEquals("Austin, TX", text(header, R.id.location));
        assertTrue(picture(header, R.id.img_user).contains("me.png"));
        int golden = main.getColor(R.color.golden);
        assertEquals(golden, ((ColorDrawable) header.findViewById(R.id.gratitude_post_view).getBackground()).getColor());
        assertEquals(main.getColor(R.color.gray), ((ColorDrawable) header.findViewById(R.id.vision_post_view).getBackground()).getColor());
        assertTrue(text(header, R.id.zone_time).startsWith("5h : "));

        View newest = row(main, 1);
        assertEquals("Bo", text(newest, R.id.user_post_name));
        assertEquals("Reno, NV", text(newest, R.id.user_post_location));
        assertEquals("Gratitude: p31 text", text(newest, R.id.user_post_disc));
        // An age of 3600 s shows as whole hours.
        assertEquals("1 hours ago", text(newest, R.id.time));
        assertTrue(picture(newest, R.id.select_image).contains("p31.png"));
        assertTrue(picture(newest, R.id.img_user_post).contains("bo.png"));
        // Row 2 is p28 because p30 and p29 are hidden.
        assertEquals("Gratitude: p28 text", text(row(main, 2), R.id.user_post_disc));
        // p12 to p31 are the newest 20; three of them are hidden.
        RecyclerView list = shown(main).getView().findViewById(R.id.rec_listing);
        // Header plus 17 visible posts.
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals("Gratitude: p13 text", text(row(main, 17), R.id.user_post_disc));
        row(main, 1);
        row(main, 17); // the end reached again while the older page is on its way
        for (int i = 0; i < 6; i++) idleFor(1);
        // 24 is 18 plus the six visible posts from p03 to p11. It is not 30, so the second request
        // did not add the page twice.
        assertEquals(24, list.getAdapter().getItemCount());
        // Rows 18 to 23 run p11, p10, p06, p05, p04, p03.
        assertEquals("Gratitude: p11 text", text(row(main, 18), R.id.user_post_disc));
        assertEquals("Gratitude: p03 text", text(row(main, 23), R.id.user_post_disc));
    }

    /**
     * Item count of the current feed's adapter, header included.
     */
    private static int rows(Activity main) {
        return ((RecyclerView) shown(main).getView().findViewById(R.id.rec_listing)).getAdapter().getItemCount();
    }

    /** Scrolls to the feed's end and waits for the older page. */
    private static void older(Activity main) {
        // Scrolling to the last row asks for the next page, and the six one-second idles let it
        // arrive.
        row(main, rows(main) - 1);
        for (int i = 0; i < 6; i++) idleFor(1);
    }

    @Test
    public void olderPagesComeTwentyAtATimeToTheOldestPost() {
        String bo = user("bo@mail.test", "Bo");
        user("me@mail.test", "Mia");
        Map<String, Object> posts = map();
        // Sixty posts one minute apart: p69 is one minute old and p10 an hour old.
        for (int i = 10; i < 70; i++) posts.put("p" + i, post("p" + i, bo, 60 * (70 - i)));
        put("GratitudeAndVision", posts);
        Activity main = home("me@mail.test");
        // First page: header plus 20.
        assertEquals(21, rows(main));
        older(main); // 40 left
        assertEquals(41, rows(main));
        older(main); // exactly 20 left
        assertEquals(61, rows(main));
        // Row 60 is p10, the oldest, so the three pages hold each of the 60 posts once: 21, then
        // 41, then 61 rows.
        assertEquals("Gratitude: p10 text", text(row(main, 60), R.id.user_post_disc));
    }

    @Test
    public void theFeedComesBackWholeAfterAnotherTabAndShowsANewPostOnce() {
        String bo = user("bo@mail.test", "Bo");
        user("me@mail.test", "Mia");
        Map<String, Object> posts = map();
        // 25 posts, p10 to p34, so the first page holds 20 and the older page the last five.
        for (int i = 10; i < 35; i++) posts.put("p" + i, post("p" + i, bo, 60 * (40 - i)));
        put("GratitudeAndVision", posts);
        Activity main = home("me@mail.test");
        for (int pass = 0; pass < 2; pass++) {
            // Each pass starts at the first page, including the pass after returning from the
            // other tab: 21 rows, then 26 after one older page.
            assertEquals(21, rows(main));
            older(main);
            assertEquals(26, rows(main));
            assertEquals("Gratitude: p10 text", text(row(main, 25), R.id.user_post_disc));
            // wing_layout opens another tab and back returns to home; the second pass checks the
            // feed it comes back to.
            TestApp.click(main, R.id.wing_layout);
            main.onBackPressed();
            for (int i = 0; i < 6; i++) idleFor(1);
        }
        // p40 has age 0, so it is newer than every other post; it is written while the feed is
        // showing.
        put("GratitudeAndVision/p40", post("p40", bo, 0));
        idleFor(3);
        // Still 21 rows, with p40 at row 1: the new post shows once and the count stays at header
        // plus 20.
        assertEquals(21, rows(main));
        assertEquals("Gratitude: p40 text", text(row(main, 1), R.id.user_post_disc));
    }

    @Test
    public void likeUnlikeShareAndPlayActOnTheTappedRow() {
        String me = user("me@mail.test", "Mia");
        String bo = user("bo@mail.test", "Bo");
        // v1, i1 and i2 are 1, 2 and 3 minutes old, so they fill rows 1, 2 and 3 in that order.
        put("GratitudeAndVision", map("v1", post("v1", bo, 60, "isVideo", true, "postVideUrl", "file:///v1.mp4"),
                "i1", post("i1", bo, 120), "i2", post("i2", bo, 180, "postType", "Vision")));
        Activity main = home("me@mail.test");
        View image = row(main, 2);
        row(main, 3);
        assertEquals("Gratitude: i1 text", text(image, R.id.user_post_disc));
        // Liking turns the icon red and writes the post id to the user's likedPost list. Unliking
        // restores the icon and leaves no list at all, hence assertNull rather than an empty list.
        click(image, R.id.like_img);
        assertEquals(R.drawable.like_red_icon, icon(image, R.id.like_img));
        assertEquals(List.of("i1"), get("Users/" + me + "/likedPost"));
        click(image, R.id.like_img);
        assertEquals(R.drawable.like_icon, icon(image, R.id.like_img));
        assertNull(get("Users/" + me + "/likedPost"));

        click(image, R.id.share_img);
        // The image share is read after an extra second of idle. EXTRA_STREAM shows it carries the
        // picture as a stream besides its URL as text.
        idleFor(1);
        Intent share = shared(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file:///i1.png", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        View video = row(main, 1);
        click(video, R.id.share_img);
        // A video share's text is the post type and text, a blank line, then the video URL.
        assertEquals("Gratitude: v1 text\n\nfile:///v1.mp4", shared(main).getStringExtra(Intent.EXTRA_TEXT));
        // Clicked without idle(): right after the tap the play button hides and the progress bar
        // shows. After idle() the bar and the preview image are both gone.
        video.findViewById(R.id.play_vodeo).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.play_vodeo).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.progress_bar).getVisibility());
        idle();
        assertEquals(View.GONE, video.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.select_image).getVisibility());
    }

    @Test
    public void reportAsksThenTakesAReasonAndFilesIt() {
        String bo = user("bo@mail.test", "Bo");
        String me = user("me@mail.test", "Mia");
        put("GratitudeAndVision", map("i1", post("i1", bo, 120), "i2", post("i2", bo, 180)));
        Activity main = home("me@mail.test");
        row(main, 2);
        click(row(main, 1), R.id.report_img);
        // The confirmation is an AppCompat dialog, so it is read from ShadowDialog;
        // ShadowAlertDialog tracks the framework AlertDialog class.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The reason form is part of the home fragment's own view, not a dialog.
        View home = shown(main).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.report_layout).getVisibility());
        click(home, R.id.submit_btn);
        // An empty reason is rejected with a toast, and nothing is written under ReportFeed.
        assertEquals("Please Enter Your Reson for Report.", toast());
        assertNull(get("ReportFeed"));

        TestApp.type(home, R.id.edit_report, "Not kind");
        click(home, R.id.submit_btn);
        assertTrue(toast().startsWith("You have reported successfully"));
        assertEquals(View.GONE, home.findViewById(R.id.report_layout).getVisibility());
        // Reports are grouped by post id. Each sits under a generated key that is also stored as
        // the report's id, and createdOn is only checked to be a Long.
        Map<?, ?> reports = (Map<?, ?>) get("ReportFeed/i1");
        assertEquals(1, reports.size());
        Map<?, ?> report = (Map<?, ?>) reports.values().iterator().next();
        assertEquals("Not kind", report.get("ReasonForReport"));
        assertEquals(me, report.get("ReportUserId"));
        assertEquals("i1", report.get("postId"));
        assertEquals(bo, report.get("postUserId"));
        assertEquals(reports.keySet().iterator().next(), report.get("id"));
        assertTrue(report.get("createdOn") instanceof Long);
    }

    @Test
    public void aPostOpensInDetailAndItsAuthorByMentorStatus() {
        // Only Bo is an approved mentor; Cy has no mentorStatus.
        String bo = user("bo@mail.test", "Bo", "mentorStatus", "APPROVED", "cityState", "Reno, NV");
        String cy = user("cy@mail.test", "Cy");
        user("me@mail.test", "Mia");
        put("GratitudeAndVision", map("i1", post("i1", bo, 120), "i2", post("i2", cy, 180)));
        Activity main = home("me@mail.test");
        // By age, row 1 is i1 by Bo and row 2 is i2 by Cy.
        View mentor = row(main, 1);
        assertEquals(View.VISIBLE, mentor.findViewById(R.id.official_tag).getVisibility());
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.official_tag).getVisibility());

        click(row(main, 1), R.id.select_image);
        View detail = shown(main).getView();
        assertTrue(shown(main) instanceof PostDetail);
        assertEquals("Bo", text(detail, R.id.user_post_name));
        assertEquals("Reno, NV", text(detail, R.id.user_post_location));
        assertTrue(text(detail, R.id.user_post_disc).contains("i1 text"));
        assertTrue(picture(detail, R.id.select_image).contains("i1.png"));
        main.onBackPressed();
        idle();

        // Tapping an author's picture opens MentorDetail for an approved mentor and
        // SearchingDetail_Screen for anyone else.
        click(row(main, 1), R.id.img_user_post);
        assertTrue(shown(main) instanceof MentorDetail);
        main.onBackPressed();
        idle();
        click(row(main, 2), R.id.img_user_post);
        assertTrue(shown(main) instanceof SearchingDetail_Screen);
        main.onBackPressed();
        idle();
        // After backing out, the bottom bar marks home golden and search plain again.
        assertEquals(R.drawable.golden_home_icon, icon(main.getWindow().getDecorView(), R.id.dash_img));
        assertEquals(R.drawable.search_icon, icon(main.getWindow().getDecorView(), R.id.searching_img));
    }

    @Test
    public void todaysInspirationShowsOpensLikesAndShares() {
        String me = user("me@mail.test", "Mia");
        String bo = user("bo@mail.test", "Bo");
        // The card is expected to show t1, with status A, not t2, which is marked D.
        put("TodaysInspiration", map("t1", map("status", "A", "postImageUrl", "file:///today.png"),
                "t2", map("status", "D", "postImageUrl", "file:///old.png")));
        put("GratitudeAndVision", map("v1", post("v1", bo, 60, "isVideo", true, "postVideUrl", "file:///v1.mp4")));
        Activity main = home("me@mail.test");
        View header = row(main, 0);
        assertTrue(picture(header, R.id.img_insperation).contains("today.png"));
        click(header, R.id.today_like);
        assertEquals(R.drawable.like_red_icon, icon(header, R.id.today_like));
        // Liking the card stores t1 in likedPost, the same way a feed post is stored.
        assertEquals(List.of("t1"), get("Users/" + me + "/likedPost"));
        click(header, R.id.today_share);
        idleFor(1);
        Intent share = shared(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A video post opened before must not turn the card into that video.
        click(row(main, 1), R.id.select_image);
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.play_vodeo).getVisibility());
        main.onBackPressed();
        idle();
        View video = row(main, 1);
        click(video, R.id.play_vodeo); // the row plays again after its detail was open
        assertEquals(View.GONE, video.findViewById(R.id.select_image).getVisibility());
        click(row(main, 0), R.id.first_Card);
        View detail = shown(main).getView();
        assertTrue(shown(main) instanceof PostDetail);
        // The detail opened from the card shows "Today's Inspiration" where a post shows its age.
        // It hides the play button and keeps the red like set above.
        assertEquals("Today's Inspiration", text(detail, R.id.time));
        assertEquals(View.GONE, detail.findViewById(R.id.play_vodeo).getVisibility());
        assertTrue(picture(detail, R.id.select_image).contains("today.png"));
        assertEquals(R.drawable.like_red_icon, icon(detail, R.id.like_img));
    }

    @Test
    public void headerButtonsOpenPostingProfileInboxAndTheZoneOnceEnabled() {
        String me = user("me@mail.test", "Mia", "isZoneEnabled", false);
        Activity main = home("me@mail.test");
        click(row(main, 0), R.id.new_post_btn);
        assertTrue(shown(main) instanceof GratVisionFragment);
        // While posting, the wing tab icon turns golden; back restores a golden home icon and a
        // plain wing icon.
        assertEquals(R.drawable.golden_wing_icon, icon(main.getWindow().getDecorView(), R.id.wing_img));
        main.onBackPressed();
        idle();
        assertEquals(R.drawable.golden_home_icon, icon(main.getWindow().getDecorView(), R.id.dash_img));
        assertEquals(R.drawable.wing_icon, icon(main.getWindow().getDecorView(), R.id.wing_img));
        click(row(main, 0), R.id.edit_profile);
        // Edit profile starts ProfileActivity instead of swapping a fragment.
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(shown(main).getView(), R.id.id_inbox);
        assertTrue(shown(main) instanceof InboxFragment);
        main.onBackPressed();
        idle();

        click(row(main, 0), R.id.enter_zone);
        // With the zone disabled, tapping enter shows this toast and home stays shown.
        assertEquals("Post a Gratitude and a Vision to enter.", toast());
        assertTrue(shown(main) instanceof HomeFragment);
        put("Users/" + me + "/isZoneEnabled", true);
        put("Users/" + me + "/ZoneExpiredTimeOn", now + 3600);
        // The zone fields are written after the header was bound, so the test re-selects the home
        // tab and idles before tapping again.
        TestApp.click(main, R.id.dashboard_linear_layout);
        for (int i = 0; i < 6; i++) idleFor(1);
        click(row(main, 0), R.id.enter_zone);
        assertTrue(shown(main) instanceof TheZoneFragment);
    }

    @Test
    public void anUpdateIsOfferedWhenTheVersionDiffersAndForcedLeavesNoOtherChoice() {
        user("me@mail.test", "Mia");
        // The test relies on 1.3 differing from the app's own version, so an optional offer with a
        // visible negative button appears after sign-in.
        put("AppUpdate/Android/Version", "1.3");
        Activity main = home("me@mail.test");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Accepting opens the app's store page with ACTION_VIEW.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.quatevex", store.getDataString());

        put("AppUpdate/Android/UpdateType", "Forced");
        // The forced update is checked on a fresh launch. The dialog must be a new one and
        // showing, with its negative button hidden.
        TestApp.start();
        for (int i = 0; i < 4; i++) idleFor(1);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forced != offer && forced.isShowing());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aBlockedUserIsToldAndContactUsOpensAMail() {
        String me = user("me@mail.test", "Mia");
        home("me@mail.test");
        // Status D is written after a normal sign-in, and the blocked dialog is expected on the
        // next launch.
        put("Users/" + me + "/status", "D");
        Activity main = TestApp.start();
        idleFor(3);
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have been blocked", shadowOf(blocked).getTitle().toString());
        // The positive button offers, through a chooser, a mail with exactly one recipient.
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }

    @Test
    public void theDeviceAndPushTokenAreKeptOnTheAccount() {
        // ANDROID_ID is set before sign-in, so afterwards the account's Devicelist should hold
        // exactly that id, and fcmToken the token the Firebase instance returns.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String me = user("me@mail.test", "Mia");
        home("me@mail.test");
        assertEquals(List.of("a1b2c3d4"), get("Users/" + me + "/Devicelist"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), get("Users/" + me + "/fcmToken"));
    }
}
