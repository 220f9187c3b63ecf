/*
 * Shows the signed-in user's inbox as a list of conversation partners, each row built from the
 * partner's profile. onResume first binds an adapter to the shared static list, then getInboxData
 * reads the user's Inbox node once and calls getThatUser for the other party of each entry. Each
 * lookup appends a row unless the partner has status "D" or mentorStatus "DISABLED". Two seconds
 * later the list is bound again and the progress bar is hidden. getUserprofile checks the current
 * user's own status and may open a blocking dialog. sendtoClass and goClass store a chosen partner
 * in SharedPreferences before opening another fragment.
 */
package com.quatevex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.adapters.InboxAdapter;
import com.quatevex.retrofitmodels.InboxData;
import com.quatevex.retrofitmodels.InboxResponse;
import com.quatevex.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class InboxFragment extends BaseFragment {

    ImageView back_img, search_img;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    InboxAdapter mAdapter;
    ProgressBar inbox_progress_bar;
    DatabaseReference mDatabase;
    /**
     * Static, so rows outlive this fragment instance; every adapter created here wraps this same
     * list object, which is why appending to it and calling filterList updates the screen.
     */
    public static List<InboxResponse> inboxResponseList = new ArrayList<>();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    InboxResponse inboxResponse;
    /**
     * Filled in initUI from the "UsersKey " preference; stays empty when that preference was never
     * written.
     */
    String userId = "";
    int size = 0;
    AlertDialog warning_dialog;
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.inbox_activity, group, false);

        back_img = (ImageView) view.findViewById(R.id.back_img);
        search_img = (ImageView) view.findViewById(R.id.search_img);
        inbox_progress_bar = (ProgressBar) view.findViewById(R.id.inbox_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The same file and key are read again in onResume for the profile check.
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        userId = preferences.getString("UsersKey ", "");

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackButtonFunctionality();
            }
        });

        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // flag is readable as soon as the next fragment opens.
                editor.putBoolean("from_inbox_search_btn", true);
                editor.apply();
                replaceFragment(R.id.container, new SearchingFragment(), SearchingFragment.class.getSimpleName(), true);
            }
        });

        // Stays visible until the delayed bind in getInboxData or a cancelled read hides it.
        inbox_progress_bar.setVisibility(View.VISIBLE);
        return view;
    }

    public void getInboxData() {

        // Emptied before every reload, since onResume calls this each time the fragment returns
        // and would otherwise repeat rows.
        inboxResponseList.clear();


        mDatabase = FirebaseDatabase.getInstance().getReference("Inbox").child(userId);
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()) {
                    InboxData inboxData = noteDataSnapshot.getValue(InboxData.class);
                    String recieverId = inboxData.getRecieverID();
                    String senderId = inboxData.getSenderId();
                    String commentText = inboxData.getCommentText();

                    // Each entry holds both ids, and the partner is whichever one is not the
                    // current user. For example, with userId "u1", sender "u2" and receiver "u1",
                    // the lookup is for "u2".
                    if (userId.equals(recieverId)) {
                        getThatUser(senderId, commentText);
                    } else {
                        getThatUser(recieverId, commentText);
                    }
                }
                // Give the per-user lookups time to fill the list before showing it
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The size is read once, 2000 ms after the inbox snapshot arrives; user
                        // lookups that answer later add their rows and announce them themselves.
                        size = inboxResponseList.size();
                        Log.e("list_size", String.valueOf(size));

                        // The search icon is offered only when at least one row has arrived.
                        if (size == 0) {
                            search_img.setVisibility(View.GONE);
                        } else {
                            search_img.setVisibility(View.VISIBLE);
                        }


                        mAdapter = new InboxAdapter(getActivity(), inboxResponseList, InboxFragment.this);
                        // With reverse layout the last list entry is drawn at the top, so the most
                        // recently added row is shown first.
                        mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
                        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
                        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        mAdapter.notifyItemChanged(size);
                        mAdapter.notifyDataSetChanged();
                        // Attaching this adapter replaces the one set in onResume; both wrap the
                        // same list.
                        recyclerView.setAdapter(mAdapter);
                        inbox_progress_bar.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure only the spinner is removed, so whatever the list holds is still
                // shown.
                inbox_progress_bar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Looks up one partner under Users and adds a row when the answer arrives. Answers can come
     * back in any order, so rows follow arrival order rather than inbox order. Both the shared
     * list and Constants.inboxuserlist are reset at each call, before the request is sent.
     */
    private void getThatUser(final String reciverId, final String text) {
        inboxResponseList.clear();
        Constants.inboxuserlist = new ArrayList<>();
        Constants.inboxuserlist.clear();


        FirebaseDatabase.getInstance().getReference("Users").child(reciverId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                InboxResponse inboxResponse1 = new InboxResponse();


                // String.valueOf turns a missing child into the text "null", so a profile without
                // an alias or picture still yields a row with that text.
                String username = String.valueOf(dataSnapshot.child("alias").getValue());
                String s_user_image;
                s_user_image = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                Log.e("username-->", username);
                try {




                    // Accounts with status "D" are skipped; a profile without a status node is
                    // handled the same way as any status other than "D".
                    if (dataSnapshot.hasChild("status")) {


                        String status = (String) dataSnapshot.child("status").getValue();
                        if (status.equals("D")) {

                            Log.e("status-->", status);


                        } else {
                            // A missing mentorStatus becomes "null", which passes the "DISABLED"
                            // check below.
                            String s_mentor_status = String.valueOf(dataSnapshot.child("mentorStatus").getValue());
                            Log.e("is_approved", s_mentor_status);


                            inboxResponse1.setMentorStatus(s_mentor_status);
                            Log.e("s_usr_img", s_user_image);
                            inboxResponse1.setCommentText(text);
                            inboxResponse1.setUserImage(s_user_image);
                            inboxResponse1.setUsername(username);
                            inboxResponse1.setReciverId(reciverId);

                            if (!s_mentor_status.equals("DISABLED")) {

                                // The row and partner id are added together, so the two lists stay
                                // the same length. filterList then shows the row without waiting
                                // for the two-second bind.
                                inboxResponseList.add(inboxResponse1);
                                Constants.inboxuserlist.add(reciverId);
                                // mAdapter exists here because onResume creates it before
                                // getInboxData starts these lookups.
                                mAdapter.filterList(inboxResponseList);
                                search_img.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        // Same row building as the branch above, for profiles that have no status
                        // node.
                        String s_mentor_status = String.valueOf(dataSnapshot.child("mentorStatus").getValue());
                        Log.e("is_approved", s_mentor_status);


                        inboxResponse1.setMentorStatus(s_mentor_status);
                        Log.e("s_usr_img", s_user_image);
                        inboxResponse1.setCommentText(text);
                        inboxResponse1.setUserImage(s_user_image);
                        inboxResponse1.setUsername(username);
                        inboxResponse1.setReciverId(reciverId);

                        if (!s_mentor_status.equals("DISABLED")) {

                            inboxResponseList.add(inboxResponse1);
                            Constants.inboxuserlist.add(reciverId);
                            mAdapter.filterList(inboxResponseList);
                            search_img.setVisibility(View.VISIBLE);

                        }


                    }
                } catch (NullPointerException npe) {
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed lookup hides the spinner but adds no row.
                inbox_progress_bar.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created before getInboxData runs, because the lookup callbacks call
        // filterList on it.
        mAdapter = new InboxAdapter(getActivity(), inboxResponseList, InboxFragment.this);
        mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.notifyItemChanged(size);
        mAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mAdapter);
        getInboxData();
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "SHAREDPREF", Context.MODE_PRIVATE);
        String userKey = prefs.getString("UsersKey ", "");

        // Runs alongside the inbox load; only its result can open the blocking dialog.
        getUserprofile(userKey);

    }

    /**
     * Saves the chosen partner's id, name, image and mentor status under fixed keys, then replaces
     * the container with TheZoneFragment and adds the step to the back stack. Setting "from_inbox"
     * marks where the navigation started.
     */
    public void sendtoClass(String userId, String userName, String userImage, String status) {

        editor.putString("that_user_img", userImage);
        editor.putString("that_user_name", userName);
        editor.putString("that_user_id", userId);
        editor.putString("mentor_status", status);
        editor.putBoolean("from_inbox", true);
        editor.apply();
        replaceFragment(R.id.container, new TheZoneFragment(), TheZoneFragment.class.getSimpleName(), true);

    }

    /**
     * Reads the current user's profile once. Only a status of "D" leads to ShowWarning; any other
     * status, or none, does nothing.
     */
    private void getUserprofile(String userKey) {
        Log.e("keyz", userKey);
        FirebaseDatabase.getInstance().getReference("Users").child(userKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String mEmail = String.valueOf(dataSnapshot.child("email").getValue());

                if (dataSnapshot.hasChild("status")) {
                    try {
                        String status = (String) dataSnapshot.child("status").getValue();
                        if (status.equals("D")) {
                            ShowWarning();

                        }
                    } catch (NullPointerException npe) {
                    }
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });
    }

    /**
     * The dialog cannot be cancelled, and Ok builds and shows a fresh copy of it. The only other
     * action is ContactUs, which starts a mail intent while the dialog stays in place.
     */
    private void ShowWarning() {
        warning_dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("You have been blocked")
                .setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowWarning();
                    }
                }).setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Prepares an ACTION_SEND intent with a fixed recipient and subject and an
                        // empty body. It is limited to one mail package and shown through a
                        // chooser.
                        Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                "support@mailhost.example"
                        });
                        intent.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: JOY+ MOBILE APP");
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setType("text/html");
                        intent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(intent, "Send mail"));

                    }
                }).show();


    }

    /**
     * Matches usernames by case-insensitive substring. For example, "An" keeps "Joanne" and drops
     * "Bob", and empty text keeps every row. Matches go into a new list, so the shared list is
     * left unchanged.
     */
    private void filter(String text) {
        List<InboxResponse> filteredList = new ArrayList<>();
        for (InboxResponse item : inboxResponseList) {
            if (item.getUsername().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        mAdapter.filterList(filteredList);
    }

    public void goClass(String reciverId, String userName, String userImage, String status) {
        // A partner with status "APPROVED" opens MentorDetail with the id saved under
        // "that_mantor_id". Any other status opens SearchingDetail_Screen with the id saved under
        // "that_user_id".
        if (status.equals("APPROVED")) {
            editor.putString("that_mantor_id", reciverId);
            // commit writes synchronously, so the id is stored before the next fragment is added
            // on top of this one.
            editor.commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);
        } else {
            editor.putString("that_user_id", reciverId);
            editor.commit();
            addFragment(R.id.container, new SearchingDetail_Screen(), SearchingDetail_Screen.class.getSimpleName(), true);
        }

    }
}
