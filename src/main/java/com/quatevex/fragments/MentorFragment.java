/*
 * Shows a searchable, sortable list of approved mentors read live from the Firebase "Users" node,
 * plus one randomly chosen featured mentor card. initUI binds the views, wires the sort, search
 * and apply controls, builds the adapter over the shared userDataList and then calls getmentor.
 * The listener that getmentor registers refills that same list on every change and applies the
 * current search text again. filter, AtoZ and ZtoA all work on userDataList and pass a filtered
 * copy to the adapter through filterList. onResume checks the stored user's own record for a
 * blocked status and sets the apply button from the stored mentor status, and onDestroyView
 * removes the list listener.
 */
package com.quatevex.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.activities.ApplyMentor;
import com.quatevex.activities.MainActivity;
import com.quatevex.adapters.MentorAdapter;
import com.quatevex.retrofitmodels.UserData;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.logging.Handler;

public class MentorFragment extends BaseFragment {

    CardView mentor_filter_card;
    MentorAdapter mAdapter;
    RelativeLayout select_user_layout;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mentor_recy_userlist;
    ImageView mentor_search_filter, youtube_img;
    TextView id_az_txt, filter_name, filter_industry, filter_location, mentor_city, id_title, id_post, apply_txt;
    public EditText mentor_et_search;
    ProgressBar progress_bar;
    /**
     * Full, unfiltered mentor list, passed to every MentorAdapter this fragment builds. The
     * Firebase callback clears and refills it, and AtoZ and ZtoA sort it in place; search results
     * are separate copies made in filter.
     */
    public List<UserData> userDataList = new ArrayList<>();
    CircleImageView img_user;
    /**
     * user_id is read from preferences in initUI. select_mentor_id and select_mentor_url stay null
     * until the first data callback picks a featured mentor.
     */
    String user_id = "", select_mentor_id, select_mentor_url;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Handler handler;
    Random random = new Random();
    String select_video_id = "";
    AlertDialog warning_dialog;
    /**
     * Kept so that onDestroyView can remove this exact listener instance from the "Users"
     * reference.
     */
    ValueEventListener users_listener;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mentor, container,
                false);
        apply_txt = view.findViewById(R.id.apply_txt);
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        mentor_search_filter = view.findViewById(R.id.mentor_search_filter);
        youtube_img = view.findViewById(R.id.youtube_img);
        id_az_txt = view.findViewById(R.id.id_az_txt);
        filter_name = view.findViewById(R.id.filter_name);
        filter_industry = view.findViewById(R.id.filter_industry);
        filter_location = view.findViewById(R.id.filter_location);
        mentor_filter_card = view.findViewById(R.id.mentor_filter_card);
        select_user_layout = view.findViewById(R.id.select_user_layout);
        mentor_recy_userlist = view.findViewById(R.id.mentor_recy_userlist);
        mentor_et_search = view.findViewById(R.id.mentor_et_search);
        progress_bar = view.findViewById(R.id.progress_bar);
        img_user = view.findViewById(R.id.img_user);

        mentor_city = view.findViewById(R.id.mentor_city);
        id_title = view.findViewById(R.id.id_title);
        id_post = view.findViewById(R.id.id_post);

        SharedPreferences share =   getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        // The key "UsersKey " includes its trailing space and must match exactly the key read in
        // onResume, or the lookup returns the empty default.
        user_id = share.getString("UsersKey ", "");
        // Any scroll movement or scroll state change hides the soft keyboard opened by the search
        // field.
        mentor_recy_userlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mentor_et_search.getWindowToken(), 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mentor_et_search.getWindowToken(), 0);
            }
        });

        // Each of the three field tabs highlights itself, greys the other two and sorts by its
        // field in the direction shown on id_az_txt. If that label matches neither arrow text, no
        // sort happens, but the filter card still closes.
        filter_name.setOnClickListener(view1 -> {

            filter_name.setTextColor(getResources().getColor(R.color.black));
            filter_industry.setTextColor(getResources().getColor(R.color.gray));
            filter_location.setTextColor(getResources().getColor(R.color.gray));
            filter_name.setBackground(getResources().getDrawable(R.drawable.btn_white_background));
            filter_industry.setBackground(getResources().getDrawable(R.drawable.white_background));
            filter_location.setBackground(getResources().getDrawable(R.drawable.white_background));
            String text_value = id_az_txt.getText().toString().trim();
            // The id_az_txt label is the only record of the sort direction, so these strings must
            // stay identical to the ones its click handler sets.
            if (text_value.equalsIgnoreCase("A - Z ↓")) {
                AtoZ("name");
            } else if (text_value.equalsIgnoreCase("Z - A ↑")) {
                ZtoA("name");
            }
            mentor_filter_card.setVisibility(View.GONE);

        });
        filter_industry.setOnClickListener(view12 -> {

            filter_name.setTextColor(getResources().getColor(R.color.gray));
            filter_industry.setTextColor(getResources().getColor(R.color.black));
            filter_location.setTextColor(getResources().getColor(R.color.gray));
            filter_name.setBackground(getResources().getDrawable(R.drawable.white_background));
            filter_industry.setBackground(getResources().getDrawable(R.drawable.btn_white_background));
            filter_location.setBackground(getResources().getDrawable(R.drawable.white_background));
            String text_value = id_az_txt.getText().toString().trim();
            if (text_value.equalsIgnoreCase("A - Z ↓")) {
                AtoZ("industry");
            } else if (text_value.equalsIgnoreCase("Z - A ↑")) {
                ZtoA("industry");
            }
            mentor_filter_card.setVisibility(View.GONE);

        });
        filter_location.setOnClickListener(view13 -> {

            filter_name.setTextColor(getResources().getColor(R.color.gray));
            filter_industry.setTextColor(getResources().getColor(R.color.gray));
            filter_location.setTextColor(getResources().getColor(R.color.black));
            filter_name.setBackground(getResources().getDrawable(R.drawable.white_background));
            filter_industry.setBackground(getResources().getDrawable(R.drawable.white_background));
            filter_location.setBackground(getResources().getDrawable(R.drawable.btn_white_background));
            String text_value = id_az_txt.getText().toString().trim();
            if (text_value.equalsIgnoreCase("A - Z ↓")) {
                AtoZ("location");
            } else if (text_value.equalsIgnoreCase("Z - A ↑")) {
                ZtoA("location");
            }
            mentor_filter_card.setVisibility(View.GONE);

        });

        // Opens the detail fragment for the featured mentor. Before the first data callback
        // select_mentor_id is still null, and that null is what gets stored.
        select_user_layout.setOnClickListener(view14 -> {
            editor.putString("that_mantor_id", select_mentor_id);
            editor.commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);
        });
        mentor_search_filter.setOnClickListener(view15 -> mentor_filter_card.setVisibility(View.VISIBLE));
        // Returning false lets the touch continue to the RecyclerView, so scrolling still works
        // while the filter card closes.
        mentor_recy_userlist.setOnTouchListener((view16, motionEvent) -> {

            mentor_filter_card.setVisibility(View.GONE);
            return false;
        });

        apply_txt.setOnClickListener(v -> {
            Intent intent=new Intent(getActivity(), ApplyMentor.class);
            getActivity().startActivity(intent);
        });


        // Only afterTextChanged acts, so every edit reruns filter over the full list.
        mentor_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Only flips the label. The list is not sorted again until one of the field tabs is
        // tapped.
        id_az_txt.setOnClickListener(view17 -> {
            String text_value = id_az_txt.getText().toString().trim();
            if (text_value.equalsIgnoreCase("A - Z ↓")) {
                id_az_txt.setText("Z - A ↑");
            } else if (text_value.equalsIgnoreCase("Z - A ↑")) {
                id_az_txt.setText("A - Z ↓");
            }
        });

        // This first adapter wraps a still-empty list, and each data callback replaces it with a
        // new one.
        mAdapter = new MentorAdapter(getActivity(), userDataList, MentorFragment.this);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        mentor_recy_userlist.setLayoutManager(mLayoutManager);
        mentor_recy_userlist.setItemAnimator(new DefaultItemAnimator());
        mentor_recy_userlist.setAdapter(mAdapter);

        getmentor();
        return view;
    }

    /**
     * Shows the progress bar, then attaches a persistent listener to "Users". An exception while
     * registering only hides the progress bar again.
     */
    private void getmentor() {
        try {
            progress_bar.setVisibility(View.VISIBLE);

            DatabaseReference database = FirebaseDatabase.getInstance().getReference("Users");
            // This listener stays registered until onDestroyView, so every change under "Users"
            // rebuilds the list, picks a new featured mentor and replaces the adapter.
            database.addValueEventListener(users_listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot value_snapshot) {
                    // Clearing first keeps repeated callbacks from appending duplicates to the
                    // list.
                    userDataList.clear();
                    for (DataSnapshot snapshot : value_snapshot.getChildren()) {
                        // String.valueOf turns a missing child into "null". Only a stored true,
                        // whether boolean or string, gives "true", so records without the flag are
                        // skipped.
                        String isUserOnboard = String.valueOf(snapshot.child("isUserOnboarded").getValue());
                        Log.e("isUserOnboarded", isUserOnboard);
                        String node_key = snapshot.getKey();
                        Log.e("node_key->", node_key);
                        if (isUserOnboard.equals("true")) {
                            Log.e("node_key_true------>", node_key);
                            UserData data = snapshot.getValue(UserData.class);
                            // The stored user's own record is listed whenever it is approved,
                            // whatever its status. Other approved records are also dropped when
                            // their status is "D".
                            if (user_id.equals(data.getId())) {
                                if (data.getMentorStatus().equals("APPROVED")) {
                                    Log.e("alias->", data.getAlias());
                                    userDataList.add(data);
                                }
                            } else {
                                if (data.getMentorStatus().equals("APPROVED")) {
                                    Log.e("alias->", data.getAlias());
                                    // If the status child exists but getStatus returns null,
                                    // equals throws. The catch swallows that, so the record is
                                    // left out without any log.
                                    if (snapshot.hasChild("status")) {
                                        try {
                                            String status = data.getStatus();
                                            if (status.equals("D")) {

                                            } else {
                                                userDataList.add(data);
                                            }
                                        } catch (NullPointerException e) {
                                        }
                                    } else {
                                        userDataList.add(data);
                                    }
                                }
                            }
                        }
                    }

                    try {
                        int size = userDataList.size();
                        // Feature a random mentor, if there is one
                        if (size > 0) {
                            // nextInt(size) returns 0 to size-1, for example 0 to 4 when five
                            // mentors qualify, so the index is always in range.
                            int index = random.nextInt(size);
                            select_mentor_id = userDataList.get(index).getId();
                            select_mentor_url = userDataList.get(index).getYouTubeUrl();
                            id_title.setText(userDataList.get(index).getAlias());
                            id_post.setText(userDataList.get(index).getJobTitle());
                            mentor_city.setText(userDataList.get(index).getCityState());
                            try {
                                // Builds a thumbnail address on YouTube's image host from the
                                // video id that Constants.getVideoIdFromUrl extracts. If that call
                                // throws ArrayIndexOutOfBoundsException, the thumbnail keeps
                                // whatever image it had.
                                String img_url = "http://img.youtube.com/vi/" + Constants.getVideoIdFromUrl(select_mentor_url) + "/2.jpg";
                                Glide.with(getActivity()).load(img_url).into(youtube_img);
                            } catch (ArrayIndexOutOfBoundsException e) {
                            }
                            Glide.with(getActivity()).load(userDataList.get(index).getProfilePicUrl()).into(img_user);
                        }
                    } catch (NullPointerException e) {
                    }

                    try {
                        // A new adapter is built over the same userDataList; the current search is
                        // applied to it again below.
                        mAdapter = new MentorAdapter(getActivity(), userDataList, MentorFragment.this);
                        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
                        ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
                        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                    } catch (NullPointerException e) {
                    }
                    // The layout manager, animator and adapter are set on the RecyclerView again
                    // on each callback, so it always shows the newest adapter.
                    mentor_recy_userlist.setLayoutManager(mLayoutManager);
                    mentor_recy_userlist.setItemAnimator(new DefaultItemAnimator());
                    mentor_recy_userlist.setAdapter(mAdapter);
                    // Must run after setAdapter, or the new adapter would show the full list and
                    // ignore text already typed in the search field.
                    filter(mentor_et_search.getText().toString());

                    progress_bar.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a cancelled read the list and the featured card keep their last contents;
                    // only the spinner is hidden.
                    progress_bar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring match on alias, job title or city. For example, "dev" keeps a
     * mentor whose job title is "Developer", and empty text keeps everyone because contains("") is
     * true. userDataList itself is never changed here.
     */
    private void filter(String text) {
        List<UserData> filterdNames = new ArrayList<>();

        for (UserData s : userDataList) {
            //if the existing elements contains the search input
            if (s.getAlias().toLowerCase().contains(text.toLowerCase()) || s.getJobTitle().toLowerCase().contains(text.toLowerCase()) || s.getCityState().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }

        }
        // The adapter receives a new list each time, in the same order as userDataList, so a sort
        // done just before carries through.
        mAdapter.filterList(filterdNames);
    }

    @Override
    public void onResume() {
        // Every resume reads the user's profile again and calls the static
        // MainActivity.call_mentor, so both run on each return to this fragment, not just the
        // first.
        super.onResume();

        String key = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");

        getUserprofile(key);
        MainActivity.call_mentor();
        try {
            // The mentor status comes from preferences rather than from the database, so the label
            // reflects whatever value was last saved there.
            String is_request = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("usr_mentorStatus", "");
            Log.e("is_request", is_request);
            // REQUESTED and APPROVED show "Edit", REJECTED shows "Apply" and DISABLED hides the
            // button. Any other value, including an empty one, leaves the label from the layout.
            // Nothing shown here makes the button visible again once hidden.
            if (is_request.equals("REQUESTED")) {
                apply_txt.setText("Edit");
            } else if (is_request.equals("APPROVED")) {
                apply_txt.setText("Edit");
            }else if (is_request.equals("REJECTED")) {
                apply_txt.setText("Apply");
            }else if (is_request.equals("DISABLED")) {
                apply_txt.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal, later database changes would keep calling onDataChange and
        // updating views of a destroyed layout.
        FirebaseDatabase.getInstance().getReference("Users").removeEventListener(users_listener);
    }

    /**
     * Sorts userDataList in place, ascending on the lowercased field; any check_value other than
     * "name" or "industry" sorts by city. The current search is then applied again to the sorted list.
     */
    private void AtoZ(String check_value) {
        // Called from the field tabs when the label reads ascending. Lowercasing makes "ann" and
        // "Bob" sort as ann, Bob instead of placing capitals first.
        Collections.sort(userDataList, new Comparator<UserData>() {
            @Override
            public int compare(UserData h1, UserData h2) {
                mAdapter.notifyDataSetChanged();
                if (check_value.equals("name")) {
                    return h1.getAlias().toLowerCase().compareTo(h2.getAlias().toLowerCase());
                } else if (check_value.equals("industry")) {
                    return h1.getJobTitle().toLowerCase().compareTo(h2.getJobTitle().toLowerCase());
                } else {
                    return h1.getCityState().toLowerCase().compareTo(h2.getCityState().toLowerCase());
                }
            }
        });
        filter(mentor_et_search.getText().toString());
    }

    /**
     * Mirrors AtoZ with h1 and h2 swapped, giving descending order: for example "Bob" and "ann"
     * stay Bob, ann. A check_value other than "name" or "industry" sorts by city, and the current
     * search is applied again afterwards.
     */
    private void ZtoA(String check_value) {
        Collections.sort(userDataList, new Comparator<UserData>() {
            @Override
            public int compare(UserData h1, UserData h2) {
                mAdapter.notifyDataSetChanged();
                if (check_value.equals("name")) {
                    return h2.getAlias().toLowerCase().compareTo(h1.getAlias().toLowerCase());
                } else if (check_value.equals("industry")) {
                    return h2.getJobTitle().toLowerCase().compareTo(h1.getJobTitle().toLowerCase());
                } else {
                    return h2.getCityState().toLowerCase().compareTo(h1.getCityState().toLowerCase());
                }
            }
        });
        filter(mentor_et_search.getText().toString());
    }

    /**
     * Public, and MentorAdapter is given this fragment, so the adapter can open a mentor's detail
     * through it. commit() writes synchronously, so the id is stored before the detail fragment is
     * added.
     */
    public void nextClass(String mentor_id) {
        editor.putString("that_mantor_id", mentor_id);
        editor.commit();
        addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);
    }


    /**
     * One-time read of the stored user's own record. The address is only logged, and the only
     * action taken is showing the blocked dialog when status is "D".
     */
    private void getUserprofile(String key) {
        Log.e("keyz", key);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users").child(key);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String address = String.valueOf(snapshot.child("address").getValue());
                Log.e("check_email", address);


                // a status of "D" marks a blocked user
                if (snapshot.hasChild("status")) {
                    try {
                        // A status child with a null value makes equals throw. The catch treats
                        // that as not blocked.
                        String status = (String) snapshot.child("status").getValue();
                        if (status.equals("D")) {
                            ShowWarning();
                        }
                    } catch (NullPointerException e) {
                    }
                }


            }

            // A failed read does nothing, so no warning is shown in that case.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Builds and shows a dialog that can't be cancelled by back or an outside tap, and keeps it in
     * warning_dialog. Its single button opens a mail chooser.
     */
    private void ShowWarning() {
        warning_dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("You have been blocked").setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setCancelable(false)
                .setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_SEND with a fixed recipient and subject and an empty body.
                        // setPackage limits the intent to one mail app package, and the chooser
                        // offers only matching targets.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: JOY+ MOBILE APP");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        emailIntent.setType("text/html");
                        emailIntent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(emailIntent, "Send mail"));
                    }
                })
                .show();
    }

}
