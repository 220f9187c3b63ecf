/*
 * Shows one chat screen in two modes, chosen in initUI from the stored that_user_id. An empty id
 * opens the shared zone feed from the TheZone node; any other id looks up a personal conversation
 * under Inbox and streams its messages from PersonalChat. Zone messages pass through getTheZone,
 * which keeps those created no earlier than one day before the stored expiry, and then
 * getAllDetail, which adds each sender's profile to the shared chatDetailsList before a delayed
 * rebuild shows it. Personal mode runs checkUserThere, then GetMsg, which counts messages with
 * getmsgList_size and two seconds later attaches showChattingMessage. Sending goes through
 * SendZoneMsg, or through UpdateMessages and SendMsgData, which also pushes an FCM notification.
 */
package com.quatevex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.quatevex.R;
import com.quatevex.SendNotificationPack.APIService;
import com.quatevex.SendNotificationPack.Client;
import com.quatevex.SendNotificationPack.Data;
import com.quatevex.SendNotificationPack.MyResponse;
import com.quatevex.SendNotificationPack.NotificationSender;
import com.quatevex.activities.MainActivity;
import com.quatevex.adapters.ChatReceviceMessage;
import com.quatevex.retrofitmodels.ChatDetails;
import com.quatevex.retrofitmodels.InboxData;
import com.quatevex.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TheZoneFragment extends BaseFragment {
    LinearLayout id_mentor_inbox;
    EditText edt_chat;
    TextView empower;
    ChatReceviceMessage mAdapter;
    ImageView txt_send;
    RecyclerView recycler_chat;
    RecyclerView.LayoutManager mLayoutManager;
    DatabaseReference mDatabase;
    FirebaseAuth mAuth;
    FirebaseUser firebaseUser;
    String s_title = "", str_email = "";
    String userId = "";
    String s_id = "";
    /**
     * Id of the other participant, read from preferences. An empty value puts the fragment in zone
     * mode and any other value in personal-chat mode; it is also the target of reports and
     * notifications.
     */
    String that_user_id = "";
    /**
     * True only when the stored mentor_status is APPROVED; showChattingMessage copies it onto
     * every message it lists.
     */
    boolean mentor = false;
    TextView title;
    String s_username = "";
    String that_user_img;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    ProgressBar zone_progress_bar;
    RelativeLayout relative_send,report_layout;
    /**
     * Key of the current conversation, shared by its Inbox entries and its PersonalChat node. It
     * stays empty until checkUserThere finds a matching inbox entry or SendMsgData adopts a newly
     * created key.
     */
    String msg_node = "";
    AlertDialog warning_dialog;
    TextView txt,txt_ok,submit_btn;
    EditText edit_report;
    ImageView back_img,report_img,cross_btn;
    int size = 0;
    Toast toast;
    /**
     * list_size is the message count last reported by getmsgList_size. more_size is how many of
     * those are not yet loaded, reduced by GetMsg and by the scroll listener in steps of 100.
     * old_scrolleditems records the scroll offset when such a step happens.
     */
    int list_size = 0,more_size=0,old_scrolleditems=0;
    private APIService apiService;
    SwipeRefreshLayout pull_to_refresh;
    TextView Alias_name;
    ChatDetails chatDetails;
    ImageView back_image;


    private BroadcastReceiver mRegistrationBroadcastReceiver;
    final String FCM_MESSAGE_URL = "";
    boolean b_register = false;
    /**
     * Shared by both modes: the zone path appends to it from asynchronous profile lookups, while
     * showChattingMessage clears and refills it on each data change.
     */
    List<ChatDetails>chatDetailsList=new ArrayList<>();
    ArrayList<String>arrayList=new ArrayList<>();
    private int currentitemCount;
    private int scrollrd_items;
    private int totalItemCount;
    boolean isScrolling = false;
    /**
     * mLastKey holds the first message key from the first snapshot of this fragment instance;
     * initialLoad makes sure it is captured only once.
     */
    private String mLastKey;
    private boolean initialLoad = true;
    boolean v_value = false;
    /**
     * These handles are kept so onDestroyView can detach the listeners. msgSizeListener and
     * msgListener are also detached by their own loaders before new ones are attached.
     */
    ChildEventListener zoneListener;
    ValueEventListener msgSizeListener, msgListener;
    DatabaseReference msgSizeRef, msgRef;
    /**
     * Inflates the layout, reads the stored partner id, name and mentor status, wires the click,
     * text and scroll handlers, then starts loading in the mode picked at the end. The view is
     * returned at once; data arrives later through Firebase callbacks.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_thezone, container, false);
        id_mentor_inbox = (LinearLayout) view.findViewById(R.id.id_mentor_inbox);
        report_layout = (RelativeLayout) view.findViewById(R.id.report_layout);
        back_img=view.findViewById(R.id.back_img);
        edit_report = (EditText) view.findViewById(R.id.edit_report);
        submit_btn=view.findViewById(R.id.submit_btn);
        title = (TextView) view.findViewById(R.id.title);
        empower = (TextView) view.findViewById(R.id.empower);
        txt_send = (ImageView) view.findViewById(R.id.txt_send);
        zone_progress_bar = view.findViewById(R.id.zone_progress_bar);
        edt_chat = view.findViewById(R.id.edt_chat);
        recycler_chat = view.findViewById(R.id.recycler_chat);
        pull_to_refresh = view.findViewById(R.id.pull_to_refresh);
        report_img = view.findViewById(R.id.report_img);
        cross_btn = view.findViewById(R.id.cross_btn);
        editor = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).edit();
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        // The toast layout is inflated once here and reused by showToast for every message; the
        // toast itself is built from the application context.
        View layout = inflater.inflate(R.layout.tost, (ViewGroup) view.findViewById(R.id.toast_layout_root));
        txt = layout.findViewById(R.id.txt);
        txt_ok = layout.findViewById(R.id.txt_ok);
        toast = new Toast(FacebookSdk.getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        // Retrofit service rooted at the FCM endpoint; sendNotifications posts through it.
        apiService = Client.getClient("https://fcm.googleapis.com/").create(APIService.class);
        // The preference key includes a trailing space, so any code that stores the user's key
        // must use exactly this string; onResume and the report handler read it the same way.
        userId = preferences.getString("UsersKey ", "");
        Constants.checkConnection();
        recycler_chat.removeAllViewsInLayout();
        // Constants.zonetext holds the unsent draft outside the fragment. Text typed before
        // leaving is restored here, and the watcher keeps it current on every change.
        edt_chat.setText(Constants.zonetext);
        edt_chat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Constants.zonetext = String.valueOf(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        try {
            that_user_img = preferences.getString("that_user_img", "");
            Log.e("that_user_img", that_user_img);
        } catch (NullPointerException e) {

        }

        try {
            String mentor_status = preferences.getString("mentor_status", "");
            Log.e("mentor_status", mentor_status);
            // Only the exact string APPROVED counts; any other value, including the empty default,
            // leaves mentor false.
            if (mentor_status.equals("APPROVED")) {
                mentor = true;
            } else {
                mentor = false;
            }
        } catch (NullPointerException e) {

        }
        try {
            s_title = preferences.getString("that_user_name", "");
            title.setText(s_title);
            Log.e("s_title", s_title);
        } catch (NullPointerException e) {

        }

        try {
            that_user_id = preferences.getString("that_user_id", "");
            Log.e("id_to", that_user_id);
        } catch (NullPointerException e) {

        }

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("from_inbox",false);
                editor.apply();
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where a plain commit would throw.
                getFragmentManager().beginTransaction().remove(TheZoneFragment.this).commitAllowingStateLoss();
                setBackButtonFunctionality();
            }
        });

        cross_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report_layout.setVisibility(View.GONE);
                edit_report.setText("");
            }
        });

        report_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder;
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // The confirmation keeps the report form hidden until the user agrees; choosing No
                // only closes the dialog.
                alertDialogBuilder.setMessage("Do you want to report this chat?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        report_layout.setVisibility(View.VISIBLE);
                                    }
                                })

                        .setNegativeButton("No", null);
                AlertDialog alert_dialog = alertDialogBuilder.create();
                alert_dialog.show();
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reson = edit_report.getText().toString().trim();
                // The reason is trimmed first, so input made only of spaces also counts as empty,
                // and nothing is written.
                if (reson.equals("") && !reson.equals(null)){
                    showToast("Please Enter Your Reson for Report.");
                }
                else {
                    // push() only generates a unique key here. The report is then written field by
                    // field under ReportChatUser, grouped by the reported user's id; chatId takes
                    // msg_node, which is empty when no conversation was found.
                    String flagid = FirebaseDatabase.getInstance().getReference("ReportChatUser").child(that_user_id).push().getKey();
                    String user_id = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
                    DatabaseReference obj = FirebaseDatabase.getInstance().getReference("ReportChatUser").child(that_user_id).child(flagid);
                    obj.child("ReasonForReport").setValue(reson);
                    obj.child("ReportByUserId").setValue(user_id);
                    obj.child("ReportToUserId").setValue(that_user_id);
                    obj.child("createdOn").setValue(ServerValue.TIMESTAMP);
                    obj.child("chatId").setValue(msg_node);
                    obj.child("id").setValue(flagid);
                    edit_report.setText("");
                    showToast("You have reported successfully and Brightway will take appropriate action within 24 hours.");
                    report_layout.setVisibility(View.GONE);
                }
            }
        });

         // The inbox shortcut is made visible only in zone mode, at the end of initUI.
         id_mentor_inbox.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 addFragment(R.id.container, new InboxFragment(), InboxFragment.class.getSimpleName(), true);
             }
         });

        recycler_chat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's SCROLL_STATE_TOUCH_SCROLL has the same value, 1, as RecyclerView's
                // SCROLL_STATE_DRAGGING, so this flag marks a finger drag; programmatic scrolls
                // alone do not set it.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = mLayoutManager.getItemCount();
                currentitemCount = mLayoutManager.getChildCount();
                // Counts the items from the last fully visible position to the end of the adapter.
                // For 50 items with position 20 last fully visible, this is 30.
                scrollrd_items = totalItemCount - ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                Log.e("totalItemCount", String.valueOf(totalItemCount));
                Log.e("currentitemCount", String.valueOf(currentitemCount));
                Log.e("scrollrd_items", String.valueOf(scrollrd_items));
                // Substituting scrollrd_items, the test reduces to childCount minus the last fully
                // visible position being 1. With 50 items, 8 children laid out and position 7 last
                // fully visible, 8 + 43 = 51 = 50 + 1, so it fires near the top of the list.
                // Resetting isScrolling makes one drag trigger it only once.
                if (isScrolling && (currentitemCount + scrollrd_items) == totalItemCount + 1) {
                    isScrolling = false;
                    // Below 100, only the offset is recorded, and only when more_size is nonzero.
                    // Above 100, more_size drops by one step of 100. A value of exactly 100
                    // matches neither branch.
                    if (more_size < 100) {
                        if (more_size != 0) {
                            old_scrolleditems = scrollrd_items;
                            Log.e("getMoreMessages--->1", String.valueOf(more_size));
                        }
                    } else if (more_size > 100) {
                        more_size = more_size - 100;
                        Log.e("more_size",String.valueOf(more_size));
                        old_scrolleditems = scrollrd_items;
                        Log.e("getMoreMessages--->2", String.valueOf(old_scrolleditems));
                    }

                }
            }
        });

        pull_to_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The refresh gesture reloads nothing; it only stops the spinner after 3000 ms,
                // and the list itself is updated by the Firebase listeners.
                pull_to_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pull_to_refresh.setRefreshing(false);
                    }
                }, 3000);

            }
        });

        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt_msg = edt_chat.getText().toString().trim();
                // The field and the stored draft are cleared before the length check, so a
                // whitespace-only entry is discarded rather than left in the box.
                edt_chat.setText("");
                Constants.zonetext = "";
                if (txt_msg.length() > 0) {
                    // A known partner id routes the text to the personal chat; otherwise it goes
                    // to the zone feed.
                    if (that_user_id.length() > 0) {
                        UpdateMessages(txt_msg);
                    } else {
                        SendZoneMsg(txt_msg);
                    }
                }
            }
        });
        zone_progress_bar.setVisibility(View.VISIBLE);
        // The mode is fixed once, here, from that_user_id. The progress bar shown just above is
        // hidden by whichever loader runs, and Constants.in_TheZone records the mode in shared
        // state.
        if (that_user_id.length() > 0) {
            chatDetailsList.clear();
            empower.setVisibility(View.GONE);
            Constants.in_TheZone = false;
            checkUserThere(that_user_id);
            id_mentor_inbox.setVisibility(View.GONE);
            report_img.setVisibility(View.VISIBLE);
        } else {
            chatDetailsList.clear();
            Constants.in_TheZone = true;
            getTheZone();
            id_mentor_inbox.setVisibility(View.VISIBLE);
            report_img.setVisibility(View.GONE);
        }
        return view;
    }



    /**
     * Attaches a child listener to TheZone that keeps only recent messages and schedules a rebuild
     * of the list two seconds after each child arrives.
     */
    private void getTheZone(){
        empower.setVisibility(View.VISIBLE);
        // usr_ZoneExpiredTimeOn must hold a numeric seconds value; with the empty default,
        // Long.valueOf throws NumberFormatException.
        String usr_ZoneExpiredTime=preferences.getString("usr_ZoneExpiredTimeOn","");
        // Expiry time minus one day, in seconds
        long wTime=(Long.valueOf(usr_ZoneExpiredTime) *1000)-86400000;
        // With a stored expiry of 1700086400, wTime is 1700000000000 and refinetime is 1700000000,
        // so messages created within the 86400 seconds before expiry, or later, pass.
        final long refinetime=wTime/1000;
        chatDetailsList.clear();
        mDatabase = FirebaseDatabase.getInstance().getReference("TheZone");
        // Firebase calls onChildAdded once for each existing child and then once per new child, so
        // the initial load and live updates share this path. Change, removal and move events are
        // ignored.
        zoneListener = mDatabase.addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull  DataSnapshot dataSnapshot, @Nullable String s) {
                String s_commentText = String.valueOf(dataSnapshot.child("commentText").getValue());
                Long l_createdOn = (Long) dataSnapshot.child("createdOn").getValue();
                String s_id = String.valueOf(dataSnapshot.child("id").getValue());
                String s_userId = String.valueOf(dataSnapshot.child("userId").getValue());
                Log.e("s_commentText", String.valueOf(s_commentText));
                String cTime = String.valueOf(dataSnapshot.child("createdOn").getValue());
                // Milliseconds to seconds by keeping the first ten digits
                cTime = cTime.substring(0, 10);
                // createdOn must have at least ten digits; a shorter value, or the text null for a
                // missing field, makes substring throw.
                Long timelong = Long.parseLong(cTime);
                long sLong = 0;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    try {
                        // sLong stays 0 when the API check fails or when toIntExact overflows the
                        // int range, and 0 passes the test below only when refinetime is not
                        // positive.
                        sLong = Math.toIntExact(timelong);
                    } catch (ArithmeticException e) {
                        sLong = 0;
                    }
                }
                if (sLong >= refinetime) {
                    // Only messages inside the window fetch the sender's profile. The timestamp
                    // passed on is the ten-digit seconds value, not the raw milliseconds.
                    getAllDetail(s_commentText,timelong,s_id,s_userId);

                }
                // Each arriving child schedules its own rebuild, so an initial load of many
                // messages runs many rebuilds. The two-second wait gives the asynchronous lookups
                // in getAllDetail time to append first; a lookup that returns later appears only
                // at the next rebuild.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Passing the list through a HashSet drops entries that ChatDetails
                        // equality treats as equal, but it loses the order, so a sort follows.
                        HashSet hs = new HashSet();
                        hs.addAll(chatDetailsList);
                        chatDetailsList.clear();
                        chatDetailsList.addAll(hs);
                        // Sortbytimme orders by createdOn ascending; with stackFromEnd, the newest
                        // message sits at the bottom.
                        Collections.sort(chatDetailsList, new Sortbytimme());
                        size = chatDetailsList.size();
                        // A fresh adapter and layout manager are built on every rebuild, so the
                        // list is laid out again from its end.
                        mAdapter = new ChatReceviceMessage(getActivity(), chatDetailsList, TheZoneFragment.this);
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
                        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                        recycler_chat.setLayoutManager(mLayoutManager);
                        recycler_chat.setItemAnimator(new DefaultItemAnimator());
                        mAdapter.notifyItemChanged(size);
                        recycler_chat.setAdapter(mAdapter);
                        zone_progress_bar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the sender's profile once from Users and appends a ChatDetails that combines it with
     * the zone message fields. It does not touch the view, since the delayed rebuild in getTheZone
     * picks the entry up. Entries are added in the order the lookups complete, not in message
     * order.
     */
    private void getAllDetail(final String s_commentText,final Long l_createdOn,final String s_id,final String s_userId){
        try {
            FirebaseDatabase.getInstance().getReference("Users").child(s_userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    String s_alias = String.valueOf(dataSnapshot.child("alias").getValue());
                    String s_profilePicUrl = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                    String s_mentorStatus = String.valueOf(dataSnapshot.child("mentorStatus").getValue());

                    chatDetails=new ChatDetails();
                    chatDetails.setAlias(s_alias);
                    chatDetails.setChatID(s_id);
                    chatDetails.setCommentText(s_commentText);
                    chatDetails.setCreatedOn(l_createdOn);
                    chatDetails.setMentorStatus(s_mentorStatus);
                    chatDetails.setProfilePicUrl(s_profilePicUrl);
                    chatDetails.setUserId(s_userId);
                    chatDetailsList.add(chatDetails);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    zone_progress_bar.setVisibility(View.GONE);
                }
            });
        }catch (Exception e){
            zone_progress_bar.setVisibility(View.GONE);
        }

    }

    /**
     * Scans the current user's Inbox once for an entry exchanged with that_user in either
     * direction and opens its messages through GetMsg. Each match calls GetMsg, so msg_node ends
     * as the key of the last matching entry, and its listeners replace the earlier ones.
     */
    public void checkUserThere(final String that_user) {
        mDatabase = FirebaseDatabase.getInstance().getReference("Inbox").child(userId);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    InboxData branch = ds.getValue(InboxData.class);
                    String reciverId = branch.getRecieverID();
                    String sender_id = branch.getSenderId();
                    Log.e("reciverId", String.valueOf(reciverId));
                    if (reciverId.equals(that_user)) {
                        Log.e("reciverId_match", String.valueOf(reciverId));
                        msg_node = ds.getKey();
                        Log.e("msg_node", String.valueOf(msg_node));
                        GetMsg(msg_node);

                    }else if (sender_id.equals(that_user)) {
                        Log.e("senderId_match", String.valueOf(reciverId));
                        msg_node = ds.getKey();
                        Log.e("msg_node", String.valueOf(msg_node));
                        GetMsg(msg_node);

                    }
                    else {
                        Log.e("msg_node_else", String.valueOf(msg_node));
                    }
                }
                // Runs after the scan whether or not anything matched. With no match, msg_node
                // stays empty, and the first send then creates a new conversation key in
                // UpdateMessages.
                zone_progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
    /**
     * Starts the count listener, then after 2000 ms decides from list_size how many messages to
     * show. The delay assumes the count callback has arrived by then; if it has not, the value
     * left by an earlier callback is used, and that value is 0 at first.
     */
    public void GetMsg(final String msg_node) {
        try {
            Log.e("msg_node", String.valueOf(msg_node));
            getmsgList_size(msg_node);
            try {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.e("list_size---2", String.valueOf(list_size));
                        if (list_size <= 200) {
                            // An empty chat still attaches the message listener, so the first
                            // message sent shows up. Since 10 is below 200, the whole node is
                            // read.
                            if (list_size == 0) {
                                zone_progress_bar.setVisibility(View.GONE);
                                showChattingMessage(msg_node, 10);
                            } else {
                                showChattingMessage(msg_node, list_size);
                                // This normally brings more_size to 0, since getmsgList_size set
                                // it equal to list_size. For 350 messages, the other branch shows
                                // the last 200 and leaves more_size at 150.
                                more_size = more_size - list_size;
                            }
                        } else if (list_size > 200) {
                            showChattingMessage(msg_node,200);
                            more_size=more_size-200;
                        }
                    }
                }, 2000);
            }catch (NullPointerException e){
                zone_progress_bar.setVisibility(View.GONE);
            }
        }catch (NullPointerException e){
            txt_send.setVisibility(View.GONE);
            zone_progress_bar.setVisibility(View.GONE);
        }
    }
    /**
     * Sets list_size to the node's child count on every change while the listener stays attached.
     * A new call replaces the previous call's listener.
     */
    private void getmsgList_size(String msg_node){
        Log.e("HIt_Node", String.valueOf(msg_node));
        if (msgSizeListener != null) {
            msgSizeRef.removeEventListener(msgSizeListener);
        }
        mDatabase = FirebaseDatabase.getInstance().getReference("PersonalChat").child(msg_node);
        msgSizeRef = mDatabase;
        msgSizeListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Counting restarts on each change, and more_size is reset to the full count, so
                // every new message restores the unloaded count until GetMsg subtracts again.
                list_size = 0;
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Log.e("HIt_Node_id", String.valueOf(ds.getKey()));
                    list_size++;
                }
                Log.e("list_size", String.valueOf(list_size));
                more_size = list_size ;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                zone_progress_bar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Streams one PersonalChat node and rebuilds the visible list from each full snapshot. Any
     * earlier message listener is detached first, so only one conversation updates the screen at a
     * time.
     */
    public void showChattingMessage(final String msg_node, final int list_size) {
        if (msgListener != null) {
            msgRef.removeEventListener(msgListener);
        }
        mDatabase = FirebaseDatabase.getInstance().getReference("PersonalChat").child(msg_node);
        msgRef = mDatabase;
        // A chat under 200 is shown whole, so messages arriving later push none out of view; the
        // 200 limit caps a longer chat, whose older messages come by scrolling.
        msgListener = (list_size < 200 ? mDatabase : mDatabase.limitToLast(list_size)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole selected range, so the message list and the key
                // list are rebuilt from scratch rather than appended to.
                chatDetailsList.clear();
                arrayList=new ArrayList<>();
                zone_progress_bar.setVisibility(View.GONE);
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String s_commentText = String.valueOf(ds.child("commentText").getValue());
                    // In this mode createdOn keeps the server's milliseconds, unlike the zone
                    // path, which passes seconds.
                    Long l_createdOn = (Long) ds.child("createdOn").getValue();
                    String s_id = String.valueOf(ds.child("id").getValue());
                    String s_userId = String.valueOf(ds.child("userId").getValue());
                    chatDetails=new ChatDetails();
                    chatDetails.setChatID(s_id);
                    chatDetails.setCommentText(s_commentText);
                    chatDetails.setCreatedOn(l_createdOn);
                    // The label comes from the current user's own mentor flag and is applied to
                    // every message, whoever sent it; sender profiles are not looked up in this
                    // mode.
                    if (mentor) {
                        chatDetails.setMentorStatus("APPROVED");
                    }else{
                        chatDetails.setMentorStatus("REQUESTED");
                    }
                    chatDetails.setUserId(s_userId);
                    chatDetailsList.add(chatDetails);
                    String node_key = ds.getKey();
                    Log.e("node_key in chatting", node_key);
                    arrayList.add(node_key);
                    // Because initialLoad is never set back to true, mLastKey stays the first key
                    // of the first snapshot, even after the conversation changes.
                    if (initialLoad) {
                        mLastKey = arrayList.get(0);
                        Log.e("mLastKey",mLastKey);
                        initialLoad = false;
                    }
                }
                size = chatDetailsList.size();
                // Rebuilding the adapter on every snapshot lays the list out again from the
                // bottom, so the newest message stays in view as messages arrive.
                mAdapter = new ChatReceviceMessage(getActivity(),chatDetailsList, TheZoneFragment.this);
                mLayoutManager = new LinearLayoutManager(getActivity());
                ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
                ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                recycler_chat.setLayoutManager(mLayoutManager);
                recycler_chat.setItemAnimator(new DefaultItemAnimator());
                mAdapter.notifyItemChanged(size);
                recycler_chat.setAdapter(mAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                zone_progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the latest message as the conversation summary under both users' Inbox nodes, then
     * stores the message itself through SendMsgData. Writing both sides lets checkUserThere find
     * the conversation from either user's inbox.
     */
    private void UpdateMessages(String txt_msg) {
        String inbox_node = "";
        // A key longer than two characters means a conversation is already known; the empty
        // default falls to the else branch, which creates one.
        if (msg_node.length() > 2) {
            Log.e("MSG node have data", String.valueOf(msg_node.length()));

            DatabaseReference obj = FirebaseDatabase.getInstance().getReference("Inbox").child(that_user_id).child(msg_node);
            // Each field is a separate write, and the summary is overwritten on every message, so
            // it holds only the latest text and time.
            obj.child("createdOn").setValue(ServerValue.TIMESTAMP);
            obj.child("commentText").setValue(txt_msg);
            obj.child("senderId").setValue(userId);
            obj.child("Id").setValue(msg_node);
            obj.child("recieverID").setValue(that_user_id);

            DatabaseReference obj1 = FirebaseDatabase.getInstance().getReference("Inbox").child(userId).child(msg_node);
            obj1.child("createdOn").setValue(ServerValue.TIMESTAMP);
            obj1.child("commentText").setValue(txt_msg);
            obj1.child("senderId").setValue(userId);
            obj1.child("Id").setValue(msg_node);
            obj1.child("recieverID").setValue(that_user_id);

            SendMsgData(msg_node, txt_msg);
        } else {
            Log.e("MSG node have no data", String.valueOf(msg_node.length()));
            // push() on the partner's inbox only mints the key. The same key is reused for the
            // user's own inbox and for the PersonalChat node, tying the three together.
            inbox_node = FirebaseDatabase.getInstance().getReference("Inbox").child(that_user_id).push().getKey();
            DatabaseReference obj = FirebaseDatabase.getInstance().getReference("Inbox").child(that_user_id).child(inbox_node);
            obj.child("createdOn").setValue(ServerValue.TIMESTAMP);
            obj.child("commentText").setValue(txt_msg);
            obj.child("senderId").setValue(userId);
            obj.child("recieverID").setValue(that_user_id);
            obj.child("id").setValue(inbox_node);
            DatabaseReference obj1 = FirebaseDatabase.getInstance().getReference("Inbox").child(userId).child(inbox_node);
            obj1.child("createdOn").setValue(ServerValue.TIMESTAMP);
            obj1.child("commentText").setValue(txt_msg);
            obj1.child("senderId").setValue(userId);
            obj1.child("recieverID").setValue(that_user_id);
            obj1.child("id").setValue(inbox_node);
            SendMsgData(inbox_node, txt_msg);
        }

    }

    /**
     * Appends the message to PersonalChat under inbox_node and notifies the partner. One second
     * later it adopts inbox_node as msg_node and reruns GetMsg, which is how a newly created
     * conversation starts being displayed.
     */
    private void SendMsgData(final String inbox_node, final String txt_msg) {
        // The token lookup runs independently of the chat write below. The notification takes the
        // sender's alias as its heading.
        FirebaseDatabase.getInstance().getReference().child("Users").child(that_user_id).child("fcmToken").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String usertoken = snapshot.getValue(String.class);
                Log.e("usertoken", String.valueOf(usertoken));
                Log.e("that_user_id", that_user_id);
                // A missing token arrives as null and is passed on to sendNotifications unchanged.
                sendNotifications(usertoken, preferences.getString("usr_alias", ""), txt_msg);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        final String msg_node = inbox_node;
        final DatabaseReference obj = FirebaseDatabase.getInstance().getReference("PersonalChat").child(msg_node).push();
        final String id = obj.getKey();

        Calendar nowTime = Calendar.getInstance();
        SimpleDateFormat timeSDF = new SimpleDateFormat("dd-MM-yyyy hh:mm:aa");
        String stime = timeSDF.format(nowTime.getTimeInMillis());
        java.sql.Timestamp time = null;
        try {
            time = new java.sql.Timestamp(timeSDF.parse(stime).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        HashMap<String, Object> result = new HashMap<>();
        // The server fills createdOn from its own clock in milliseconds, so message order does not
        // depend on device time.
        result.put("createdOn", ServerValue.TIMESTAMP);
        result.put("chatID", msg_node);
        result.put("id", id);
        result.put("commentText", txt_msg);
        result.put("userId", userId);
        obj.setValue(result);
        // GetMsg replaces both listeners, so repeated sends do not stack them. The notify call is
        // guarded because mAdapter stays null until a first snapshot has built it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                TheZoneFragment.this.msg_node = msg_node;
                Log.e("msg_node", String.valueOf(TheZoneFragment.this.msg_node));
                GetMsg(TheZoneFragment.this.msg_node);
                try {
                    mAdapter.notifyItemChanged(size);
                } catch (NullPointerException e) {

                }
            }
        }, 1000);

    }

    /**
     * Pushes one zone message with a server timestamp. Nothing is added locally; the zone
     * ChildEventListener delivers it back like any other message.
     */
    private void SendZoneMsg(final String txt_msg) {
        DatabaseReference obj = FirebaseDatabase.getInstance().getReference("TheZone").push();
        final String id = obj.getKey();

        Calendar nowTime = Calendar.getInstance();
        SimpleDateFormat timeSDF = new SimpleDateFormat("dd-MM-yyyy hh:mm:aa");
        String stime = timeSDF.format(nowTime.getTimeInMillis());

        HashMap<String, Object> result = new HashMap<>();
        result.put("createdOn", ServerValue.TIMESTAMP);
        result.put("id", id);
        result.put("commentText", txt_msg);
        result.put("userId", userId);
        obj.setValue(result);
       }

    /**
     * Opens a profile screen for a given user. stats equal to the string true stores the id as
     * that_mantor_id and opens MentorDetail; any other value stores it as that_user_id, the key
     * initUI reads to pick personal-chat mode, and opens SearchingDetail_Screen.
     */
    public void nextuser_Class(String user_id, String stats) {
        if (stats.equals("true")) {
            editor.putString("that_mantor_id", user_id);
            editor.commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);
        } else {
            editor.putString("that_user_id", user_id);
            editor.commit();
            addFragment(R.id.container, new SearchingDetail_Screen(), SearchingDetail_Screen.class.getSimpleName(), true);
        }

    }
    /**
     * Orders by createdOn ascending, oldest first; subtractExact throws ArithmeticException if the
     * difference overflows a long.
     */
    class Sortbytimme implements Comparator<ChatDetails> {

        @Override
        public int compare(ChatDetails t1, ChatDetails t2) {
            return (int) Math.subtractExact(t1.getCreatedOn(), t2.getCreatedOn());
        }
    }

    /**
     * Posts a data message with the given title and text to one device token through Retrofit,
     * asynchronously. A 200 response reads success from the body, any other code is only logged,
     * and transport failures are ignored.
     */
    public void sendNotifications(String usertoken, String title, String message) {
        Data data = new Data(title, message);
        NotificationSender sender = new NotificationSender(data, usertoken);

        apiService.sendNotifcation(sender).enqueue(new Callback<MyResponse>() {
            @Override
            public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                if (response.code() == 200) {
                    int success = response.body().success;
                } else {
                    Log.e("response-->", String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<MyResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sorts the given list in place, oldest createdOn first.
     */
    private void ZtoA(List<ChatDetails> data) {
        Collections.sort(data, new Comparator<ChatDetails>() {
            public int compare(ChatDetails objOne, ChatDetails objTwo) {
                mAdapter.notifyDataSetChanged();
                return (int) (objOne.getCreatedOn() - objTwo.getCreatedOn());
            }


        });
    }

    /**
     * Every resume rechecks whether the account is blocked, reading the user key under the same
     * trailing-space preference name.
     */
    @Override
    public void onResume() {
        super.onResume();
      String key=getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
        getUserprofile(key);
    MainActivity.call_zone();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Detaches the Firebase listeners so their callbacks stop rebuilding views that no longer
     * exist. The zone listener is removed through a new reference to TheZone, which Firebase
     * matches to the location it was added on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (zoneListener != null) {
            FirebaseDatabase.getInstance().getReference("TheZone").removeEventListener(zoneListener);
        }
        if (msgSizeListener != null) {
            msgSizeRef.removeEventListener(msgSizeListener);
        }
        if (msgListener != null) {
            msgRef.removeEventListener(msgListener);
        }
    }

    /**
     * Reads the user's record once. Only a status of exactly D opens the blocking dialog; a
     * missing status leaves the screen usable.
     */
    private void getUserprofile(String key) {
        Log.e("keyz", key);
        FirebaseDatabase.getInstance().getReference("Users").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("check_email",String.valueOf(dataSnapshot.child("address").getValue()));
                if (dataSnapshot.hasChild("status")) {
                    try {
                        String status = (String) dataSnapshot.child("status").getValue();
                        if (status.equals("D")) {
                            ShowWarning();
                        }
                    } catch (NullPointerException e) {

                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Reuses the single custom toast built in initUI: it swaps the text and shows it, and the OK
     * view cancels it early.
     */
    public void showToast(String localizedString) {
        txt.setText(localizedString);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }
    /**
     * Shows a non-cancelable blocking notice that back presses and outside taps do not close. Its
     * only button opens an email chooser with a prefilled subject and closes the dialog as it does
     * so.
     */
    private void ShowWarning() {
        warning_dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("You have been blocked")
                .setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setCancelable(false)
                .setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@brightway.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: BRIGHTWAY MOBILE APP");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setType("text/html");
                        // setPackage limits the send intent to one mail app package.
                        intent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(intent, "Send mail"));
                    }

                })
                .show();
    }

}
