/*
 * Drives a home feed screen backed by the Firebase Realtime Database. Each resume subscribes to
 * the user's liked and device lists, then follows timed steps: today's inspiration is subscribed
 * once likes arrive, and after two seconds the device is registered, the feed is counted, the
 * profile is cached and the app version is checked. The first page comes from a live listener on
 * the newest posts, with one author lookup per post, and scrolling to the end loads older pages by
 * key cursor into a staging list. Fixed delays stand in for completion signals, and the static
 * list and flags can be read outside this class.
 */
package com.quatevex.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quatevex.R;
import com.quatevex.SendNotificationPack.Token;
import com.quatevex.activities.MainActivity;
import com.quatevex.adapters.HomeFragmentAdapter;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.retrofitmodels.TodayData;
import com.quatevex.retrofitmodels.UserData;
import com.quatevex.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment holding feed, report overlay and navigation; the public static fields keep their values
 * across instances, so a new HomeFragment starts with whatever the last one left in
 * gratitudeVisionList and the flags.
 */
public class HomeFragment extends BaseFragment
{
    RecyclerView rec_listing;
    /**
     * Mirrors isZoneEnabled from the profile read; set true or false only in getUserprofile.
     */
    public static boolean b_zone_enable;
    String TAG = "Home fragment";
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backs the adapter; after each first-page load it holds visible posts newest first with a
     * placeholder item at index 0, and older pages are appended at the end.
     */
    public static List<GratitudeVision> gratitudeVisionList = new ArrayList<>();
    /**
     * Id of the "A"-status inspiration entry that last finished loading; s_todayUrl holds its
     * image URL.
     */
    public static String s_todayid;
    public static String s_todayUrl = "";
    public static boolean today_t_like = false;
    HomeFragmentAdapter mAdapter;
    /**
     * These three flags are filled from the user node; a missing or non-boolean child leaves the
     * previous value in place.
     */
    public static boolean b_isGratitudePosted = false;
    public static boolean b_isVisionPosted = false;
    public static boolean b_isZoneEnabled = false;
    Calendar calendar;
    SimpleDateFormat simpleDateFormat;
    String s_user_key = "";
    String s_user_email;
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    GratitudeVision gratitudeVision;
    GratitudeVision new_gratitudeVision;
    SharedPreferences.Editor editor;
    UserData userData;
    /**
     * Size of gratitudeVisionList after the first page is built, placeholder included.
     */
    int size = 0;
    /**
     * Staging buffer for one older page; cleared before each request and again once its contents
     * move into gratitudeVisionList.
     */
    public List<GratitudeVision> gratitudeVisionArrayList = new ArrayList<>();
    ImageView cross_btn;
    RelativeLayout report_layout;
    LinearLayout top_layout, id_inbox;
    TextView submit_btn;
    private int totalItemCount;
    private int currentitemCount;
    /**
     * Rows from the last completely visible position to the end: item count minus that position,
     * so 1 when the last row is fully shown.
     */
    private int scrollrd_items;
    EditText edit_report;
    ProgressBar report_progress_bar, content_loading;
    String report_post_id;
    String report_user_id = "";
    /**
     * Posts in the current older page that will never reach the staging list (status "D", private
     * author or blocked author); subtracted from the requested count to know when the page is
     * complete.
     */
    int true_value_count = 0;
    String usr_mentor;
    String isusr_mentor = "";
    public MediaController mediaController;
    /**
     * list_size is the total number of feed posts; more_size is how many remain unrequested,
     * counted down by each page request.
     */
    int list_size = 0;
    int more_size = 0;
    int old_scrolleditems = 0;
    Toast toast;
    TextView txt;
    TextView txt_ok;
    AlertDialog warning_dialog;
    AlertDialog update_dialog;
    /**
     * Key of the oldest post loaded so far, used as the endAt cursor for the next older page.
     */
    private String mLastKey;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123;
    /**
     * True until the first child of a first-page snapshot sets the cursor; reset on each snapshot.
     */
    private boolean initialLoad = true;
    boolean isScrolling = false;
    /**
     * Same role as initialLoad, for each older page.
     */
    boolean isLastKeySet = false;
    String s_ZoneExpiredTimeOn = "";
    /**
     * Kept so onPause and re-subscription can detach exactly these listener instances.
     */
    ValueEventListener likeListener, deviceListener, feedListener;
    ChildEventListener todayListener;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container)
    {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // "SHAREDPREF" serves both as the cache of the user's profile and as the place this class
        // writes post data before opening another fragment.
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Same pattern printDifference parses with; getzoneTime formats the current time with it,
        // so both must match.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        calendar = Calendar.getInstance();
        id_inbox = view.findViewById(R.id.id_inbox);
        top_layout = view.findViewById(R.id.top_layout);
        report_layout = view.findViewById(R.id.report_layout);
        report_progress_bar = view.findViewById(R.id.report_progress_bar);
        cross_btn = view.findViewById(R.id.cross_btn);
        rec_listing = (RecyclerView) view.findViewById(R.id.rec_listing);
        edit_report = view.findViewById(R.id.edit_report);
        submit_btn = view.findViewById(R.id.submit_btn);
        content_loading = view.findViewById(R.id.content_loading);

        //region toast
        View layout = inflater.inflate(R.layout.tost, (ViewGroup) view.findViewById(R.id.toast_layout_root));
        txt = layout.findViewById(R.id.txt);
        txt_ok = layout.findViewById(R.id.txt_ok);
        // Toast with a custom view; its text and OK button are the txt and txt_ok views found just
        // above.
        toast = new Toast(FacebookSdk.getApplicationContext());

        // Shown across the top edge of the screen at full width.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        //endregion
        s_user_key = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
        s_user_email = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("usr_email", "");
        // Display width in pixels, also used as height, so media cells are square: a
        // 1080-pixel-wide screen gives 1080 by 1080.
        Constants.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Constants.height = Constants.width;

        // The adapter receives the static list itself and this fragment, so later list changes
        // show after a notify call.
        mAdapter = new HomeFragmentAdapter(getActivity(), gratitudeVisionList, this);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplication());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        rec_listing.setLayoutManager(mLayoutManager);
        rec_listing.setItemAnimator(new DefaultItemAnimator());
        rec_listing.setAdapter(mAdapter);
        // Writes the messaging token under the user key read above; running it earlier would use
        // an empty key.
        UpdateToken();
        cross_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_layout.setVisibility(View.GONE);
                edit_report.setText("");
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while a report is written; re-enabled on empty input here or
                // when showReportDialog opens the overlay again.
                submit_btn.setClickable(false);
                String message = edit_report.getText().toString().trim();
                // A message that is empty after trimming stops here with a prompt; anything else
                // is submitted.
                if (message.equals("") && !message.equals(null)) {
                    showToast("Please Enter Your Reson for Report.");
                    submit_btn.setClickable(true);
                } else {

                    report_progress_bar.setVisibility(View.VISIBLE);
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference databaseReference = database.getReference("ReportFeed");
                    DatabaseReference child_ref = databaseReference.child(report_post_id);
                    // push() makes a unique, time-ordered child key on the client without writing
                    // anything, so the report can be addressed before its fields are set.
                    String urecentNewsId = child_ref.push().getKey();
                    String s_reporer_UsersKey = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
                    // Report lands at ReportFeed/postId/reportKey; the six fields are written as
                    // separate calls, not one atomic update.
                    DatabaseReference express = database.getReference("ReportFeed").child(report_post_id).child(urecentNewsId);
                    express.child("ReasonForReport").setValue(message);
                    express.child("ReportUserId").setValue(s_reporer_UsersKey);
                    // A server-side placeholder that the database replaces with its own clock at
                    // write time.
                    express.child("createdOn").setValue(ServerValue.TIMESTAMP);
                    express.child("postId").setValue(report_post_id);
                    express.child("postUserId").setValue(report_user_id);
                    express.child("id").setValue(urecentNewsId);
                    edit_report.setText("");
                    // Success is shown right after the writes are queued, without waiting for the
                    // database to confirm them.
                    showToast("You have reported successfully and Joy+ will take appropriate action within 24 hours.");
                    report_progress_bar.setVisibility(View.GONE);
                    report_layout.setVisibility(View.GONE);
                }
            }
        });

        // Pagination trigger: when the last row becomes fully visible and no page is loading, the
        // next older page is requested.
        rec_listing.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rec_listing, int dx, int dy) {
                super.onScrolled(rec_listing, dx, dy);
                // A new page starts only once the pending one has shown.
                if (isLastVisible() && content_loading.getVisibility() != View.VISIBLE) {
                    Log.e(TAG, "BOTTOM SCROLL");

                    // Metrics captured at the moment of request; old_scrolleditems is later used
                    // to find the row to refresh.
                    totalItemCount = mLayoutManager.getItemCount();
                    currentitemCount = mLayoutManager.getChildCount();
                    scrollrd_items = totalItemCount - ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();

                    isScrolling = false;
                    // Pages are at most 20 posts. For example, with more_size 45: the first scroll
                    // asks for 20 (25 left), the next for 20 (5 left), the next for 5 and sets 0,
                    // after which nothing more is requested.
                    if (more_size < 20) {

                        if (more_size != 0) {
                            old_scrolleditems = scrollrd_items;
                            Log.e("getMoreMessages--->1", String.valueOf(more_size));
                            getMoreitems(mLastKey, more_size);
                            more_size = 0;
                        }
                    } else if (more_size >= 20) {
                        more_size = more_size - 20;
                        Log.e("more_size", String.valueOf(more_size));
                        old_scrolleditems = scrollrd_items;
                        Log.e("getMoreMessages--->2", String.valueOf(old_scrolleditems));
                        getMoreitems(mLastKey, 20);
                    }
                }
            }
        });
        // Marks that scrolling happened; onScrolled resets the flag.
        rec_listing.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                isScrolling = true;
            }
        });
        id_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the inbox screen into the same container.
                replaceFragment(R.id.container, new InboxFragment(), InboxFragment.class.getSimpleName(), true);
            }
        });
        return view;
    }

    /**
     * Opens the detail view for today's inspiration, writing its image, id and like state first;
     * fromAdapter false and is_video false tell the pair apart from posts opened from the list.
     */
    public void todayDetail()
    {

        editor.putString("image", s_todayUrl);
        editor.putString("id", s_todayid);
        editor.putBoolean("is_video", false);
        editor.putString("pic_url", s_todayUrl);
        // Liked if the current like list holds today's id.
        editor.putBoolean("like", Constants.likelist.contains(s_todayid));
        editor.putBoolean("fromAdapter", false);
        editor.apply();
        addFragment(R.id.container, new PostDetail(), PostDetail.class.getSimpleName(), true);
    }

    /**
     * Shows a blocking spinner and keeps a live listener on the user's liked posts; every change
     * rebuilds Constants.likelist and then re-subscribes today's inspiration. The spinner is
     * cancelled by the feed build or the 12-second timer in onResume.
     */
    private void getLikeList()
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        Log.e("Dashboard", "dashboarc");
        FirebaseDatabase.getInstance().getReference().child("Users").child(s_user_key).child("likedPost").addValueEventListener(likeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Homefragment", "onDataChange: dataSnapshot " +
                        dataSnapshot.getValue());

                Constants.likelist = new ArrayList<String>();
                Constants.likelist.clear();
                // Values are read, not keys, because today_likePost saves the list with setValue,
                // which stores entries under index keys with post ids as values.
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    String key = childDataSnapshot.getKey().toString();
                    String value = childDataSnapshot.getValue().toString();
                    Constants.likelist.add(value);
                }
                // Today's entries are subscribed only after likes are known, so GetToday can mark
                // the like state.
                getTodayInsperation();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Live listener keeping Constants.Devicelist equal to the user's stored device ids;
     * updatDevice_id relies on it being filled before it runs.
     */
    private void getDeviceList()
    {
        Log.e("Dashboard device", "dashboarc");
        FirebaseDatabase.getInstance().getReference().child("Users").child(s_user_key).child("Devicelist").addValueEventListener(deviceListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Homefragment", "onDataChange: dataSnapshot " +
                        dataSnapshot.getValue());

                Constants.Devicelist = new ArrayList<String>();
                Constants.Devicelist.clear();
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                    String key = childDataSnapshot.getKey().toString();
                    String value = childDataSnapshot.getValue().toString();
                    Constants.Devicelist.add(value);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Subscribes to every child of TodaysInspiration; onChildAdded fires once per existing child
     * on attach and again for each new one.
     */
    private void getTodayInsperation()
    {
        try {
            // The old listener is removed first, since this runs on every like-list change and
            // would otherwise stack listeners and repeat each callback.
            if (todayListener != null) {
                FirebaseDatabase.getInstance().getReference("TodaysInspiration").removeEventListener(todayListener);
            }
            FirebaseDatabase.getInstance().getReference("TodaysInspiration").addChildEventListener(todayListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                    String snapsot_id = dataSnapshot.getKey();
                    Log.e("snapsot_id-->", snapsot_id);
                    // Each child is read again on its own, so its status can be checked.
                    GetToday(snapsot_id);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e)
        {

        }
    }

    /**
     * Reads one inspiration entry once; only status "A" entries become today's, and when several
     * qualify, the one whose read completes last overwrites the others.
     */
    private void GetToday(final String snapsot_id)
    {
        try {
            FirebaseDatabase.getInstance().getReference("TodaysInspiration").child(snapsot_id).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            Log.e("dataSnapshot", String.valueOf(dataSnapshot.getValue()));
                            TodayData todayData = dataSnapshot.getValue(TodayData.class);
                            if (todayData.getStatus().equals("A")) {

                                s_todayid = snapsot_id;
                                s_todayUrl = todayData.getPostImageUrl();
                                try {
                                    // likelist can still be null if likes never loaded; then the
                                    // like state is left unset.
                                    if (Constants.likelist.contains(snapsot_id)) {
                                        today_t_like = true;
                                        editor.putBoolean("like", true);
                                    } else {
                                        today_t_like = false;
                                        editor.putBoolean("like", false);
                                    }
                                } catch (NullPointerException e)
                                {

                                }
                                editor.putString("image", todayData.getPostImageUrl());
                                editor.putString("id", snapsot_id);
                                editor.apply();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        } catch (Exception e)
        {

        }
    }

    /**
     * Reads the whole user node once: blocks the app with a warning if status is "D", refreshes
     * the posting and zone flags, toggles the lightning control, and copies profile fields into
     * preferences as strings. String.valueOf turns a missing child into the text "null", so cached
     * fields can hold that word.
     */
    private void getUserprofile(String s_user_key)
    {

        Log.e("keyz", s_user_key);
        FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).addListenerForSingleValueEvent(
                new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        String s = String.valueOf(dataSnapshot.child("email").getValue());
                        if (dataSnapshot.hasChild("status")) {
                            try {

                                String s_status = (String) dataSnapshot.child("status").getValue();

                                if (s_status.equals("D")) {
                                    ShowWarning();

                                }
                            } catch (NullPointerException e)
                            {

                            }
                        }
                        try {
                            // Unboxing a null value throws NullPointerException, so a missing flag
                            // keeps its previous value.
                            b_isGratitudePosted = (boolean) dataSnapshot.child("isGratitudePosted").getValue();
                        } catch (NullPointerException e)
                        {

                        }
                        try {
                            b_isVisionPosted = (boolean) dataSnapshot.child("isVisionPosted").getValue();
                        }
                        catch (NullPointerException e)
                        {

                        }
                        try {
                            b_isZoneEnabled = (boolean) dataSnapshot.child("isZoneEnabled").getValue();
                        }
                        catch (NullPointerException e)
                        {

                        }
                        try {
                            s_ZoneExpiredTimeOn = String.valueOf(dataSnapshot.child("ZoneExpiredTimeOn").getValue());
                            editor.putString("usr_ZoneExpiredTimeOn", s_ZoneExpiredTimeOn);
                            editor.commit();

                        }
                        catch (NullPointerException e)
                        {

                        }
                        // b_zone_enable active
                        try {
                            // Zone enabled makes the lightning control in MainActivity clickable,
                            // otherwise it is made unclickable.
                            if (b_isZoneEnabled) {
                                b_zone_enable = true;
                                editor.putString("usr_isZoneEnabled", "true");
                                editor.commit();
                                Log.e("b_isZoneEnabled-0->", String.valueOf(b_zone_enable));

                                MainActivity.lightning_layout.setClickable(true);
                            } else {
                                editor.putString("usr_isZoneEnabled", "false");
                                editor.commit();

                                MainActivity.lightning_layout.setClickable(false);
                                b_zone_enable = false;
                                Log.e("b_isZoneEnabled-1->", String.valueOf(b_zone_enable));
                                if (b_isVisionPosted || b_isGratitudePosted) {
                                    Log.e("b_isVisionPosted-->10", String.valueOf(b_isVisionPosted));
                                }
                                // When neither post flag is true, both cached posting flags are
                                // set to "false".
                                if (b_isGratitudePosted || b_isVisionPosted) {
                                } else {
                                    editor.putString("usr_isGratitudePosted", "false");
                                    editor.putString("usr_isVisionPosted", "false");
                                    editor.commit();
                                    Log.e("b_isVisionPosted-->20", String.valueOf(b_isVisionPosted));
                                }
                            }
                        }catch (NullPointerException e){

                        }
                        editor.putString("usr_address", String.valueOf(dataSnapshot.child("address").getValue()));
                        editor.putString("usr_alias", String.valueOf(dataSnapshot.child("alias").getValue()));
                        editor.putString("usr_cityState", String.valueOf(dataSnapshot.child("cityState").getValue()));
                        editor.putString("usr_createdOn", String.valueOf(dataSnapshot.child("createdOn").getValue()));
                        editor.putString("usr_email", String.valueOf(dataSnapshot.child("email").getValue()));
                        editor.putString("usr_fcmToken", String.valueOf(dataSnapshot.child("fcmToken").getValue()));
                        editor.putString("usr_loginType", String.valueOf(dataSnapshot.child("loginType").getValue()));
                        editor.commit();
                        editor.putString("usr_isUserOnboarded", String.valueOf(dataSnapshot.child("isUserOnboarded").getValue()));
                        editor.putString("usr_jobTitle", String.valueOf(dataSnapshot.child("jobTitle").getValue()));

                        editor.putString("usr_myMantra", String.valueOf(dataSnapshot.child("myMantra").getValue()));
                        editor.putString("usr_name", String.valueOf(dataSnapshot.child("alias").getValue()));
                        editor.putString("usr_profilePicUrl", String.valueOf(dataSnapshot.child("profilePicUrl").getValue()));
                        editor.putString("usr_zipcode", String.valueOf(dataSnapshot.child("zipcode").getValue()));
                        editor.commit();
                        // These writes run after the flag handling above, so the cached zone and
                        // posting entries end up holding the raw child values, for example "true",
                        // "false" or "null".
                        editor.putString("usr_ZoneExpiredTimeOn", String.valueOf(dataSnapshot.child("ZoneExpiredTimeOn").getValue()));
                        editor.putString("usr_isZoneEnabled", String.valueOf(dataSnapshot.child("isZoneEnabled").getValue()));
                        editor.putString("usr_isGratitudePosted", String.valueOf(dataSnapshot.child("isGratitudePosted").getValue()));
                        editor.putString("usr_isVisionPosted", String.valueOf(dataSnapshot.child("isVisionPosted").getValue()));
                        editor.commit();
                        try {
                            editor.putString("usr_mentorStatus", String.valueOf(dataSnapshot.child("mentorStatus").getValue()));
                            editor.commit();
                        } catch (NullPointerException e) {

                        }
                        try {
                            // A missing isMentorRequested throws before isPostPrivate is cached,
                            // so both are skipped together.
                            editor.putBoolean("isMentorRequested", (boolean) dataSnapshot.child("isMentorRequested").getValue());
                            editor.putString("usr_isPostPrivate", String.valueOf(dataSnapshot.child("isPostPrivate").getValue()));
                            editor.commit();
                        } catch (NullPointerException e) {

                        }
                        try {
                            editor.putString("usr_websiteUrl", String.valueOf(dataSnapshot.child("websiteUrl").getValue()));
                            editor.putString("usr_youTubeUrl", String.valueOf(dataSnapshot.child("youTubeUrl").getValue()));
                            editor.putString("usr_InstagramUsername", String.valueOf(dataSnapshot.child("InstagramUsername").getValue()));
                            editor.putString("usr_myExperience", String.valueOf(dataSnapshot.child("myExperience").getValue()));
                            editor.putString("usr_phoneNumber", String.valueOf(dataSnapshot.child("phoneNumber").getValue()));
                            editor.putString("usr_industry", String.valueOf(dataSnapshot.child("industry").getValue()));
                            editor.commit();
                        } catch (NullPointerException e) {

                        }

                        try {
                            usr_mentor = (String) dataSnapshot.child("mentorStatus").getValue();
                        }
                        catch (NullPointerException e)
                        {

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {

                    }
                }
        );
    }

    /**
     * Compares the server's Android version text with the one passed in. Any difference shows a
     * dialog: "normal" gives a dismissible one, "Forced" one without dismiss, any other type
     * nothing. Example: server "1.3", passed "1.2" gives a dialog; identical text gives none.
     */
    private void getUpdate(final String s_version)
    {
        Log.e("appversion",s_version);
        FirebaseDatabase.getInstance().getReference("AppUpdate").child("Android").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String app_type = String.valueOf(dataSnapshot.child("UpdateType").getValue());
                        String app_version = String.valueOf(dataSnapshot.child("Version").getValue());
                        Log.e("app_type",app_type);
                        Log.e("app_version",app_version);
                        if (!app_version.equals(s_version))
                        {
                            if (app_type.equals("normal"))
                            {
                            normalUpdate();
                            }
                            else if (app_type.equals("Forced"))
                            {
                                ForceUpdate();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );

    }

    /**
     * Adds the id and writes the whole list back; the live like listener then fires and rebuilds
     * Constants.likelist from the stored result.
     */
    public void today_likePost(String post_id)
    {
        Constants.likelist.add(post_id);
        today_t_like = true;
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("likedPost");
        reference.setValue(Constants.likelist);
    }

    /**
     * Clears the flag, then removes the first occurrence and rewrites the list only if the id was
     * present.
     */
    public void today_unLikePost(String post_id)
    {
        today_t_like = false;
        try {
            if (Constants.likelist.contains(post_id)) {
                Constants.likelist.remove(post_id);
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("likedPost");
                reference.setValue(Constants.likelist);
            }
        }
        catch (NullPointerException e)
        {

        }
    }

    /**
     * Downloads every feed child just to count them, stores the count in list_size and more_size,
     * then after one second requests the first page.
     */
    private void getList_size()
    {
        // List_size
        FirebaseDatabase.getInstance().getReference("GratitudeAndVision").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        list_size = 0;
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            list_size++;
                        }
                        Log.e("list_size", String.valueOf(list_size));
                        more_size = list_size;
                        try {
                            // A Handler built here without a looper argument uses the looper of
                            // the current thread; database callbacks arrive on the main thread, so
                            // the page request also runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("list_size---2", String.valueOf(list_size));
                                    // First page size: 0 posts asks for 10; fewer than 20, e.g. 7,
                                    // asks for 7 and leaves more_size 0; 20 or more, e.g. 45, asks
                                    // for 20 and leaves 25.
                                    if (list_size < 20) {
                                        if (list_size == 0) {
                                            Log.e("API_HIT_COUNT-->", String.valueOf(10));
                                            GratitudesAndVision(10);
                                        } else {
                                            more_size = more_size - list_size;
                                            Log.e("API_HIT_COUNT-->", String.valueOf(list_size));
                                            GratitudesAndVision(list_size);
                                        }
                                    } else if (list_size >= 20) {
                                        Log.e("API_HIT_COUNT-->", String.valueOf(20));
                                        more_size = more_size - 20;
                                        GratitudesAndVision(20);
                                    }
                                }
                            }, 1000);
                        }
                        catch (NullPointerException e)
                        {

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }
        );
    }

    //region GET ALL
    private void GratitudesAndVision(final int i_count_of_item)
    {
        try {

            if (feedListener != null) {
                FirebaseDatabase.getInstance().getReference("GratitudeAndVision").removeEventListener(feedListener);
            }
            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").orderByKey().limitToLast(i_count_of_item).addValueEventListener(
                    feedListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Cleared on every change, so older pages added by getMoreitems
                            // disappear when this listener fires again.
                            gratitudeVisionList.clear();
                            initialLoad = true;

                            // Children arrive in ascending key order, so the first one is the
                            // oldest of the page.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                try {
                                    // A post missing createdOn or isVideo throws here and is
                                    // skipped; the cursor then comes from the next readable post.
                                    long s_created_on = (long) snapshot.child("createdOn").getValue();
                                    String post_id = String.valueOf(snapshot.child("id").getValue());
                                    boolean b_isVideo = (boolean) snapshot.child("isVideo").getValue();
                                    String post_imageurl = String.valueOf(snapshot.child("postImageUrl").getValue());
                                    String s_postType = String.valueOf(snapshot.child("postType").getValue());
                                    String s_postvideoUrl = String.valueOf(snapshot.child("postVideUrl").getValue());
                                    String text = String.valueOf(snapshot.child("text").getValue());
                                    String user_id = String.valueOf(snapshot.child("userId").getValue());
                                    String node_key = snapshot.getKey();
                                    Log.e("node_key-->", node_key);
                                    // older pages end at the oldest post of this page, shown or not
                                    if (initialLoad) {
                                        mLastKey = node_key;
                                        Log.e("mLastKey", mLastKey);
                                        initialLoad = false;
                                    }

                                    // Posts with status "D" are left out; posts without a status
                                    // child are kept.
                                    if (snapshot.hasChild("status")) {
                                        String s_status = (String) snapshot.child("status").getValue();
                                        if (!s_status.equals("D")) {
                                            getPostUser(user_id, s_created_on, post_id, post_imageurl, s_postType, s_postvideoUrl, text, b_isVideo);
                                        }
                                    } else {
                                        getPostUser(user_id, s_created_on, post_id, post_imageurl, s_postType, s_postvideoUrl, text, b_isVideo);
                                    }
                                } catch (NullPointerException e)
                                {

                                }
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Sorting comes first, then the placeholder is inserted at
                                    // index 0, so it stays on top whatever its timestamp.
                                    AtoZ();
                                    // placeholder item shown at the top of the list
                                    gratitudeVision = new GratitudeVision();
                                    gratitudeVision.setAddress("cityState");
                                    gratitudeVision.setCreatedOn(Calendar.getInstance().getTimeInMillis());
                                    gratitudeVision.setFullName("username");
                                    gratitudeVision.setId("post_id");
                                    gratitudeVision.setPostImageUrl("post_imageurl");
                                    gratitudeVision.setPostType("s_postType");
                                    gratitudeVision.setPostVideUrl("s_postvideoUrl");
                                    gratitudeVision.setText("text");
                                    gratitudeVision.setUserId("user_id");
                                    gratitudeVision.setUserImageUrl("profie_pic");
                                    gratitudeVision.setVideo(false);
                                    gratitudeVision.setMentorStatus("s_mentor");

                                    gratitudeVisionList.add(0, gratitudeVision);
                                    size = gratitudeVisionList.size();
                                    try {
                                        // getActivity() is null once the fragment is detached; the
                                        // NullPointerException is caught and the previous adapter
                                        // and layout manager are reused.
                                        mAdapter = new HomeFragmentAdapter(getActivity(), gratitudeVisionList, HomeFragment.this);
                                        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                                        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                                    }
                                    catch (NullPointerException e)
                                    {

                                    }

                                    rec_listing.setLayoutManager(mLayoutManager);
                                    rec_listing.setItemAnimator(new DefaultItemAnimator());
                                    rec_listing.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    try {
                                        // Ends the spinner that getLikeList showed.
                                        progressDialog.cancel();
                                    }
                                    catch (IllegalArgumentException e)
                                    {

                                    }
                                }
                            }, 2000);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError)
                        {
                            progressDialog.cancel();
                        }
                    }
            );
        } catch (Exception e)
        {

        }
    }

    /**
     * Looks up one post's author and adds the finished item to gratitudeVisionList unless the
     * author is private ("true") or has status "D". Posts arrive in whatever order the lookups
     * finish.
     */
    private void getPostUser(String user_id, final long s_created_on, final String post_id, final String post_imageurl
            , final String s_postType, final String s_postvideoUrl, final String text, final boolean b_isVideo)
    {
        try {
            FirebaseDatabase.getInstance().getReference("Users").child(user_id).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            final String username = String.valueOf(dataSnapshot.child("alias").getValue());
                            final String profie_pic = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                            final String cityState = String.valueOf(dataSnapshot.child("cityState").getValue());
                            final String s_mentor_status = String.valueOf(dataSnapshot.child("mentorStatus").getValue());
                            final String s_post_private = String.valueOf(dataSnapshot.child("isPostPrivate").getValue());
                            Log.e("username-->", username);
                            Log.e("profie_pic", profie_pic);
                            Log.e("cityState", cityState);
                            Log.e("post_id",post_id);
                            Log.e("s_post_private", s_post_private);
                            // Shares the gratitudeVision field with other callbacks, but a new
                            // object is made before each add, so list entries stay distinct.
                            gratitudeVision = new GratitudeVision();
                            gratitudeVision.setAddress(cityState);
                            gratitudeVision.setCreatedOn(s_created_on);
                            gratitudeVision.setFullName(username);
                            gratitudeVision.setId(post_id);
                            gratitudeVision.setPostImageUrl(post_imageurl);
                            gratitudeVision.setPostType(s_postType);
                            gratitudeVision.setPostVideUrl(s_postvideoUrl);
                            gratitudeVision.setText(text);
                            gratitudeVision.setUserId(user_id);
                            gratitudeVision.setUserImageUrl(profie_pic);
                            gratitudeVision.setVideo(b_isVideo);
                            gratitudeVision.setMentorStatus(s_mentor_status);

                            // A missing isPostPrivate reads as "null", which counts as public.
                            if (!s_post_private.equals("true"))
                            {

                            if (dataSnapshot.hasChild("status")) {
                                try {
                                    String s_status = (String) dataSnapshot.child("status").getValue();
                                    Log.e("username-->", username + " " + s_status);
                                    if (!s_status.equals("D")) {
                                        gratitudeVisionList.add(gratitudeVision);
                                        // Round trip through a HashSet drops entries equal under
                                        // GratitudeVision's equals and hashCode and discards
                                        // order, which the later AtoZ sort restores.
                                        Set<GratitudeVision> hs = new HashSet<>();
                                        hs.addAll(gratitudeVisionList);
                                        gratitudeVisionList.clear();
                                        gratitudeVisionList.addAll(hs);

                                    }
                                } catch (NullPointerException e) {

                                }

                            } else {
                                gratitudeVisionList.add(gratitudeVision);
                                Set<GratitudeVision> hs = new HashSet<>();
                                hs.addAll(gratitudeVisionList);
                                gratitudeVisionList.clear();
                                gratitudeVisionList.addAll(hs);
                            }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            progressDialog.cancel();
                        }
                    }
            );
        } catch (Exception e)
        {
            progressDialog.cancel();
        }
    }

    /**
     * Same author check as getPostUser for an older page, but adds to the staging list and counts
     * every skipped post in true_value_count, so getMoreitems can tell when the page is complete.
     */
    private void getMorePostUser(String user_id, final long s_created_on, final String post_id, final String post_imageurl
            , final String s_postType, final String s_postvideoUrl, final String text, final boolean b_isVideo) {
        Log.e("getMorePostUser2-->", "getMorePostUser");
        try {
            FirebaseDatabase.getInstance().getReference("Users").child(user_id).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            final String username = String.valueOf(dataSnapshot.child("alias").getValue());
                            final String profie_pic = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                            final String cityState = String.valueOf(dataSnapshot.child("cityState").getValue());
                            final String s_mentor_status = String.valueOf(dataSnapshot.child("mentorStatus").getValue());
                            final String s_post_private = String.valueOf(dataSnapshot.child("isPostPrivate").getValue());
                            new_gratitudeVision = new GratitudeVision();
                            new_gratitudeVision.setAddress(cityState);
                            new_gratitudeVision.setCreatedOn(s_created_on);
                            new_gratitudeVision.setFullName(username);
                            new_gratitudeVision.setId(post_id);
                            new_gratitudeVision.setPostImageUrl(post_imageurl);
                            new_gratitudeVision.setPostType(s_postType);
                            new_gratitudeVision.setPostVideUrl(s_postvideoUrl);
                            new_gratitudeVision.setText(text);
                            new_gratitudeVision.setUserId(user_id);
                            new_gratitudeVision.setUserImageUrl(profie_pic);
                            new_gratitudeVision.setVideo(b_isVideo);
                            new_gratitudeVision.setMentorStatus(s_mentor_status);
                            if (s_post_private.equals("true")) {
                                true_value_count++;
                                Log.e("true_value_count", String.valueOf(true_value_count));

                            } else {
                                if (dataSnapshot.hasChild("status")) {
                                    try {
                                        String s_status = (String) dataSnapshot.child("status").getValue();
                                        if (!s_status.equals("D")) {
                                            gratitudeVisionArrayList.add(new_gratitudeVision);

                                            Log.e("List_size", String.valueOf(gratitudeVisionArrayList.size()));
                                        } else {
                                            true_value_count++;
                                        }
                                    }
                                    catch (NullPointerException e)
                                    {

                                    }
                                } else {
                                    gratitudeVisionArrayList.add(new_gratitudeVision);

                                    Log.e("List_size", String.valueOf(gratitudeVisionArrayList.size()));
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            progressDialog.cancel();
                        }
                    }
            );
        } catch (Exception e)
        {
            progressDialog.cancel();
        }
    }

    //endregion
    //region get more
    private void getMoreitems(final String lst_key, final int i_count)
    {
        Log.e("lst_key-->", lst_key);
        Log.e("i_count-->", String.valueOf(i_count));
        content_loading.setVisibility(View.VISIBLE);
        gratitudeVisionArrayList.clear();
        isLastKeySet = false;
        true_value_count = 0;

        // endAt includes the cursor itself, so one extra child is requested: i_count 20 fetches 21
        // keys ending at the cursor.
        FirebaseDatabase.getInstance().getReference("GratitudeAndVision").orderByKey().endAt(lst_key).limitToLast(i_count + 1).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                String node_key = snapshot.getKey();
                Log.e("more_node_key-->", node_key);
                // endAt includes the post already shown, which this page leaves out
                if (node_key.equals(lst_key)) return;

                long s_created_on = (long) snapshot.child("createdOn").getValue();
                String post_id = String.valueOf(snapshot.child("id").getValue());
                boolean b_isVideo = (boolean) snapshot.child("isVideo").getValue();
                String post_imageurl = String.valueOf(snapshot.child("postImageUrl").getValue());
                String s_postType = String.valueOf(snapshot.child("postType").getValue());
                String s_postvideoUrl = String.valueOf(snapshot.child("postVideUrl").getValue());
                String s_text = String.valueOf(snapshot.child("text").getValue());
                Log.e("s_text-->", s_text);
                String user_id = String.valueOf(snapshot.child("userId").getValue());
                // Status "D" posts count as skipped without an author lookup.
                if ("D".equals(snapshot.child("status").getValue())) {
                    true_value_count++;
                } else {
                  getMorePostUser(user_id, s_created_on, post_id, post_imageurl, s_postType, s_postvideoUrl, s_text, b_isVideo);
                }
                // The first child after the cursor is the oldest of this page, so it becomes the
                // cursor for the next request.
                if (!isLastKeySet) {
                    mLastKey = snapshot.getKey();
                    Log.e("mLastKey_more", mLastKey);
                    isLastKeySet = true;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("chatdetail_list_size", String.valueOf(gratitudeVisionArrayList.size()));
                        Log.e("i_count", String.valueOf(i_count));
                        int list_size = gratitudeVisionArrayList.size();
                        Log.e("list_size", String.valueOf(list_size));

                        // Expected size is requested minus skipped: 20 requested with 2 skipped
                        // needs 18 staged posts before appending.
                        if (list_size == (i_count - true_value_count))
                        {
                            Log.e("chatdetail_list+", String.valueOf(gratitudeVisionArrayList.size()));
                            Log.e("i_count+", String.valueOf(i_count));

                            int size = gratitudeVisionArrayList.size();
                            Log.e("size_list", String.valueOf(size));
                            try {
                                gratitudeVisionList.addAll(gratitudeVisionList.size(), gratitudeVisionArrayList);
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                content_loading.setVisibility(View.GONE);
                            }
                            // emptied at once, so the page's other children find nothing left to add
                            gratitudeVisionArrayList.clear();
                            AtoZ();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressDialog.cancel();
                                    }
                                    catch (NullPointerException e)
                                    {

                                    }
                            // Equals the last completely visible position when the page was
                            // requested: total 21 with scrollrd_items 1 gives row 20.
                            int count = totalItemCount - old_scrolleditems;

                                    Log.e("count", String.valueOf(count));
                            mAdapter.notifyDataSetChanged();
                            mAdapter.notifyItemChanged(count);
                            content_loading.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                        else
                        {
                            content_loading.setVisibility(View.GONE);
                        }
                    }
                }, 3000);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                content_loading.setVisibility(View.GONE);
            }
        });
    }
    //endregion

    public void gonext()
    {

        addFragment(R.id.container, new GratVisionFragment(), GratVisionFragment.class.getSimpleName(), true);
    }

    /**
     * Starts a load sequence on every resume, relying on fixed delays for ordering: likes and
     * devices start now, and after two seconds the device id, feed, profile and version check.
     */
    @Override
    public void onResume() {
        super.onResume();
         // Device-specific id used to register this device under the user.
         final String m_androidId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("m_androidId", m_androidId);
        getLikeList();
        getDeviceList();
        MainActivity.call_dashboard();
        try {
            String s_isZone = preferences.getString("usr_isZoneEnabled", "");
            Log.e("s_isZone",s_isZone);
        }
        catch (NullPointerException e)
        {

        }
        // The two-second delay gives the device list listener time to fill Constants.Devicelist,
        // which updatDevice_id checks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatDevice_id(m_androidId);
                getList_size();

            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserprofile(s_user_key);
                // Version text this build compares against the server's entry.
                getUpdate("1.2");
            }
        }, 2000);
        // Cancels the loading spinner after 12 seconds even if the feed never finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.cancel();
            }
        }, 12000);
        checkPermissionWRITE_EXTERNAL_STORAGE(getActivity());
    }

    /**
     * Adds this device id to the user's list and writes the whole list, only when it is not
     * already present.
     */
    private void updatDevice_id(String m_androidId)
    {
        if (!Constants.Devicelist.contains(m_androidId)) {
            Constants.Devicelist.add(m_androidId);
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("Devicelist");
            reference.setValue(Constants.Devicelist);
        }
    }

    /**
     * Reads the cached zone expiry as Unix seconds and, only when a gratitude or vision is posted,
     * passes the current time and the expiry as formatted strings to printDifference. An empty or
     * "null" cache fails Long.parseLong, and the catch makes the call do nothing.
     */
    public void getzoneTime(boolean b)
    {
        try {
            String s_ZoneExpiredTimeOn = preferences.getString("usr_ZoneExpiredTimeOn", "");
            String s_current_time = simpleDateFormat.format(Calendar.getInstance().getTime());
            Log.e("s_ZoneExpiredTimeOn", String.valueOf(s_ZoneExpiredTimeOn));
            long l_ZoneExpiredTimeOn = Long.parseLong(s_ZoneExpiredTimeOn);
            long s_cur_time = Calendar.getInstance().getTimeInMillis() / 1000;
            Log.e("s_ZoneExpiredTimeOn", String.valueOf(l_ZoneExpiredTimeOn));
            Log.e("s_cur_time", String.valueOf(s_cur_time));
            // Seconds times 1000 gives the milliseconds the formatter expects.
            String s_end_date = Constants.getDate(l_ZoneExpiredTimeOn * 1000, "dd/MM/yyyy HH:mm:ss");
            Log.e("s_end_date", s_end_date);
            Log.e("s_current_time", s_current_time);
            if (b_isGratitudePosted || b_isVisionPosted) {
                Log.e("b_isGratitudePosted", "true");
                Log.e("b_isVisionPosted", "true");
                printDifference(s_current_time, s_end_date, b);

            }
            if (b_isGratitudePosted || b_isVisionPosted) {

            } else {

                Log.e("b_isVisionPosted-->3", String.valueOf(b_isVisionPosted));

            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Detaches every live listener this fragment attached; the like and device listeners are
     * created on each resume, so they are set by the time pause runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        FirebaseDatabase.getInstance().getReference().child("Users").child(s_user_key).child("likedPost").removeEventListener(likeListener);
        FirebaseDatabase.getInstance().getReference().child("Users").child(s_user_key).child("Devicelist").removeEventListener(deviceListener);
        if (todayListener != null) {
            FirebaseDatabase.getInstance().getReference("TodaysInspiration").removeEventListener(todayListener);
        }
        if (feedListener != null) {
            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").removeEventListener(feedListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reuses the one custom toast: sets its text, shows it, and lets its OK view cancel it.
     */
    public void  showToast(String s_text)
    {
        txt.setText(s_text);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }

    /**
     * Replaces the container with the zone screen, tagged with this class's name.
     */
    public void toZone()
    {
        replaceFragment(R.id.container,new TheZoneFragment(),HomeFragment.class.getSimpleName(),true);
    }

    /**
     * A status of "true" opens the mentor detail with that_mantor_id; any other value opens the
     * user detail with that_user_id.
     */
    public void nextClass(String s_mantor_id, String s_mantor_status)
    {

        if (s_mantor_status.equals("true")) {
            editor.putString("that_mantor_id", s_mantor_id);
            editor.commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);

        }
        else
        {
            editor.putString("that_user_id", s_mantor_id);
            editor.commit();
            addFragment(R.id.container, new SearchingDetail_Screen(), SearchingDetail_Screen.class.getSimpleName(), true);

        }
    }

    /**
     * Writes every value the detail screen needs into preferences with fromAdapter true, then
     * opens PostDetail.
     */
    public void postDetails(String s_post_imageUrl,String s_post_id,boolean b_like,String adapter_imageUrl,
                            boolean b_isvideo,String owner_image,  String owner_name, String owner_location, String owner_text
            , String post_type, String time, String a_mentor, String post_usr_id, String s_created_on)
    {
        editor.putString("pic_url", s_post_imageUrl);
        editor.putBoolean("like", b_like);
        editor.putString("image", adapter_imageUrl);
        editor.putString("id", s_post_id);
        editor.putBoolean("is_video", b_isvideo);
        editor.putBoolean("fromAdapter", true);
        editor.putString("post_owner_image", owner_image);
        editor.putString("post_owner_name", owner_name);
        editor.putString("post_owner_location", owner_location);
        editor.putString("post_owner_text", owner_text);
        editor.putString("post_type", post_type);
        editor.putString("post_time", time);
        editor.putString("is_mentor", a_mentor);
        editor.putString("post_usr_id", post_usr_id);
        editor.putString("post_created_on", s_created_on);
        Log.e("post_created_on",s_created_on);
        editor.apply();
        addFragment(R.id.container, new PostDetail(), PostDetail.class.getSimpleName(), true);
    }

    /**
     * Splits the time left until the end date into days, hours, minutes and seconds. Example:
     * 90,061,000 ms gives 1 day, 1 hour, 1 minute, 1 second. Under one minute, including any
     * negative difference after expiry, all three user flags are reset to false; a parse failure
     * leaves a date null and throws to the caller.
     */
    public void printDifference(String startDate, String endDate, boolean b_isGrat) {
        //milliseconds
        Date d1 = null;
        Date d2 = null;

        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            d1 = format.parse(startDate);
            d2 = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // millisecond
        long different = d2.getTime() - d1.getTime();
        Log.e("startDate : ", String.valueOf(d1));
        Log.e("endDate : ", String.valueOf(d2));
        Log.e("different : ", String.valueOf(different));

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d Home-days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
        if (elapsedDays < 1) {

            if (elapsedHours < 1) {

                if (elapsedMinutes < 1) {
                    Log.e("setStatus---> : ", "Mathod start's");

                    setStatus(false, false, false);
                } else {
                    if (b_isGrat) {
                        Log.e("elapsedMinutes : ", String.valueOf(elapsedMinutes));
                    }
                    Log.e("elapsedMinutes---> : ", String.valueOf(elapsedMinutes));

                }
            } else if (elapsedHours >= 1 && elapsedHours <= 24) {
                Log.e("elapsedHours : ", String.valueOf(elapsedHours));
                int i_progress = 0;
                // Scales hours to a 0–23 range as a percentage: 6 hours gives 600 / 23 = 26.
                // Math.toIntExact exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    i_progress = Math.toIntExact(elapsedHours * 100) / 23;
                } else {
                    i_progress = (int) ((elapsedHours * 100) / 23);
                }

            }
        }
    }

    /**
     * Writes the three flags under the user key, read fresh from preferences.
     */
    public void setStatus(boolean isGratitudePosted, boolean isVisionPosted, boolean isZoneEnabled) {

        String s_user_key = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference express = database.getReference("Users").child(s_user_key);
        express.child("isGratitudePosted").setValue(isGratitudePosted);
        express.child("isVisionPosted").setValue(isVisionPosted);
        express.child("isZoneEnabled").setValue(isZoneEnabled);
    }

    /**
     * True when the last adapter row is fully visible. An empty list also returns true, since the
     * position is -1 and the count minus one is -1.
     */
    boolean isLastVisible() {
        LinearLayoutManager layoutManager =
                ((LinearLayoutManager) rec_listing.getLayoutManager());
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        int numItems = rec_listing.getAdapter().getItemCount();
        Log.e("scrollrd_items", String.valueOf(numItems - pos));
        Log.e("numItems", String.valueOf(numItems));
        return pos == (numItems - 1);
    }

    /**
     * Non-cancelable block notice; its button opens a chooser for an email intent restricted to
     * one mail app package.
     */
    private void ShowWarning()
    {
        warning_dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("You have been blocked")
                .setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setCancelable(false)
                .setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: JOY+ MOBILE APP");
                        i.putExtra(Intent.EXTRA_TEXT, "");
                        i.setType("text/html");
                        i.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(i, "Send mail"));
                    }
                })
                .show();
    }

    /**
     * Sorts oldest first by createdOn.
     */
    private void ZtoA()
    {

        Collections.sort(gratitudeVisionList, new Comparator<GratitudeVision>() {
            @Override
            public int compare(GratitudeVision o1, GratitudeVision o2) {
                mAdapter.notifyDataSetChanged();
                return Long.compare(o1.getCreatedOn(), o2.getCreatedOn());
            }
        });
    }

    /**
     * Sorts newest first by createdOn, the order the feed shows.
     */
    private void AtoZ()
    {
        Collections.sort(gratitudeVisionList, new Comparator<GratitudeVision>() {
            @Override
            public int compare(GratitudeVision o1, GratitudeVision o2) {
                mAdapter.notifyDataSetChanged();
                return Long.compare(o2.getCreatedOn(), o1.getCreatedOn());
            }
        });
    }

    /**
     * Writes the bitmap as a full-quality JPEG under the public Pictures/ShareImages folder with a
     * fixed file name, so each save replaces the last. Returns that path, or null if the folder
     * can't be created.
     */
    public String saveImage(Bitmap myBitmap) {
        File file;
        String path = null;
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "ShareImages");
        boolean dirExists = true;
        if (!myDir.exists()) {
            dirExists = myDir.mkdirs();
        }
        if (dirExists) {
            file = new File(myDir, "JPEG_FILE_NAME" + ".jpg");
            path = file.getAbsolutePath();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            galleryAddPic(path);
        }
        return path;
    }
    private void galleryAddPic(String currentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
    }

    /**
     * Stores the device's current messaging token under the user's fcmToken; getToken() can be
     * null before a token exists, and writing null deletes the child.
     */
    private void UpdateToken() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        String refreshtoken = FirebaseInstanceId.getInstance().getToken();
        Token token = new Token(refreshtoken);
        Log.e("token--->",String.valueOf(refreshtoken));
        FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("fcmToken").setValue(refreshtoken);

    }


    /**
     * Returns true when writing storage is allowed: always below API 23, else only when granted.
     * Otherwise it shows a rationale dialog or asks directly, and returns false.
     */
    public boolean checkPermissionWRITE_EXTERNAL_STORAGE(final Context context)
    {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Rationale dialog whose positive button repeats the permission request with the same request
     * code.
     */
    public void showDialog(final String msg, final Context context,
                           final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Remembers which post and owner the report overlay refers to; the submit handler reads both.
     */
    public void showReportDialog(String s_post_id,String s_post_user_id)
    {
        submit_btn.setClickable(true);
        report_layout.setVisibility(View.VISIBLE);
        report_post_id = s_post_id;
        report_user_id = s_post_user_id;

    }
    /**
     * Shows a denial toast for the storage request; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Copies the view's drawing cache into a new bitmap; a null cache makes createBitmap throw,
     * and null is returned.
     */
    public static Bitmap getScreenShot(ImageView view) {
        Bitmap screenshot = null;
        try {
            view.setDrawingCacheEnabled(true);
            screenshot = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (NullPointerException e) {

        }
        return screenshot;
    }

    /**
     * Inserts the bitmap into the shared image store titled "IMG_" plus the current date and
     * returns its URI, or null if the insert fails.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return path == null ? null : Uri.parse(path);
    }


    /**
     * Update prompt with both an Update button that opens the store page and an ok button that
     * closes it.
     */
    private void normalUpdate()
    {
        update_dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Joy+ Update")
                .setMessage("A new version of this app is now available on the play store. Please update now to enjoy the new features.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quatevex"));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        update_dialog.cancel();
                    }
                })

                .show();
    }

    /**
     * Like normalUpdate but without a closing button, so only Update leaves the non-cancelable
     * dialog.
     */
    private void ForceUpdate() {

        update_dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Joy+ Update")
                .setMessage("A new version of this app is now available on the play store. Please update now to enjoy the new features.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.quatevex"));
                        startActivity(intent);
                    }
                }).show();
    }
}
