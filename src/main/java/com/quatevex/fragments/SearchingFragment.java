/*
 * Lists onboarded users from the "Users" node of Firebase Realtime Database in a searchable
 * RecyclerView, and warns the signed-in user when their own record is marked blocked. initUI reads
 * the user key and the inbox-search flag from the "SHAREDPREF" preferences, then usersList
 * registers a live listener whose onDataChange refills the shared userDataList and rebuilds the
 * adapter; onDestroyView removes that listener. onResume checks the user's own status once and
 * binds an adapter over the same list. Typing in etSearch runs filter over userDataList, and
 * gotoClass opens a detail fragment for a chosen id.
 */
package com.quatevex.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.activities.MainActivity;
import com.quatevex.adapters.SearchUserAdapter;
import com.quatevex.retrofitmodels.UserData;
import com.quatevex.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SearchingFragment extends BaseFragment {

    RecyclerView recy_userlist;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Passed to every SearchUserAdapter built here; onDataChange clears and refills this same
     * list, and filter reads it as the unfiltered source.
     */
    public List<UserData> userDataList = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * Key of the signed-in user, read in initUI; onDataChange skips the user whose id equals it,
     * so nobody is listed to themselves.
     */
    String s_user_id = "";
    /**
     * True when the screen was opened from the inbox search; in that case only users whose ids are
     * in Constants.inboxuserlist are listed.
     */
    boolean from_inbox_search_btn = false;
    public EditText etSearch;
    ImageView search_filter;
    CardView filter_card;
    TextView no_user;
    SearchUserAdapter mAdapter;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    AlertDialog warning_dialog;
    RelativeLayout select_user_layout;
    /**
     * Kept so onDestroyView can remove the exact listener that usersList registered.
     */
    ValueEventListener users_listener;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        final View view = inflater.inflate(R.layout.fragment_searching, container, false);


        // shared preference
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        // A single editor reused by initUI, which applies the flag reset, and by gotoClass, which
        // commits the selected id.
        editor = preferences.edit();

        recy_userlist = view.findViewById(R.id.recy_userlist);
        search_filter = view.findViewById(R.id.search_filter);
        no_user = view.findViewById(R.id.no_user);
        filter_card = view.findViewById(R.id.filter_card);
        etSearch = view.findViewById(R.id.etSearch);


        recy_userlist.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        search_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_card.setVisibility(View.VISIBLE);
            }
        });

        // Returning false leaves the event unconsumed, so the list still scrolls and handles taps,
        // while any touch also hides the filter card.
        recy_userlist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                filter_card.setVisibility(View.GONE);

                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including deletions; an empty query matches every alias.
                filter(editable.toString());
            }
        });

        s_user_id = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");

        // The flag is copied into the field before the preference is reset below, so this fragment
        // keeps the inbox-only mode while the next opening starts with the default false.
        from_inbox_search_btn = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getBoolean("from_inbox_search_btn", false);
        if (from_inbox_search_btn) {
            editor.putBoolean("from_inbox_search_btn", false);
            editor.apply();

        }

        // Registers the users listener; s_user_id and from_inbox_search_btn must already be set
        // because onDataChange reads them.
        usersList();
        return view;
    }


    /**
     * Case-insensitive substring match on alias: with aliases "Dana" and "Leo", the query "AN"
     * lowercases to "an" and keeps only "Dana". The result goes to the adapter, while userDataList
     * keeps every user.
     */
    private void filter(String s) {
        List<UserData> filterList = new ArrayList<>();
        for (UserData item : userDataList) {
            if (item.getAlias().toLowerCase().contains(s.toLowerCase())) {
                filterList.add(item);
            }
        }

        // mAdapter is null until onResume or the first onDataChange builds one; the
        // NullPointerException raised by calling it then is caught, so early typing changes
        // nothing.
        try {
            mAdapter.filterList(filterList);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-time read of the user's own node that shows the blocked warning when its status is
        // "D".
        getUserprofile(getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", ""));
        MainActivity.call_users();

        // Built over userDataList with whatever it holds now, without applying the search text;
        // the next onDataChange replaces this adapter and reapplies the filter.
        mAdapter = new SearchUserAdapter(getActivity(), userDataList, SearchingFragment.this);
        // A vertical layout with reverse layout set, so position 0 is drawn at the bottom and
        // later items stack above it.
        mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

        recy_userlist.setLayoutManager(mLayoutManager);
        recy_userlist.setItemAnimator(new DefaultItemAnimator());
        recy_userlist.setAdapter(mAdapter);

    }

    /**
     * The listener stays registered until onDestroyView, so every change under "Users" rebuilds the
     * list and adapter, not just the first load. The non-cancelable progress dialog is closed on
     * data, on cancellation and on a thrown exception.
     */
    private void usersList() {
        try {


            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            FirebaseDatabase.getInstance().getReference("Users").addValueEventListener(users_listener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Cleared first because each callback carries the whole "Users" node, so
                    // appending would list everyone again.
                    userDataList.clear();

                    for (DataSnapshot usersnap : dataSnapshot.getChildren()) {
                        // String.valueOf turns a missing value into "null", so only a stored true,
                        // whether a boolean or the string "true", passes the check below.
                        String ss = String.valueOf(usersnap.child("isUserOnboarded").getValue());
                        Log.e("isUserOnboarded", ss);

                        String key = usersnap.getKey();
                        Log.e("node_key->", key);


                        if (ss.equals("true")) {
                            Log.e("node_key_true------>", key);
                            UserData userData = usersnap.getValue(UserData.class);
                            // Skips the signed-in user's own record. In inbox mode a user is kept
                            // only if its id is in Constants.inboxuserlist; a NullPointerException
                            // there, for example from a null list, drops that user.
                            if (!s_user_id.equals(userData.getId())) {
                                if (from_inbox_search_btn) {
                                    try {
                                        if (Constants.inboxuserlist.contains(userData.getId())) {
                                            userDataList.add(userData);
                                        }
                                    } catch (NullPointerException e) {
                                    }

                                } else {
                                    // Outside inbox mode, a user with a "status" child is kept
                                    // unless the status equals "D", the same value getUserprofile
                                    // treats as blocked. A null status throws and is caught, which
                                    // drops that user, while a user with no status child is always
                                    // kept.
                                    if (usersnap.hasChild("status")) {
                                        try {

                                            if (!userData.getStatus().equals("D")) {

                                                userDataList.add(userData);
                                            }

                                        } catch (NullPointerException e) {
                                        }
                                    } else {
                                        userDataList.add(userData);
                                    }
                                }
                            }
                        }

                    }

                    // The adapter is replaced rather than notified, so text already in etSearch is
                    // applied again to the new data.
                    try {
                        mAdapter = new SearchUserAdapter(getActivity(), userDataList, SearchingFragment.this);
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

                        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                        ((LinearLayoutManager) mLayoutManager).setReverseLayout(true);
                        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);

                        recy_userlist.setLayoutManager(mLayoutManager);
                        recy_userlist.setItemAnimator(new DefaultItemAnimator());
                        recy_userlist.setAdapter(mAdapter);
                        // Runs after setAdapter because filter hands its result to mAdapter, the
                        // adapter created just above.
                        filter(etSearch.getText().toString());
                        progressDialog.cancel();
                    } catch (NullPointerException e) {
                        progressDialog.cancel();

                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    progressDialog.cancel();
                }
            });
        } catch (Exception e) {
            progressDialog.cancel();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here stops later "Users" changes from rebuilding the adapter on a
        // destroyed view.
        FirebaseDatabase.getInstance().getReference("Users").removeEventListener(users_listener);
    }

    /**
     * Stores the chosen id under a mentor or user key with commit, which writes synchronously, so
     * the value is saved before the matching detail fragment is added to the container.
     */
    public void gotoClass(String id, boolean isMentor) {
        if (isMentor) {
            editor.putString("that_mantor_id", id).commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);
        } else {
            editor.putString("that_user_id", id).commit();
            addFragment(R.id.container, new SearchingDetail_Screen(), SearchingDetail_Screen.class.getSimpleName(), true);
        }

    }

    private void getUserprofile(String keyz) {

        Log.e("keyz", keyz);

        FirebaseDatabase firebaseInstance = FirebaseDatabase.getInstance();
        // Reads Users/<keyz> once; a single-value listener is dropped by Firebase after its first
        // result, so unlike usersList nothing needs removing.
        final DatabaseReference firebaseDatabase = firebaseInstance.getReference("Users").child(keyz);

        firebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String ss = String.valueOf(dataSnapshot.child("address").getValue());
                Log.e("check_email", ss);

                // A missing status or any value other than "D" shows nothing; a null value throws
                // inside the try and is ignored.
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

    private void ShowWarning() {
        // Not cancelable, so back presses and outside taps leave it open; only the button closes
        // it, because AlertDialog buttons dismiss the dialog. The field keeps a reference to the
        // shown dialog.
        warning_dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("You have been blocked")
                .setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setCancelable(false)
                .setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // An ACTION_SEND intent with a text/html type and a fixed package, shown
                        // through a chooser titled "Send mail"; the recipient and subject are
                        // prefilled and the body is empty.
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: JOY+ MOBILE APP");
                        email.putExtra(Intent.EXTRA_TEXT, "");
                        email.setType("text/html");
                        email.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(email, "Send mail"));

                    }
                })
                .show();

    }
}
