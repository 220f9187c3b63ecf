/*
 * Robolectric tests for the mentor tab, a mentor's page, the apply-as-mentor form and the
 * ask-a-mentor form. Each test seeds users and posts with TestApp, signs in through home(), opens
 * the tab with mentorTab() and reads the list through rows(), which lays the RecyclerView out
 * large enough that every row has a view holder. myKey() reads the signed-in user's key from the
 * app's shared preferences, so it is usable only after home() has idled; tests use it to build
 * backend paths. Forms open as new activities, which tests take with next() and drive with
 * TestApp's click and type.
 */
package com.quatevex;

import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.map;
import static com.quatevex.TestApp.next;
import static com.quatevex.TestApp.put;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.signIn;
import static com.quatevex.TestApp.text;
import static com.quatevex.TestApp.toast;
import static com.quatevex.TestApp.type;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.quatevex.activities.ApplyMentor;
import com.quatevex.activities.AskAnything;
import com.quatevex.activities.MainActivity;
import com.quatevex.fragments.InboxFragment;
import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.MentorFragment;
import com.quatevex.fragments.PostDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MentorTest {
    /**
     * Its v= id, abc123, is what the tab's thumbnail URL is expected to contain; the apply tests
     * also reuse it as a valid YouTube URL.
     */
    private static final String ANN_TUBE = "https://www.youtube.com/watch?v=abc123";

    /**
     * Whichever fragment sits in R.id.container; the cast fails if the activity is not a
     * MainActivity.
     */
    private static Fragment shown(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Signs in and stays on Home while it loads the profile into the preferences (2 s). */
    private static Activity home(String email) {
        Activity main = signIn(email);
        idleFor(2);
        return main;
    }

    private static String myKey() {
        // The preference name, trailing space included, has to match character for character.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE)
                .getString("UsersKey ", "");
    }

    private static View mentorTab(Activity main) {
        // Uses TestApp.click on the activity, since the tab bar belongs to MainActivity and not to
        // a fragment's view.
        click(main, R.id.mentor_layout);
        assertTrue(shown(main) instanceof MentorFragment);
        return shown(main).getView();
    }

    private static List<String> rows(View tab, int id) {
        RecyclerView list = tab.findViewById(R.id.mentor_recy_userlist);
        // Measuring and laying out at exactly 1080 x 4000 px gives room for every row these tests
        // create, so each position gets a view holder. A row beyond that height would make
        // findViewHolderForAdapterPosition return null. Texts come back in adapter order, so
        // assertions check order as well as content.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return texts;
    }

    private static void clickView(View root, int id) {
        // Works on a view inside a fragment's root, where TestApp.click takes the activity, and
        // idles afterwards.
        root.findViewById(id).performClick();
        idle();
    }

    private static Object glideModel(View root, int id) {
        // The view's Glide request is stored under glide_custom_view_target_tag. Its private
        // "model" field is what Glide was asked to load, here the thumbnail URL string.
        Object request = root.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return ReflectionHelpers.getField(request, "model");
    }

    /**
     * Ann's user key, set by annAndMe(), for checking mentorId and post ownership.
     */
    private String ann;

    /** Ann, an approved mentor with a Gratitude picture and a Vision video; the signed-in user "Me" never applied. */
    private Activity annAndMe() {
        ann = user("ann@example.com", "Ann", "mentorStatus", "APPROVED", "youTubeUrl", ANN_TUBE,
                "myExperience", "Ten years");
        // Both posts have createdOn 100, so a test can add newer ones at 200 and expect the page
        // to switch to them.
        put("GratitudeAndVision/g1", map("id", "g1", "userId", ann, "postType", "Gratitude", "text", "thanks",
                "postImageUrl", "file:/g1.png", "isVideo", false, "createdOn", 100L));
        put("GratitudeAndVision/v1", map("id", "v1", "userId", ann, "postType", "Vision", "text", "goals",
                "postImageUrl", "file:/v1.png", "postVideUrl", "file:/v1.mp4", "isVideo", true, "createdOn", 100L));
        user("me@example.com", "Me");
        return home("me@example.com");
    }

    @Test
    public void mentorTabListsApprovedUnblockedMentorsFeaturesOneAndSearchesByAlias() {
        user("ann@example.com", "Ann", "mentorStatus", "APPROVED", "youTubeUrl", ANN_TUBE);
        String bob = user("bob@example.com", "Bob", "mentorStatus", "APPROVED", "youTubeUrl", "https://youtu.be/xyz789?si=share",
                "cityState", "Dallas, TX");
        user("cal@example.com", "Cal", "mentorStatus", "APPROVED", "status", "D");
        user("dee@example.com", "Dee", "mentorStatus", "REQUESTED");
        user("me@example.com", "Me");
        View tab = mentorTab(home("me@example.com"));
        // Cal is approved but blocked and Dee has only requested, so only Ann and Bob are listed,
        // in that order.
        assertEquals(Arrays.asList("Ann", "Bob"), rows(tab, R.id.usr_name));
        assertEquals(Arrays.asList("Ann job", "Bob job"), rows(tab, R.id.usr_job));
        assertEquals(Arrays.asList("Austin, TX", "Dallas, TX"), rows(tab, R.id.usr_city));
        // The featured card may show either mentor, so the expectations follow whichever name it
        // holds.
        boolean ann = text(tab, R.id.id_title).equals("Ann");
        assertEquals(ann ? "Ann job" : "Bob job", text(tab, R.id.id_post));
        assertEquals(ann ? "Austin, TX" : "Dallas, TX", text(tab, R.id.mentor_city));
        // The thumbnail URL takes the video id from either link form: abc123 from a watch?v= URL,
        // and xyz789 from a youtu.be link with its ?si= query dropped.
        assertEquals("http://img.youtube.com/vi/" + (ann ? "abc123" : "xyz789") + "/2.jpg", glideModel(tab, R.id.youtube_img));
        // The search ignores case: "BO" keeps Bob.
        type(tab, R.id.mentor_et_search, "BO");
        assertEquals(Arrays.asList("Bob"), rows(tab, R.id.usr_name));
        // Changing Bob's jobTitle while the filter is active leaves the filtered list as it was.
        put("Users/" + bob + "/jobTitle", "Chef");
        assertEquals(Arrays.asList("Bob"), rows(tab, R.id.usr_name));
        type(tab, R.id.mentor_et_search, "nobody");
        assertEquals(0, rows(tab, R.id.usr_name).size());
    }

    @Test
    public void sortChoicesOrderByNameIndustryOrCityEitherWay() {
        // "ann" and "albany" are lower case, and the orders below show that sorting ignores case.
        user("ann@example.com", "ann", "mentorStatus", "APPROVED", "jobTitle", "Zoo keeper", "cityState", "Boston");
        user("bob@example.com", "Bob", "mentorStatus", "APPROVED", "jobTitle", "art teacher", "cityState", "Chicago");
        user("cal@example.com", "Cal", "mentorStatus", "APPROVED", "jobTitle", "Mayor", "cityState", "albany");
        user("me@example.com", "Me");
        View tab = mentorTab(home("me@example.com"));
        clickView(tab, R.id.mentor_search_filter);
        clickView(tab, R.id.filter_location);
        // By city ascending, albany, Boston, Chicago gives Cal, ann, Bob; choosing a sort also
        // hides the filter card.
        assertEquals(Arrays.asList("Cal", "ann", "Bob"), rows(tab, R.id.usr_name));
        assertEquals(View.GONE, tab.findViewById(R.id.mentor_filter_card).getVisibility());
        clickView(tab, R.id.filter_industry);
        // By job ascending, art teacher, Mayor, Zoo keeper gives Bob, Cal, ann.
        assertEquals(Arrays.asList("Bob", "Cal", "ann"), rows(tab, R.id.usr_name));
        clickView(tab, R.id.id_az_txt);
        // The A-Z toggle flips to descending and changes its label, and the next sort choices use
        // that direction.
        assertEquals("Z - A ↑", text(tab, R.id.id_az_txt));
        clickView(tab, R.id.filter_name);
        // Names descending give Cal, Bob, ann; then cities descending, Chicago, Boston, albany,
        // give Bob, ann, Cal.
        assertEquals(Arrays.asList("Cal", "Bob", "ann"), rows(tab, R.id.usr_name));
        clickView(tab, R.id.filter_location);
        assertEquals(Arrays.asList("Bob", "ann", "Cal"), rows(tab, R.id.usr_name));
        // Searching "c" drops ann, whose name, job and city contain no c. It keeps Bob even though
        // his name has none, and the result stays sorted by name descending.
        type(tab, R.id.mentor_et_search, "c");
        clickView(tab, R.id.filter_name);
        assertEquals(Arrays.asList("Cal", "Bob"), rows(tab, R.id.usr_name));
    }

    @Test
    public void blockedUserIsWarnedOnTheMentorTab() {
        user("me@example.com", "Me");
        Activity main = home("me@example.com");
        // The status is written after sign-in, so the block is expected when the tab opens. before
        // is the latest dialog up to then, and the new dialog must differ from it.
        put("Users/" + myKey() + "/status", "D");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        mentorTab(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, dialog);
        assertEquals("You have been blocked", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The blocked dialog's button offers a mail through a chooser whose EXTRA_INTENT is an
        // ACTION_SEND.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
    }

    @Test
    public void mentorPageShowsProfileAndLatestPostsWithLikeSharePlayAndOpen() {
        Activity main = annAndMe();
        View tab = mentorTab(main);
        ((RecyclerView) tab.findViewById(R.id.mentor_recy_userlist)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(shown(main) instanceof MentorDetail);
        View page = shown(main).getView();
        assertEquals("Ann", text(page, R.id.user_post_name));
        assertEquals("Ann job", text(page, R.id.id_post));
        assertEquals("Austin, TX", text(page, R.id.city_name));
        assertEquals("Ten years", text(page, R.id.description));
        assertTrue(page.findViewById(R.id.youtube_player_view) instanceof YouTubePlayerView);
        // Each section shows its post type before the post text.
        assertEquals("Gratitude: thanks", text(page, R.id.gratitude_txt));
        assertEquals("Vision: goals", text(page, R.id.vision_txt));

        clickView(page, R.id.gratitude_like);
        assertEquals(R.drawable.like_red_icon, shadowOf(((ImageView) page.findViewById(R.id.gratitude_like)).getDrawable()).getCreatedFromResId());
        // Liking the Gratitude post stores g1 in the signed-in user's likedPost list.
        assertEquals(Arrays.asList("g1"), get("Users/" + myKey() + "/likedPost"));
        clickView(page, R.id.vision_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A video share sends the text, a blank line, then the video URL.
        assertEquals("Vision: goals\n\nfile:/v1.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
        clickView(page, R.id.vision_play_video);
        assertEquals(View.VISIBLE, page.findViewById(R.id.vision_videoView).getVisibility());

        clickView(page, R.id.select_gratitude);
        assertTrue(shown(main) instanceof PostDetail);
        // Back returns to the mentor page, and page, the view captured before, is still the one
        // tapped afterwards.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof MentorDetail);
        clickView(page, R.id.id_mentor_inbox);
        assertTrue(shown(main) instanceof InboxFragment);
        main.onBackPressed();
        idle();
        // The page's own back icon returns to the mentor tab.
        clickView(page, R.id.back_img);
        assertTrue(shown(main) instanceof MentorFragment);
    }

    @Test
    public void applyingChecksTheFormThenRequestsMentorship() {
        user("me@example.com", "Me");
        Activity main = home("me@example.com");
        // A user who never applied sees Apply; an approved mentor sees Edit.
        assertEquals("Apply", text(mentorTab(main), R.id.apply_txt));
        clickView(shown(main).getView(), R.id.apply_txt);
        Activity apply = next(main);
        assertTrue(apply instanceof ApplyMentor);
        View form = apply.getWindow().getDecorView();
        // The form starts with the user's name and email filled in, and an empty submit stops at
        // the phone number.
        assertEquals("Me", text(form, R.id.fullname_et));
        assertEquals("me@example.com", text(form, R.id.email_et));
        click(apply, R.id.submit_btn);
        assertEquals("Please enter phone no.", toast());
        type(form, R.id.phone_et, "5551234");
        type(form, R.id.industry_et, "Tech");
        type(form, R.id.website_et, "https://me.example.com");
        type(form, R.id.youtube_et, ANN_TUBE);
        type(form, R.id.insta_et, "me_insta");
        type(form, R.id.experience_et, "Lots");
        // With every field filled, the form saves, shows a toast and finishes.
        click(apply, R.id.submit_btn);
        assertEquals("Profile updated successfully", toast());
        assertTrue(apply.isFinishing());
        String key = myKey();
        @SuppressWarnings("unchecked")
        Map<String, Object> me = (Map<String, Object>) get("Users/" + key);
        // Each expected field is checked on its own with its name as the message, so a failure
        // names the field; other user fields are not compared.
        map("phoneNumber", "5551234", "industry", "Tech", "websiteUrl", "https://me.example.com", "youTubeUrl", ANN_TUBE,
                "myExperience", "Lots", "InstagramUsername", "me_insta", "mentorStatus", "REQUESTED", "isMentorRequested", true)
                .forEach((field, value) -> assertEquals(field, value, me.get(field)));
        // The new status is also copied into the app's preferences.
        assertEquals("REQUESTED", RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE)
                .getString("usr_mentorStatus", ""));
    }

    /**
     * Opens the apply form after a fresh sign-in and returns the activity it started.
     */
    private static Activity applyForm(String email) {
        Activity main = home(email);
        clickView(mentorTab(main), R.id.apply_txt);
        return next(main);
    }

    @Test
    public void applyFormChecksEachFieldInTheCodesOrder() {
        user("me@example.com", "Me");
        Activity apply = applyForm("me@example.com");
        View form = apply.getWindow().getDecorView();
        // Each step fills one field and expects the toast for the next check; filling phone, for
        // example, yields the industry message. A YouTube link on another host repeats the YouTube
        // message, while a youtu.be link moves on to Instagram. Experience is never filled, so the
        // form stays open.
        String[][] steps = {{"phone", "5551234", "Please add industry name"}, {"industry", "Tech", "Please add website url"},
                {"website", "https://me.example.com", " Enter your valid youTube video URL."},
                {"youtube", "https://example.com/watch?v=abc", " Enter your valid youTube video URL."},
                {"youtube", "https://youtu.be/abc123", "Please add Insta username."}, {"insta", "me_insta", "Please tell about your experience."}};
        for (String[] step : steps) {
            // The field id is looked up by the name step[0] + "_et", so each step's first entry
            // must match an EditText id in the form.
            type(form, apply.getResources().getIdentifier(step[0] + "_et", "id", apply.getPackageName()), step[1]);
            click(apply, R.id.submit_btn);
            // The step's field name serves as the failure message.
            assertEquals(step[0], step[2], toast());
        }
        assertFalse(apply.isFinishing());
    }

    @Test
    public void approvedMentorEditsOnlyYouTubeAndExperienceAndStaysApproved() {
        // Every apply field is already set, so the form has nothing left to reject.
        user("me@example.com", "Me", "mentorStatus", "APPROVED", "phoneNumber", "5551234", "industry", "Tech",
                "websiteUrl", "https://me.example.com", "youTubeUrl", ANN_TUBE, "InstagramUsername", "me_insta", "myExperience", "Lots");
        Activity main = home("me@example.com");
        View tab = mentorTab(main);
        assertEquals("Edit", text(tab, R.id.apply_txt));
        clickView(tab, R.id.apply_txt);
        Activity apply = next(main);
        View form = apply.getWindow().getDecorView();
        assertEquals("https://me.example.com", text(form, R.id.website_et));
        // For an approved mentor only the YouTube and experience fields stay editable.
        for (int id : new int[]{R.id.phone_et, R.id.industry_et, R.id.website_et, R.id.insta_et}) {
            assertFalse(form.findViewById(id).isEnabled());
        }
        assertTrue(form.findViewById(R.id.youtube_et).isEnabled() && form.findViewById(R.id.experience_et).isEnabled());
        type(form, R.id.experience_et, "More");
        click(apply, R.id.submit_btn);
        assertEquals("Profile updated successfully", toast());
        assertEquals("More", get("Users/" + myKey() + "/myExperience"));
        // Saving the edit keeps mentorStatus at APPROVED rather than REQUESTED.
        assertEquals("APPROVED", get("Users/" + myKey() + "/mentorStatus"));
    }

    @Test
    public void askingAMentorStoresTheMessageAndOpensAMailToThem() {
        Activity main = annAndMe();
        View tab = mentorTab(main);
        // The featured card's layout opens Ann's page, since she is the only approved mentor.
        clickView(tab, R.id.select_user_layout);
        View page = shown(main).getView();
        clickView(page, R.id.ask_any_btn);
        Activity ask = next(main);
        assertTrue(ask instanceof AskAnything);
        View form = ask.getWindow().getDecorView();
        assertEquals("Ann", text(form, R.id.title_id));
        // An empty send stops with a toast.
        click(ask, R.id.send_btn);
        assertEquals("please enter new message.", toast());
        // The ask form reuses the experience_et and phone_et ids for its message and phone fields.
        type(form, R.id.experience_et, "Can we talk?");
        type(form, R.id.phone_et, "5551234");
        // Taken in seconds, like the stored createdOn. That value is removed from the record and
        // checked to lie between before and the moment after the send.
        long before = System.currentTimeMillis() / 1000;
        click(ask, R.id.send_btn);
        String key = myKey();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> sent = (Map<String, Map<String, Object>>) get("ContactMentorMail/" + key);
        assertEquals(1, sent.size());
        String id = sent.keySet().iterator().next();
        long at = (Long) sent.get(id).remove("createdOn");
        assertTrue(at >= before && at <= System.currentTimeMillis() / 1000);
        // The rest of the record must match exactly, including the generated id that is also its
        // key.
        assertEquals(map("userName", "Me", "id", id,
                "mentorEmail", "ann@example.com", "mentorId", ann, "messageText", "Can we talk?", "phoneNumber", "5551234",
                "userEmail", "me@example.com", "userId", key), sent.get(id));
        Intent send = shadowOf(ask).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ann@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail goes to Ann. Its body is the message, a blank line, the sender's name and the
        // phone number.
        assertEquals("Can we talk?\n\nMe\n Contact no. 5551234", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVisionWithoutTextStillShowsAndAGratitudeVideoPlaysAfterItsPostWasOpened() {
        Activity main = annAndMe();
        // g2, a Gratitude video, and v2, a Vision with no text, both have createdOn 200, which
        // makes them newer than g1 and v1.
        put("GratitudeAndVision/g2", map("id", "g2", "userId", ann, "postType", "Gratitude", "text", "more thanks",
                "postImageUrl", "file:/g2.png", "postVideUrl", "file:/g2.mp4", "isVideo", true, "createdOn", 200L));
        put("GratitudeAndVision/v2", map("id", "v2", "userId", ann, "postType", "Vision", "postImageUrl", "file:/v2.png",
                "isVideo", false, "createdOn", 200L));
        clickView(mentorTab(main), R.id.select_user_layout);
        View page = shown(main).getView();
        // The page shows the newer Gratitude post, g2.
        assertEquals("Gratitude: more thanks", text(page, R.id.gratitude_txt));
        // The Vision section stays visible even though v2 has no text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.vision_layout).getVisibility());
        clickView(page, R.id.select_gratitude);
        assertTrue(shown(main) instanceof PostDetail);
        main.onBackPressed();
        idle();
        // After the detail was opened and closed, the Gratitude video can still be played, and
        // once idle the progress bar is hidden.
        clickView(page, R.id.gratitude_play_video);
        assertEquals(View.GONE, page.findViewById(R.id.gratitude_progress_bar).getVisibility());
    }

}
