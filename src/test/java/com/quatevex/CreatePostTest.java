/*
 * Robolectric tests, in native graphics mode, of the post screen opened from the Wing tab. They
 * cover picking an image or video through a content provider registered under the media authority,
 * cropping, validation toasts, uploading and the stored post and user flags. They also cover
 * failed uploads, editing and deleting. Gallery backs each item with a file in the cache plus a
 * duration and registers resolver streams on that file, and lose() deletes the files so uploads
 * fail. openCreate or editFirstPost opens the screen from main, pick and pickAndCrop act on it,
 * and returnTo then pauses and resumes main as Android would once the screen finishes.
 */
package com.quatevex;

import static com.quatevex.TestApp.click;
import static com.quatevex.TestApp.get;
import static com.quatevex.TestApp.idle;
import static com.quatevex.TestApp.idleFor;
import static com.quatevex.TestApp.next;
import static com.quatevex.TestApp.put;
import static com.quatevex.TestApp.text;
import static com.quatevex.TestApp.toast;
import static com.quatevex.TestApp.type;
import static com.quatevex.TestApp.user;
import static com.quatevex.WingTest.cell;
import static com.quatevex.WingTest.post;
import static com.quatevex.WingTest.shown;
import static com.quatevex.WingTest.visible;
import static com.quatevex.WingTest.wing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevex.activities.CreatePost;
import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Native graphics: real crops and pictures, and frames of a shown window with a text field do not stall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePostTest {
    /** The device's media store, which Robolectric lacks: each item is a file under the cache, with a duration. */
    public static class Gallery extends ContentProvider {
        /**
         * Duration in ms per item; its size also sets the next id in insert, so ids run 1, 2, 3 in
         * insertion order across kinds.
         */
        final Map<Uri, Long> durations = new HashMap<>();
        /**
         * Every cursor query handed out, kept so a test can check the app closed them all.
         */
        final List<Cursor> cursors = new ArrayList<>();

        File file(Uri uri) {
            // One file per id, such as media-2 for an item ending in /2; ids come from one
            // counter, so no two items share a file.
            return new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        }

        Uri add(String kind, byte[] bytes, long durationMs) throws IOException {
            // insert reserves the id with duration 0 and wires the streams; the put below replaces
            // that 0 with the real duration.
            Uri uri = insert(Uri.parse("content://media/external/" + kind + "/media"), null);
            Files.write(file(uri).toPath(), bytes);
            durations.put(uri, durationMs);
            return uri;
        }

        @Override
        public Uri insert(Uri dir, ContentValues values) {
            // With two items stored the next URI ends in /3; the put reserves that id before the
            // stream suppliers are registered.
            Uri uri = ContentUris.withAppendedId(dir, durations.size() + 1);
            durations.put(uri, 0L);
            // Each supplier opens the file anew on every open, so a file deleted later fails at
            // that moment; IOException is wrapped because a supplier can't throw checked
            // exceptions.
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(file(uri));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            resolver.registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file(uri));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whatever the projection, selection or order: the file path under _data, and
            // the stored duration, which is null for an unknown URI.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "duration"});
            cursor.addRow(new Object[]{file(uri).getPath(), durations.get(uri)});
            cursors.add(cursor);
            return cursor;
        }

        /** Its files can no longer be read, as when the device's storage or the connection fails. */
        void lose() {
            // Files are deleted but URIs and durations stay, so queries still answer and only
            // stream opens fail.
            for (Uri uri : durations.keySet()) file(uri).delete();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one updated row without changing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private Gallery gallery;

    @Before
    public void setUp() {
        gallery = Robolectric.setupContentProvider(Gallery.class, "media");
    }

    private static long now() {
        // Seconds, the unit createdOn and ZoneExpiredTimeOn are compared in.
        return System.currentTimeMillis() / 1000;
    }

    /** Answers the app's pick intent with the gallery item. */
    private static void pick(Activity create, Uri item) {
        click(create, R.id.attachment);
        // The attachment tap must have started an activity for result; that same intent is
        // answered with OK and the item as data.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
        idle();
    }

    /** Picks a 40x20 picture and takes the crop. */
    private void pickAndCrop(Activity create) throws Exception {
        // A 40x20 picture, wider than tall, so the square 20x20 result stored later shows the crop
        // took effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(create, gallery.add("images", png.toByteArray(), 0));
        assertEquals(View.VISIBLE, create.findViewById(R.id.crop_layout).getVisibility());
        click(create, R.id.doneBtn);
        // The crop finishes off the main thread, so this polls up to 100 times with 20 ms sleeps,
        // about two seconds, until the crop layout hides.
        for (int i = 0; i < 100 && create.findViewById(R.id.crop_layout).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, create.findViewById(R.id.crop_layout).getVisibility());
    }

    private static Activity openCreate(Activity main) {
        // Taps the create button on the fragment now shown; next(main) then returns the activity
        // it started.
        shown(main).getView().findViewById(R.id.create_btn).performClick();
        idle();
        return next(main);
    }

    /** Opens the user's first gratitude in the Wing tab, then its edit screen. */
    private static Activity editFirstPost(Activity main) {
        // The first gratitude's image opens its detail, whose edit icon starts the edit screen.
        cell(main, R.id.gratitude_recycler, 0).findViewById(R.id.gratitude_img).performClick();
        idle();
        shown(main).getView().findViewById(R.id.edit_img).performClick();
        idle();
        return next(main);
    }

    /** Android pauses the screen below a started one and resumes it once that one closes. */
    static void returnTo(Activity main) {
        // Pause then resume are run on main itself by reflection, so what its resume does runs as
        // after the child screen closes.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "closed"));
        idle();
    }

    @Test
    public void gratitudeImagePostIsCroppedStoredAndWithAVisionPostedEntersTheZone() throws Exception {
        // Vision already posted and the zone off with an expiry an hour away, so this gratitude
        // should turn the zone on and push the expiry to a day after posting.
        String me = user("amy@mail.test", "Amy", "address", "1 Main St", "isGratitudePosted", false,
                "isVisionPosted", true, "isZoneEnabled", false, "ZoneExpiredTimeOn", now() + 3600);
        Activity main = wing("amy@mail.test");
        long before = now();
        Activity create = openCreate(main);
        assertTrue(create instanceof CreatePost);
        View root = create.getWindow().getDecorView();
        assertEquals("Gratitude Journal", text(root, R.id.title_txt));
        // The checks come in order: an image first, then the text once the crop is done.
        click(create, R.id.post_btn);
        assertEquals("Please insert gratitude image.", toast());
        pickAndCrop(create);
        click(create, R.id.post_btn);
        assertEquals("Please Enter What are you grateful for today?.", toast());
        type(root, R.id.mantra_et, "Sunny morning");
        visible(create, true);
        click(create, R.id.post_btn);
        long after = now();
        assertEquals(View.VISIBLE, create.findViewById(R.id.animation_layout).getVisibility());
        // Polls up to five seconds for the screen to finish after the upload.
        for (int i = 0; i < 5 && !create.isFinishing(); i++) idleFor(1);
        assertTrue(create.isFinishing());
        visible(create, false);

        Map<?, ?> posts = (Map<?, ?>) get("GratitudeAndVision");
        assertEquals(1, posts.size());
        String id = (String) posts.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) posts.get(id);
        assertEquals(id, post.get("id"));
        assertEquals("1 Main St", post.get("address"));
        assertEquals("Amy", post.get("fullName"));
        assertEquals("Gratitude", post.get("postType"));
        assertEquals("Sunny morning", post.get("text"));
        assertEquals(me, post.get("userId"));
        assertEquals(false, post.get("isVideo"));
        assertEquals("", post.get("postVideUrl"));
        assertEquals("", post.get("userImageUrl"));
        long createdOn = (Long) post.get("createdOn");
        // createdOn, in seconds, must fall between the times read just before and after the post.
        assertTrue(createdOn >= before && createdOn <= after);
        // The stored URL is a file URI, so its path leads straight to the uploaded bytes.
        byte[] stored = Files.readAllBytes(new File(Uri.parse((String) post.get("postImageUrl")).getPath()).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 40x20 pick was stored as 20x20.
        assertEquals(20, picture.getWidth());
        assertEquals(20, picture.getHeight());
        assertEquals(true, get("Users/" + me + "/isGratitudePosted"));
        assertEquals(true, get("Users/" + me + "/isZoneEnabled"));
        long expires = (Long) get("Users/" + me + "/ZoneExpiredTimeOn");
        // The new expiry is the post time plus 86400 s, one day, replacing the one-hour value.
        assertTrue(expires >= before + 86400 && expires <= after + 86400);

        returnTo(main);
        for (int i = 0; i < 5; i++) idleFor(1);
        assertTrue(shown(main) instanceof HomeFragment);
        RecyclerView feed = shown(main).getView().findViewById(R.id.rec_listing);
        // The new post is expected at adapter position 1; scrolling there first makes its view
        // holder exist.
        feed.scrollToPosition(1);
        idle();
        assertTrue(text(feed.findViewHolderForAdapterPosition(1).itemView, R.id.user_post_disc).contains("Sunny morning"));
    }

    @Test
    public void visionVideoUpTo20SecondsIsPostedWithItsCover() throws Exception {
        String me = user("amy@mail.test", "Amy");
        Activity main = wing("amy@mail.test");
        shown(main).getView().findViewById(R.id.vision_txt).performClick();
        Activity create = openCreate(main);
        View root = create.getWindow().getDecorView();
        assertEquals("Vision Board", text(root, R.id.title_txt));
        // 21,000 ms is refused while 20,999 is taken later, so the limit falls between them.
        pick(create, gallery.add("video", new byte[]{1, 2, 3}, 21_000));
        assertEquals("Please select a video up to 20 seconds.", toast());
        type(root, R.id.mantra_et, "Run a marathon");
        click(create, R.id.post_btn);
        assertEquals("Please insert vision image.", toast());
        byte[] video = {4, 5, 6, 7};
        pick(create, gallery.add("video", video, 20_999));
        assertEquals(View.VISIBLE, create.findViewById(R.id.videoView).getVisibility());
        // Every cursor the app queried must have been closed.
        assertTrue(gallery.cursors.stream().allMatch(Cursor::isClosed));
        click(create, R.id.post_btn);
        for (int i = 0; i < 3 && !create.isFinishing(); i++) idleFor(1);
        assertTrue(create.isFinishing());

        Map<?, ?> posts = (Map<?, ?>) get("GratitudeAndVision");
        assertEquals(1, posts.size());
        Map<?, ?> post = (Map<?, ?>) posts.values().iterator().next();
        assertEquals("Vision", post.get("postType"));
        assertEquals("Run a marathon", post.get("text"));
        assertEquals(me, post.get("userId"));
        assertEquals(true, post.get("isVideo"));
        assertArrayEquals(video, Files.readAllBytes(new File(Uri.parse((String) post.get("postVideUrl")).getPath()).toPath()));
        // The cover has no fixed content, so only its non-empty file is checked.
        assertTrue(new File(Uri.parse((String) post.get("postImageUrl")).getPath()).length() > 0);
        assertEquals(true, get("Users/" + me + "/isVisionPosted"));
        // The zone stays off here, unlike the first test where a vision post was already recorded.
        assertEquals(false, get("Users/" + me + "/isZoneEnabled"));
        returnTo(main);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /** The post button is enabled again, the progress is hidden and the upload's error is shown. */
    private static void failed(Activity create) {
        // The upload reads a deleted file, and that error reaches the toast.
        assertTrue(toast().contains("No such file"));
        assertTrue(create.findViewById(R.id.post_btn).isEnabled());
        assertEquals(View.GONE, create.findViewById(R.id.progress_bar).getVisibility());
        // No part of the post may have been written.
        assertNull(get("GratitudeAndVision"));
        // Cleared so the next call reads only the next failure's toast.
        ShadowToast.reset();
    }

    @Test
    public void aFailedUploadSaysWhyKeepsNoPartOfThePostAndPostCanBeTappedAgain() throws Exception {
        user("amy@mail.test", "Amy");
        Activity main = wing("amy@mail.test");
        Activity create = openCreate(main);
        pickAndCrop(create);
        type(create.getWindow().getDecorView(), R.id.mantra_et, "Sunny morning");
        // The picked image's file is deleted before the tap, so the first upload fails.
        gallery.lose();
        click(create, R.id.post_btn);
        failed(create);
        // the cover uploads and the video does not
        Uri video = gallery.add("video", new byte[]{4, 5, 6, 7}, 5_000);
        pick(create, video);
        // Only the video's file is deleted, so the upload stops at the video.
        gallery.file(video).delete();
        click(create, R.id.post_btn);
        failed(create);
        // the cover does not upload
        create.findViewById(R.id.post_btn).performClick();
        // lose runs between the tap and idle, so files vanish after the post has started but
        // before its queued work runs.
        gallery.lose();
        idle();
        failed(create);
    }

    @Test
    public void editingOwnPostSavesTheNewTextAndPicture() throws Exception {
        String me = user("amy@mail.test", "Amy");
        Map<String, Object> old = post("g1", me, "Gratitude", "sun");
        // A known old URL, so the new one can be told apart.
        old.put("postImageUrl", "file:///old.jpg");
        put("GratitudeAndVision/g1", old);
        Activity main = wing("amy@mail.test");
        Activity create = editFirstPost(main);
        View root = create.getWindow().getDecorView();
        assertEquals("Gratitude Journal", text(root, R.id.title_txt));
        assertEquals("sun", text(root, R.id.mantra_et));
        assertEquals(View.VISIBLE, create.findViewById(R.id.delete_icon).getVisibility());
        // An empty text is refused when editing too.
        type(root, R.id.mantra_et, "");
        click(create, R.id.post_btn);
        assertEquals("Please Enter What are you grateful for today?.", toast());
        type(root, R.id.mantra_et, "sun and sea");
        pickAndCrop(create);
        click(create, R.id.post_btn);
        assertEquals("Gratitude Journal Updated  Successfully.", toast());
        idleFor(2);
        assertTrue(create.isFinishing());
        assertEquals("sun and sea", get("GratitudeAndVision/g1/text"));
        // The seeded createdOn stays; editing does not restamp it.
        assertEquals(1_700_000_000L, get("GratitudeAndVision/g1/createdOn"));
        String image = (String) get("GratitudeAndVision/g1/postImageUrl");
        assertNotEquals("file:///old.jpg", image);
        // The new URL must name a file that exists.
        assertTrue(new File(Uri.parse(image).getPath()).isFile());
        returnTo(main);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void deletingOwnPostAfterConfirmingClearsTheFlagsAndClosesTheDetail() {
        String me = user("amy@mail.test", "Amy", "isGratitudePosted", true, "isVisionPosted", true,
                "isZoneEnabled", true, "ZoneExpiredTimeOn", now() + 3600);
        put("GratitudeAndVision/g1", post("g1", me, "Gratitude", "sun"));
        Activity main = wing("amy@mail.test");
        Activity create = editFirstPost(main);
        click(create, R.id.delete_icon);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure? If so your Joy Meter will be set to zero.",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling leaves the post untouched.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(1);
        assertEquals("sun", get("GratitudeAndVision/g1/text"));
        click(create, R.id.delete_icon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(2);
        assertEquals("Post Deleted Successfully.", toast());
        assertTrue(create.isFinishing());
        assertNull(get("GratitudeAndVision/g1"));
        // All three flags are cleared together, along with the post.
        assertEquals(false, get("Users/" + me + "/isGratitudePosted"));
        assertEquals(false, get("Users/" + me + "/isVisionPosted"));
        assertEquals(false, get("Users/" + me + "/isZoneEnabled"));
        returnTo(main);
        // Main ends on the gratitude and vision fragment rather than home.
        assertTrue(shown(main) instanceof GratVisionFragment);
    }
}
