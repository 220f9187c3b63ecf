/*
 * Robolectric tests of the private chat screen. Each test seeds data through the TestApp helpers,
 * signs Mia in and drives the UI with clicks and typing. It then checks the stored paths, the
 * rendered rows, the log, the posted notifications and the pushes accepted by a local send
 * endpoint. setUp gives every test a fresh endpoint and the two users, and tearDown stops that
 * endpoint so the next test can start its own. openChatWithAnn, shown, row and messages turn the
 * view tree into plain strings, so assertions compare lists rather than views, while send links a
 * chat send to the push count it waits for.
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
import static com.quatevex.TestApp.toast;
import static com.quatevex.TestApp.type;
import static com.quatevex.TestApp.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FcmSendEndpoint;
import com.quatevex.activities.MainActivity;
import com.quatevex.fragments.TheZoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Used both to create Mia's user and to sign her in, so the two must stay the same string.
     */
    private static final String MIA = "mia@example.com";
    /**
     * Started anew for each test; accepted() grows with every push it takes, so counts are
     * cumulative within a test.
     */
    private FcmSendEndpoint fcm;
    /**
     * Keys returned by user(), used as path segments under Inbox and as the ids written into chat
     * and inbox entries.
     */
    private String me, ann;

    @Before
    public void setUp() {
        // Started before any user exists, so pushes from the first send already have an endpoint.
        fcm = FcmSendEndpoint.start();
        me = user(MIA, "Mia");
        // Ann last signed in on this device, so the push service knows her token.
        ann = user("ann@example.com", "Ann", "mentorStatus", "APPROVED", "fcmToken", FirebaseInstanceId.getInstance().getToken());
    }

    @After
    public void tearDown() {
        // Needed because setUp starts a new endpoint every test.
        fcm.stop();
    }

    /** Mia and Ann's conversation, as their apps left it; opened from Mia's inbox. */
    private Activity openChatWithAnn() {
        // One entry is written under both inboxes and keyed by the chat id; its text and createdOn
        // 3 match the last message, -M3.
        Map<String, Object> entry = map("id", "-Mia4Ann", "senderId", ann, "recieverID", me, "commentText", "how's the week?", "createdOn", 3L);
        put("Inbox/" + me + "/-Mia4Ann", entry);
        put("Inbox/" + ann + "/-Mia4Ann", entry);
        // createdOn 1, 2, 3 fix the order the screen must show: Ann, Mia, Ann.
        put("PersonalChat/-Mia4Ann/-M1", map("id", "-M1", "chatID", "-Mia4Ann", "userId", ann, "commentText", "hi Mia", "createdOn", 1L));
        put("PersonalChat/-Mia4Ann/-M2", map("id", "-M2", "chatID", "-Mia4Ann", "userId", me, "commentText", "hi Ann", "createdOn", 2L));
        put("PersonalChat/-Mia4Ann/-M3", map("id", "-M3", "chatID", "-Mia4Ann", "userId", ann, "commentText", "how's the week?", "createdOn", 3L));
        // Each idleFor lets sign-in, the inbox list and then the chat load before the next tap
        // finds its views.
        Activity main = signIn(MIA);
        idleFor(3);
        click(main, R.id.id_inbox);
        idleFor(2);
        // Tapping Ann's inbox row replaces the container's fragment with the chat, which later
        // lookups through shown() rely on.
        row(shown(main).getView().findViewById(R.id.recyclerView), R.id.usr_name, "Ann").performClick();
        idleFor(3);
        return main;
    }

    private static Fragment shown(Activity main) {
        // Whatever fragment sits in the main container at call time; callers read its view or
        // check its type.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Only the RecyclerView's attached children are searched, so a row not laid out is never
     * matched and ends in the AssertionError.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Turns each attached row into "Name: text", reading the sender views when the sender layout
     * is visible and the receiver views otherwise; Ann's first message becomes "Ann: hi Mia".
     */
    private static List<String> messages(Activity main) {
        RecyclerView list = shown(main).getView().findViewById(R.id.recycler_chat);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(row.findViewById(R.id.sender_main_layout).getVisibility() == View.VISIBLE
                    ? text(row, R.id.sender_name) + ": " + text(row, R.id.sender_txt)
                    : text(row, R.id.recevice_name) + ": " + text(row, R.id.receiver_txt));
        }
        return shown;
    }

    @Test
    public void privateChatShowsTheConversationAndSendsWithAPushNotice() {
        Activity main = openChatWithAnn();
        assertTrue(shown(main) instanceof TheZoneFragment);
        assertEquals("Ann", text(shown(main).getView(), R.id.title));
        assertEquals(List.of("Ann: hi Mia", "Mia: hi Ann", "Ann: how's the week?"), messages(main));

        // Two spaces only, so the send must write nothing and the chat keeps its three messages.
        type(shown(main).getView(), R.id.edt_chat, "  ");
        click(main, R.id.txt_send);
        assertEquals(3, ((Map<?, ?>) get("PersonalChat/-Mia4Ann")).size());

        // Waits for the first push, whose Title is the sender's name and Message the text.
        send(main, "Great, thanks", 1);
        assertEquals(List.of(map("Title", "Mia", "Message", "Great, thanks")), fcm.accepted());
        Map<?, ?> chat = (Map<?, ?>) get("PersonalChat/-Mia4Ann");
        assertEquals(4, chat.size());
        // The greatest key is taken as the new message, so the generated key must sort after -M1,
        // -M2 and -M3.
        String key = (String) new TreeMap<Object, Object>(chat).lastKey();
        Map<?, ?> sent = (Map<?, ?>) chat.get(key);
        // createdOn is copied from the stored entry because the send time is not known beforehand;
        // every other field must match exactly.
        assertEquals(map("id", key, "chatID", "-Mia4Ann", "userId", me, "commentText", "Great, thanks", "createdOn", sent.get("createdOn")), sent);
        // Both inbox copies are overwritten with the latest message, now with Mia as sender and
        // Ann as receiver.
        for (String owner : new String[]{me, ann}) {
            Map<?, ?> entry = (Map<?, ?>) get("Inbox/" + owner + "/-Mia4Ann");
            assertEquals("Great, thanks", entry.get("commentText"));
            assertEquals(me, entry.get("senderId"));
            assertEquals(ann, entry.get("recieverID"));
        }
        // Lets the list redraw before its last row is read.
        idleFor(3);
        List<String> shown = messages(main);
        assertEquals("Mia: Great, thanks", shown.get(shown.size() - 1));
    }

    @Test
    public void aLongChatShowsItsLatest200AndEachSendLeavesOneCountOfTheChat() {
        Map<String, Object> older = new HashMap<>();
        // Keys -L100 to -L301 give 202 messages, all at createdOn 0; with the three that
        // openChatWithAnn adds, the chat holds 205.
        for (int i = 100; i < 302; i++) older.put("-L" + i, map("id", "-L" + i, "chatID", "-Mia4Ann", "userId", ann, "commentText", "old " + i, "createdOn", 0L));
        put("PersonalChat/-Mia4Ann", older);
        Activity main = openChatWithAnn();
        RecyclerView list = shown(main).getView().findViewById(R.id.recycler_chat);
        // Of 205 stored messages the adapter keeps 200, and the newest, -M3, is still the last
        // row.
        assertEquals(200, list.getAdapter().getItemCount());
        assertEquals("Ann: how's the week?", messages(main).get(messages(main).size() - 1));

        send(main, "one", 1);
        idleFor(3);
        // Waits for two pushes in all, because accepted() still holds the push from "one".
        send(main, "two", 2);
        idleFor(3);
        // The screen's own count of the chat (it logs it) runs once per change, and not after the screen is left.
        ShadowLog.clear();
        put("PersonalChat/-Mia4Ann/-M9", map("id", "-M9", "chatID", "-Mia4Ann", "userId", ann, "commentText", "bye", "createdOn", 9L));
        // Two sends took the chat from 205 to 207, and this put makes 208; a single "208" line
        // means the count ran once for the change.
        assertEquals(List.of("208"), logged("list_size"));
        click(main, R.id.back_img);
        ShadowLog.clear();
        // After back, a further change must log nothing, so the screen has stopped listening.
        put("PersonalChat/-Mia4Ann/-MA", map("id", "-MA", "chatID", "-Mia4Ann", "userId", ann, "commentText", "bye!", "createdOn", 10L));
        assertEquals(List.of(), logged("list_size"));
    }

    /**
     * Message texts of the captured log items for the tag, in logged order; an empty list when
     * none were logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Sends a chat message and waits until the push server has taken the given number of pushes in all. */
    private void send(Activity main, String text, int pushes) {
        type(shown(main).getView(), R.id.edt_chat, text);
        click(main, R.id.txt_send);
        // Idles up to 100 times until the endpoint holds the expected total; if the push never
        // comes the loop ends and the caller's assertions fail instead of hanging.
        for (int i = 0; i < 100 && fcm.accepted().size() < pushes; i++) idle();
        // One more pass so writes that follow the push settle before the caller reads them.
        idle();
    }

    @Test
    public void aFirstMessageStartsTheConversationThatTheNextOneContinues() {
        String dee = user("dee@example.com", "Dee");
        Activity main = signIn(MIA);
        idleFor(3);
        // The user search lists Dee; her row opens her profile, whose private-message action opens
        // an empty chat.
        click(main, R.id.search_layout);
        row(shown(main).getView().findViewById(R.id.recy_userlist), R.id.usr_name, "Dee").performClick();
        idle();
        click(main, R.id.private_msg_layout);
        idleFor(2);
        assertEquals("Dee", text(shown(main).getView(), R.id.title));

        type(shown(main).getView(), R.id.edt_chat, "hello Dee");
        click(main, R.id.txt_send);
        // With no earlier inbox entry, the first send creates exactly one under Mia, and that key
        // also names the chat under PersonalChat.
        Map<?, ?> inbox = (Map<?, ?>) get("Inbox/" + me);
        assertEquals(1, inbox.size());
        String key = (String) inbox.keySet().iterator().next();
        Map<?, ?> entry = (Map<?, ?>) inbox.get(key);
        assertEquals(map("id", key, "senderId", me, "recieverID", dee, "commentText", "hello Dee", "createdOn", entry.get("createdOn")), entry);
        // Dee's inbox gets the same entry under the same key.
        Map<?, ?> theirs = (Map<?, ?>) get("Inbox/" + dee + "/" + key);
        assertEquals(map("id", key, "senderId", me, "recieverID", dee, "commentText", "hello Dee", "createdOn", theirs.get("createdOn")), theirs);
        assertEquals(1, ((Map<?, ?>) get("PersonalChat/" + key)).size());

        // Gives the screen time to take up the new chat before the second send.
        idleFor(1);
        type(shown(main).getView(), R.id.edt_chat, "are you there?");
        click(main, R.id.txt_send);
        // The second send reuses the key, so Mia's inbox still lists only that one chat.
        assertEquals(List.of(key), new ArrayList<>(((Map<?, ?>) get("Inbox/" + me)).keySet()));
        assertEquals("are you there?", get("Inbox/" + dee + "/" + key + "/commentText"));
        assertEquals(2, ((Map<?, ?>) get("PersonalChat/" + key)).size());
        idleFor(3);
        assertEquals(List.of("Mia: hello Dee", "Mia: are you there?"), messages(main));
        // a reply arriving later joins them, pushing none out
        put("PersonalChat/" + key + "/-Z", map("id", "-Z", "chatID", key, "userId", dee, "commentText", "hi Mia", "createdOn", 9L));
        idle();
        assertEquals(List.of("Mia: hello Dee", "Mia: are you there?", "Dee: hi Mia"), messages(main));
    }

    @Test
    public void reportingAChatAsksThenWantsAReasonAndFilesIt() {
        Activity main = openChatWithAnn();
        click(main, R.id.report_img);
        // The first tap only asks; the report form appears only after the positive button.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to report this chat?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.report_layout).getVisibility());

        click(main, R.id.submit_btn);
        // An empty reason gives a toast and leaves ReportChatUser unwritten.
        assertEquals("Please Enter Your Reson for Report.", toast());
        assertNull(get("ReportChatUser"));

        type(shown(main).getView(), R.id.edit_report, "Rude words");
        click(main, R.id.submit_btn);
        assertEquals("You have reported successfully and Brightway will take appropriate action within 24 hours.", toast());
        assertEquals(View.GONE, main.findViewById(R.id.report_layout).getVisibility());
        // Reports are filed under the reported user's id, each under a generated key, and name the
        // reporter, the reported user and the chat.
        Map<?, ?> reports = (Map<?, ?>) get("ReportChatUser/" + ann);
        String key = (String) reports.keySet().iterator().next();
        Map<?, ?> report = (Map<?, ?>) reports.get(key);
        assertEquals(map("id", key, "ReasonForReport", "Rude words", "ReportByUserId", me, "ReportToUserId", ann, "chatId", "-Mia4Ann",
                "createdOn", report.get("createdOn")), report);
    }

    @Test
    public void aPushNoticeIsPostedOnlyWhileTheAppIsAway() {
        Activity main = openChatWithAnn();
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        send(main, "Great, thanks", 1);
        // Before appIs changes the process importance, the push is sent yet no notification is
        // posted.
        assertEquals(0, shadowOf(notices).getAllNotifications().size());

        // With the process marked cached, the app counts as away, so the second push, to Ann's
        // token on this device, is posted.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        send(main, "See you", 2);
        List<Notification> posted = shadowOf(notices).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Mia", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Sets the process list seen through ActivityManager to one entry for this app's package and
     * pid with the given importance.
     */
    private static void appIs(int importance) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void aNewPushTokenBecomesTheSignedInUsersFcmToken() {
        signIn(MIA);
        idleFor(3);
        // Set after sign-in to a known old value, so the overwrite can be seen.
        put("Users/" + me + "/fcmToken", "old-token");
        // Delivers the new-token broadcast as the messaging service would receive it.
        FcmSendEndpoint.deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new-token"));
        idle();
        assertEquals("new-token", get("Users/" + me + "/fcmToken"));
    }
}
