/*
 * Shows the signed-in user's profile header and two grids of that user's own Gratitude and Vision
 * posts from Firebase, plus a countdown until the zone window ends. On resume, cached values from
 * the SHAREDPREF preferences appear first. A single read of Users/<key> then replaces them and
 * sets the static posted and zone flags, which decide whether getzoneTime and printDifference run.
 * A change under CheckedVision rebuilds Constants.checkedList and re-attaches the posts listener,
 * which refills both lists and rebuilds the adapters; onPause removes both listeners. Taps open
 * other screens by writing keys to the same preferences and adding a fragment.
 */
package com.quatevex.fragments;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.activities.CreatePost;
import com.quatevex.activities.MainActivity;
import com.quatevex.activities.ProfileActivity;
import com.quatevex.adapters.GratitudeAdapter;
import com.quatevex.adapters.VisionAdapter;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.utils.Constants;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The fields below are shared between the click handlers and the Firebase callbacks, so a callback
 * updates whichever views initUI found.
 */
public class GratVisionFragment extends BaseFragment {
    public RelativeLayout wing_animation_layout;
    ImageView select_image,create_btn,official_tag;
    ImageView img_user;
    LinearLayout vision_layout,gratitude_layout;
    TextView edit_profile;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView gratitude_recycler,vision_recycler;
    TextView gratitude_txt,vision_txt;
    /**
     * Which tab is shown, "gratitude" or "vision"; the tab clicks set it, create_btn sends it to
     * CreatePost, and the posts callback picks the matching count for count_txt.
     */
    String type = "gratitude";
    /**
     * Per-tab post counts, reset to 0 and recounted on every posts callback; a tab click shows the
     * last value counted.
     */
    int g_count=0;
    int v_count=0;
    TextView gratitude_post_view,vision_post_view;
    TextView wing_zone_time;
    ProgressBar time_progressbar;
    /**
     * One editor from the SHAREDPREF preferences, created in initUI and reused by every write in
     * this fragment.
     */
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    TextView id_title,id_post,location,id_description,count_txt;
    GratitudeVision gratitude;
    GratitudeVision vision;
    GratitudeAdapter mAdapter;
    VisionAdapter adapter;
    /**
     * Static, so there is one value per process, not per fragment. getUserprofile sets all three
     * from the database, getzoneTime replaces the vision flag from preferences, and setAnimation
     * replaces the zone flag; the plus_layout click, getzoneTime and showAnimation read them.
     */
    public static boolean b_isGratitudePosted,b_isVisionPosted,b_isZoneEnabled;
    /**
     * Size of the gratitude list, taken just before the list is reversed in the posts callback.
     */
    int g_size;
    public RelativeLayout plus_layout;
    SimpleDateFormat simpleDateFormat;
    Calendar calendar;
    /**
     * Empty until getUserprofile reads mentorStatus, then "true" only for "APPROVED" and "false"
     * otherwise; gotoClass and postDetails pass it on.
     */
    String isusr_mentor="";
    public LottieAnimationView wing_lottie_animation;
    Random random = new Random();
    /**
     * Filled only by the posts callback, and only with this user's posts; the adapters are built
     * over these same list objects.
     */
    public List<GratitudeVision> gratitudeList = new ArrayList<>();
    public List<GratitudeVision> visionList = new ArrayList<>();
    int v_size=0;
    Toast toast;
    TextView txt,txt_ok;
    /**
     * Column count for both grids.
     */
    int numberOfColumns = 2;
    AlertDialog warning_dialog;
    boolean is_post_private;
    ProgressDialog progressDialog;
    /**
     * Key of the signed-in user, read from preferences at the end of initUI. Every Firebase path
     * here and both listener removals in onPause use it, so it must not change between adding and
     * removing a listener.
     */
    String s_user_key = "";
    /**
     * The listeners getCheckedPostsList and GratitudesAndVision keep attached, removed before
     * they are added again and when the fragment pauses.
     */
    ValueEventListener checkedListener, postsListener;
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is returned rather than attached to container, as a fragment's view must be.
        View view = inflater.inflate(R.layout.fragment_wing, container, false);
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Formats the current time in getzoneTime; printDifference parses both of its strings with
        // this same pattern, so the two must stay equal.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        calendar = Calendar.getInstance();
        select_image = view.findViewById(R.id.select_image);
        official_tag = view.findViewById(R.id.official_tag);
        gratitude_txt = view.findViewById(R.id.gratitude_txt);
        vision_txt = view.findViewById(R.id.vision_txt);
        id_title = view.findViewById(R.id.id_title);
        id_post = view.findViewById(R.id.id_post);
        location = view.findViewById(R.id.location);
        id_description = view.findViewById(R.id.id_description);
        edit_profile = view.findViewById(R.id.edit_profile);
        count_txt = view.findViewById(R.id.count_txt);
        gratitude_recycler = view.findViewById(R.id.gratitude_recycler);
        vision_recycler = view.findViewById(R.id.vision_recycler);
        time_progressbar = view.findViewById(R.id.time_progressbar);
        wing_animation_layout = view.findViewById(R.id.wing_animation_layout);
        wing_lottie_animation = view.findViewById(R.id.wing_lottie_animation);
        // Sets speed and progress, then stops the view, so nothing plays until showAnimation picks
        // a file and calls playAnimation.
        wing_lottie_animation.setSpeed(1.0f);
        wing_lottie_animation.setProgress((float) 50.0);
        wing_lottie_animation.cancelAnimation();
        plus_layout = view.findViewById(R.id.plus_layout);

        select_image = view.findViewById(R.id.select_image);
        create_btn = view.findViewById(R.id.create_btn);
        img_user = view.findViewById(R.id.img_user);
        vision_layout = view.findViewById(R.id.vision_layout);
        gratitude_layout = view.findViewById(R.id.gratitude_layout);
        vision_post_view = view.findViewById(R.id.vision_post_view);
        gratitude_post_view = view.findViewById(R.id.gratitude_post_view);
        wing_zone_time = view.findViewById(R.id.wing_zone_time);
        // The inflated toast layout supplies txt and txt_ok, which showToast fills and wires on
        // each call.
        View toast_layout = inflater.inflate(R.layout.tost, (ViewGroup) view.findViewById(R.id.toast_layout_root));
        txt = toast_layout.findViewById(R.id.txt);
        txt_ok = toast_layout.findViewById(R.id.txt_ok);

        // Built from the application context that FacebookSdk returns, not from the activity. It
        // is placed across the top for a long duration, with the custom layout as its view.
        toast = new Toast(FacebookSdk.getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toast_layout);
        // The picture and the name both open the user's own detail screen. The screen depends on
        // isusr_mentor, so a tap before getUserprofile has set it takes the non-mentor path.
        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoClass(s_user_key,isusr_mentor);
            }
        });
        id_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoClass(s_user_key,isusr_mentor);
            }
        });
        // Shows the hint only while the zone is not enabled; with the flag set, this click does
        // nothing here.
        plus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!b_isZoneEnabled)
                {
                    showToast("Post a Gratitude and a Vision to enter.");
                }

            }
        });
        // Switches to the Gratitude tab. The selected label turns white and the other golden, the
        // matching grid shows, and type and the count text follow, using the count from the last
        // posts callback.
        gratitude_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vision_txt.setTextColor(getResources().getColor(R.color.golden));
                gratitude_txt.setTextColor(getResources().getColor(R.color.white));
                select_image.setImageResource(android.R.color.transparent);

                vision_layout.setVisibility(View.GONE);
                gratitude_layout.setVisibility(View.VISIBLE);

                type = "gratitude";
                select_image.setBackground(getResources().getDrawable(R.drawable.gratitude_background));
                count_txt.setText(String.valueOf(g_count) + " Gratitudes");
            }
        });
        // Same switch for the Vision tab, with the vision grid, background and count.
        vision_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vision_txt.setTextColor(getResources().getColor(R.color.white));
                gratitude_txt.setTextColor(getResources().getColor(R.color.golden));
                type = "vision";

                vision_layout.setVisibility(View.VISIBLE);
                gratitude_layout.setVisibility(View.GONE);
                select_image.setImageResource(android.R.color.transparent);
                select_image.setBackground(getResources().getDrawable(R.drawable.vision_background));

                count_txt.setText(String.valueOf(v_count) + " Visons");
            }
        });
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), ProfileActivity.class);
                getActivity().startActivity(i);

            }
        });
        // CreatePost gets the current tab as the "title" extra, lowercase "gratitude" or "vision",
        // and editable set to false.
        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), CreatePost.class);
                intent.putExtra("title",type);
                intent.putExtra("editable", false);
                startActivity(intent);
            }
        });

        /**Gratitude and Vision */

        Collections.reverse(gratitudeList);
        // The adapters start over the shared lists, which are empty on first creation, and also
        // receive this fragment. GratitudesAndVision later replaces them with new adapters over
        // the refilled lists.
        mAdapter = new GratitudeAdapter(getActivity(), gratitudeList,this);
        // Two-column vertical grid; GridLayoutManager extends LinearLayoutManager, so the casts
        // below hold.
        mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        gratitude_recycler.setLayoutManager(mLayoutManager);
        gratitude_recycler.setAdapter(mAdapter);
        mAdapter.notifyItemChanged(g_size);
        mAdapter.notifyDataSetChanged();

        Collections.reverse(visionList);
        adapter = new VisionAdapter(getActivity(), visionList,this);
        mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        vision_recycler.setLayoutManager(mLayoutManager);
        vision_recycler.setAdapter(adapter);
        adapter.notifyItemChanged(v_size);
        adapter.notifyDataSetChanged();

        // Read last in initUI, yet needed by onResume, where both listeners and the profile read
        // are keyed on it.
        s_user_key = getActivity().getSharedPreferences("SHAREDPREF",Context.MODE_PRIVATE).getString("UsersKey ","");

        return view;
    }

    @Override
    public void onResume()
    {
        // Order matters here: getCheckedPostsList creates progressDialog before getUserprofile
        // runs, and getUserprofile's onCancelled cancels that dialog.
        super.onResume();
        MainActivity.call_gratitude_vision();
        getCheckedPostsList();
        Log.e("onresume-->1","onresume");
        try {

            // Cached values show at once, and getUserprofile overwrites them when its read
            // returns. A NullPointerException here is caught, and the remaining fields keep their
            // old text.
            id_title.setText(preferences.getString("usr_name", ""));
            id_post.setText(preferences.getString("usr_jobTitle", ""));
            id_description.setText(preferences.getString("usr_myMantra", ""));
            location.setText(preferences.getString("usr_cityState", ""));
        }catch (NullPointerException e)
        {

        }
        try {
            // Loads the cached picture URL with a placeholder; getUserprofile later reloads the
            // picture from the database URL without caching.
            Glide.with(getActivity())
                    .load(String.valueOf(preferences.getString("usr_profilePicUrl", "")))
                    .placeholder(R.drawable.placeholder).into(img_user);
        }catch (NullPointerException e)
        {

        }
        getUserprofile(s_user_key);
    }

    @Override
    public void onPause()
    {
        // Removes both listeners from the same paths they were added on. Otherwise they stay
        // attached and keep touching this fragment's views while it is paused.
        super.onPause();
        if (checkedListener != null)
            FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("CheckedVision").removeEventListener(checkedListener);
        if (postsListener != null)
            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").removeEventListener(postsListener);
    }

    /**User Profile*/

    private void getUserprofile(String userKey) {

        // One-time read of Users/<key>. Nothing here listens for later changes, so these values
        // refresh only on the next onResume.
        Log.e("keyz",userKey);
        FirebaseDatabase.getInstance().getReference("Users").child(userKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.e("check_email", String.valueOf(dataSnapshot.child("address").getValue()));
                // A status of "D" blocks the user: ShowWarning hides the create button and shows a
                // dialog that can't be dismissed. Any other status, or none, changes nothing here.
                if (dataSnapshot.hasChild("status"))
                {
                    try {
                        String s_userstatus = (String) dataSnapshot.child("status").getValue();
                        if (s_userstatus.equals("D"))
                        {
                            ShowWarning();
                        }

                    }catch (NullPointerException e)
                    {

                    }
                }
                try {
                    // String.valueOf turns a missing child into the text "null".
                    id_title.setText(String.valueOf(dataSnapshot.child("alias").getValue()));
                    id_post.setText(String.valueOf(dataSnapshot.child("jobTitle").getValue()));
                    id_description.setText(String.valueOf(dataSnapshot.child("myMantra").getValue()));
                    location.setText(String.valueOf(dataSnapshot.child("cityState").getValue()));
                    // Stored as the text of the database value, so a missing flag is saved as
                    // "null".
                    String isPostPrivate = String.valueOf(dataSnapshot.child("isPostPrivate").getValue());
                    editor.putString("usr_isPostPrivate", isPostPrivate);
                    editor.commit();


                    // Unboxing a missing flag throws NullPointerException, which the catch below
                    // takes. For that read the indicator colors and zone timer are skipped, while
                    // the text fields above are already set.
                    b_isGratitudePosted = (boolean) dataSnapshot.child("isGratitudePosted").getValue();
                    b_isVisionPosted = (boolean) dataSnapshot.child("isVisionPosted").getValue();
                    b_isZoneEnabled = (boolean) dataSnapshot.child("isZoneEnabled").getValue();
                    Log.e("b_isGratitudePosted", String.valueOf(b_isGratitudePosted));
                    Log.e("b_isVisionPosted", String.valueOf(b_isVisionPosted));
                    Log.e("b_isZoneEnabled", String.valueOf(b_isZoneEnabled));
                    // Golden marks a posted item and gray an unposted one, for both indicators.
                    if (b_isGratitudePosted)
                    {
                        gratitude_post_view.setBackgroundColor(getResources().getColor(R.color.golden));
                    }else{
                        gratitude_post_view.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                    if (b_isVisionPosted)
                    {
                        vision_post_view.setBackgroundColor(getResources().getColor(R.color.golden));
                    }else{
                        vision_post_view.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                    // Zone enabled: the MainActivity wing button becomes clickable and the
                    // countdown may move the progress bar. Otherwise the button is not clickable.
                    // If either post exists, the countdown still runs but leaves the bar alone;
                    // with neither post, the timer shows zero.
                    if (b_isZoneEnabled)
                    {
                        /**Set Click-able on Wing button*/
                        MainActivity.lightning_layout.setClickable(true);


                        getzoneTime(true);
                    }else{
                        MainActivity.lightning_layout.setClickable(false);
                        if (b_isVisionPosted || b_isGratitudePosted)
                        {
                            getzoneTime(false);
                            Log.e("b_isVisionPosted-->1", String.valueOf(b_isVisionPosted));

                        }
                        if (!b_isGratitudePosted && !b_isVisionPosted)
                        {

                            wing_zone_time.setText("00h:00m");
                            time_progressbar.setProgress(0);
                            Log.e("b_isVisionPosted-->2", String.valueOf(b_isVisionPosted));
                        }
                    }
                }catch (NullPointerException e)
                {

                }
                try {
                    // Skips the memory and disk caches so a changed picture at the same URL is
                    // fetched again.
                    Glide.with(getActivity())
                            .load(String.valueOf(dataSnapshot.child("profilePicUrl").getValue())).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(img_user);
                }catch (NullPointerException e)
                {

                }
                try {
                    // Only "APPROVED" makes the user a mentor, showing the official tag and
                    // setting isusr_mentor to "true". Any other value hides the tag and sets
                    // "false"; both cases store the status. A missing status throws inside equals,
                    // is caught, and leaves isusr_mentor as it was.
                    String s_mentorStatus = (String) dataSnapshot.child("mentorStatus").getValue();
                    if (s_mentorStatus.equals("APPROVED"))
                    {
                        editor.putString("usr_mentorStatus", s_mentorStatus);
                        editor.commit();
                        official_tag.setVisibility(View.VISIBLE);
                        isusr_mentor = "true";
                    }else{
                        official_tag.setVisibility(View.GONE);
                        isusr_mentor = "false";
                        editor.putString("usr_mentorStatus", s_mentorStatus);
                        editor.commit();
                    }
                }catch (NullPointerException e)
                {

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // progressDialog exists by now, because onResume calls getCheckedPostsList first.
                progressDialog.cancel();

            }
        });
    }

    /**
     * Registers a listener that stays attached until the fragment pauses, replacing the one of an
     * earlier call. It fires on every change to Users/<key>/CheckedVision, and each time it
     * rebuilds Constants.checkedList and then reloads the posts.
     */
    private void getCheckedPostsList()
    {
        // A fresh, non-cancellable spinner on each call; GratitudesAndVision cancels it once the
        // posts arrive or fail.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users").child(s_user_key);
        // Drops the listener left by an earlier onResume, so only one stays attached on this path.
        if (checkedListener != null)
            databaseReference.child("CheckedVision").removeEventListener(checkedListener);
        checkedListener = databaseReference.child("CheckedVision").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Homefragment", "onDataChange: dataSnapshot "+dataSnapshot.getValue());

                // Rebuilt from scratch on every change so removed entries don't linger. Only child
                // values go in, not keys: children {a: "p1", b: "p2"} give ["p1", "p2"] in
                // snapshot order.
                Constants.checkedList = new ArrayList<>();
                Constants.checkedList.clear();
                for(DataSnapshot snapshot:dataSnapshot.getChildren())
                {
                    String keyNode=snapshot.getKey().toString();
                    String checkedKey=snapshot.getValue().toString();
                    Log.e("checkedList",checkedKey);

                    Constants.checkedList.add(checkedKey);

                }
                // Each change re-attaches the posts listener, which delivers the current posts at
                // once, so the grids reload after every checked-list change.
                GratitudesAndVision(s_user_key);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**Check on resume*/
    private void GratitudesAndVision(String user_key) {
        try {
            // Listens on the whole GratitudeAndVision node and filters by userId on the client, so
            // a change to any post triggers a full rescan.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("GratitudeAndVision");
            // Drops the previous posts listener so repeated calls from the checked-list callback
            // never stack listeners.
            if (postsListener != null)
                databaseReference.removeEventListener(postsListener);
            postsListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Lists and counts restart on every callback; without this, each change would
                    // append the same posts again.
                    gratitudeList.clear();
                    visionList.clear();
                    g_count = 0;
                    v_count = 0;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                        String s_userId = String.valueOf(snapshot.child("userId").getValue());
                        Log.e("node_key-->",snapshot.getKey());
                        Log.e("userId-->",s_userId);

                            // Only posts whose userId equals this user's key are kept; a post
                            // without userId compares as the text "null".
                            if (user_key.equals(s_userId)) {

                                // A post with status "D" is skipped, while one with any other
                                // status, or none, is counted by postType; types other than
                                // "Gratitude" and "Vision" are ignored. Example: a Gratitude, a
                                // Vision with status "D" and a Vision without status give g_count
                                // 1 and v_count 1.
                                if (snapshot.hasChild("status")) {
                                    try {
                                        String status = (String) snapshot.child("status").getValue();
                                        if (status.equals("D")) {

                                        } else {
                                            Log.e("s_userId_match-->",s_userId);
                                            String s_postType = String.valueOf(snapshot.child("postType").getValue());
                                            if (s_postType.equals("Gratitude")) {
                                                g_count = g_count + 1;
                                                gratitude = snapshot.getValue(GratitudeVision.class);
                                                gratitudeList.add(gratitude);
                                            } else {
                                                if (s_postType.equals("Vision"))
                                                {
                                                    v_count = v_count + 1;
                                                    vision = snapshot.getValue(GratitudeVision.class);
                                                    visionList.add(vision);

                                                }

                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                } else {
                                    Log.e("s_userId_match-->",s_userId);
                                    String s_postType = String.valueOf(snapshot.child("postType").getValue());
                                    if (s_postType.equals("Gratitude")) {
                                        g_count = g_count + 1;
                                        gratitude = snapshot.getValue(GratitudeVision.class);
                                        gratitudeList.add(gratitude);
                                    } else {
                                        if (s_postType.equals("Vision"))
                                        {
                                            v_count = v_count + 1;
                                            vision = snapshot.getValue(GratitudeVision.class);
                                            visionList.add(vision);

                                        }

                                    }
                                }
                            }
                    }
                    // Shows the count of the tab shown.
                    count_txt.setText(type.equals("vision") ? String.valueOf(v_count) + " Visons" : String.valueOf(g_count) + " Gratitudes");
                    // Sizes are taken before the reverse, and reversing puts the last matching
                    // child of the snapshot first in each grid.
                    g_size = gratitudeList.size();
                    Collections.reverse(gratitudeList);
                    // A new adapter on each callback, over the refilled list; the recycler shows
                    // it once setAdapter runs below.
                    mAdapter = new GratitudeAdapter(getActivity(), gratitudeList,GratVisionFragment.this);
                    mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
                    ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                    ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                    mAdapter.notifyItemChanged(g_size);
                    mAdapter.notifyDataSetChanged();
                    gratitude_recycler.setAdapter(mAdapter);
                    v_size = visionList.size();
                    Collections.reverse(visionList);
                    adapter = new VisionAdapter(getActivity(), visionList,GratVisionFragment.this);
                    mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
                    ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                    ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                    // The vision grid gets a fresh two-column manager on each callback.
                    vision_recycler.setLayoutManager(mLayoutManager);
                    adapter.notifyItemChanged(v_size);
                    adapter.notifyDataSetChanged();
                    vision_recycler.setAdapter(adapter);
                    // Ends the loading state once both grids hold the new data; onCancelled and
                    // the outer catch end it on failure.
                    progressDialog.cancel();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    progressDialog.cancel();

                }
            });
        }catch (Exception e)
        {
            progressDialog.cancel();
        }
    }

    /**
     * Hands a post to PostDetail through preferences. Fifteen values are written, including
     * fromAdapter set to true and the viewer's own mentor flag, and then PostDetail is added to
     * the container. apply updates the in-memory preferences at once, so the new fragment can read
     * them before the disk write finishes.
     */
    public void postDetails(String pic, String s_id, boolean m_like, String s_image, boolean m_is_video, String post_owner_image, String post_owner_name, String post_owner_location, String post_owner_text, String post_type, String postTime, String s_postUserId, String s_createdOn) {
        editor.putString("pic_url", pic);
        editor.putBoolean("like", m_like);
        editor.putString("image", s_image);
        editor.putString("id", s_id);
        editor.putBoolean("is_video", m_is_video);
        editor.putBoolean("fromAdapter", true);
        editor.putString("post_owner_image", post_owner_image);
        editor.putString("post_owner_name", post_owner_name);
        editor.putString("post_owner_location", post_owner_location);
        editor.putString("post_owner_text", post_owner_text);
        editor.putString("post_type", post_type);
        editor.putString("post_time",postTime);
        editor.putString("post_usr_id",s_postUserId);
        editor.putString("post_created_on",s_createdOn);
        editor.putString("is_mentor", isusr_mentor);
        editor.apply();
        addFragment(R.id.container, new PostDetail(), PostDetail.class.getSimpleName(), true);


    }

    /**Gratitude and Vision Time*/
    public void getzoneTime(boolean b_isshow)
    {
        try {
            // The stored end time is epoch seconds as text. An empty or non-numeric value makes
            // parseLong throw; the outer catch absorbs it, and no timer view changes.
            String s_ZoneExpiredTimeOn = preferences.getString("usr_ZoneExpiredTimeOn","");
            String s_current_time = simpleDateFormat.format(Calendar.getInstance().getTime());
            Log.e("s_ZoneExpiredTimeOn",s_ZoneExpiredTimeOn);
            // Seconds times 1000 give milliseconds for Constants.getDate, which is asked for the
            // same pattern as simpleDateFormat so printDifference parses both strings alike.
            String dateTimenow = Constants.getDate(Long.parseLong(s_ZoneExpiredTimeOn)*1000,"dd/MM/yyyy HH:mm:ss");
            Log.e("s_end_date",dateTimenow);
            Log.e("s_current_time",s_current_time);
            try {
                // Replaces the vision flag with the preferences value. parseBoolean gives true
                // only for "true", ignoring case, so a missing entry reads as false.
                b_isVisionPosted =  Boolean.parseBoolean(preferences.getString("usr_isVisionPosted",""));
                if (b_isVisionPosted)
                {
                    vision_post_view.setBackgroundColor(getResources().getColor(R.color.golden));
                }else{
                    vision_post_view.setBackgroundColor(getResources().getColor(R.color.gray));
                }

            }catch (NullPointerException e)
            {

            }
            // The countdown runs only when either post exists; b_isGratitudePosted comes from the
            // last getUserprofile read. b_isshow passes through unchanged: true lets
            // printDifference move the progress bar, false limits it to the text and the reset.
            if (b_isGratitudePosted)
            {
                printDifference(s_current_time,dateTimenow,b_isshow);
            }else if (b_isVisionPosted){
                printDifference(s_current_time,dateTimenow,b_isshow);
            }


        }catch (Exception e)
        {

        }

    }
    /**
     * Splits the time left, end minus start, into days, hours, minutes and seconds, then picks a
     * display band. Example: 5h30m left is 19,800,000 ms, giving 0 days, 5 hours, 30 minutes and
     * the text "5h : 30m".
     */
    public void printDifference(String startDate, String endDate, boolean b_isshow){

        //milliseconds
        long different = 0;
        Date startDate1 = null;
        Date endDate1 = null;
        try {
            startDate1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(startDate);
            endDate1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(endDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If either string failed to parse, its Date is null and this line throws
        // NullPointerException, which getzoneTime's catch absorbs.
        different = endDate1.getTime() - startDate1.getTime();
        Log.e("startDate : ", String.valueOf(startDate1));
        Log.e("endDate : ", String.valueOf(endDate1));
        Log.e("different : " , String.valueOf(different));
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each step divides by a unit and keeps the remainder. A past end time makes every part
        // zero or negative, so the minutes test below is under 1 and the status resets; for
        // example, 2h30m past gives 0 days, -2 hours and -30 minutes.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);

        // With under a day left, hours are at most 23, so the upper bound of 24 below is never
        // reached.
        if (elapsedDays < 1)
        {
            if (elapsedHours < 1)
            {
                if (elapsedMinutes < 1)
                {
                    if (b_isshow)
                    {
                        time_progressbar.setProgress(0);
                    }
                    // Under one minute left, or already past: setStatus clears all three flags in
                    // the database and grays the indicators, whatever b_isshow is.
                    setStatus(false,false,false);

                }else{
                    if (b_isshow)
                    {
                        // Between 1 and 59 minutes left, the bar moves to a fixed 5.
                        time_progressbar.setProgress(5);
                    }
                    wing_zone_time.setText(elapsedHours + "h : " + elapsedMinutes + "m");
                    Log.e("elapsedMinutes : ", String.valueOf(elapsedMinutes));

                }
            }else if (elapsedHours >= 1 && elapsedHours <= 24) {
                wing_zone_time.setText(elapsedHours + "h : " + elapsedMinutes + "m");
                Log.e("elapsedHours : ", String.valueOf(elapsedHours));
                // Remaining hours as a percentage of the 23-hour window
                int percentage = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Integer division by 23: 5 hours gives 500 / 23 = 21, and 23 hours gives 100.
                    // Both branches compute the same value.
                    percentage = Math.toIntExact(elapsedHours * 100) / 23;
                } else {
                    percentage = Math.toIntExact(elapsedHours * 100) / 23;
                }
                if (b_isshow){
                    time_progressbar.setProgress(percentage);
                }

            }
        }else {
            // A day or more left pins the bar at 99 and the text at "23h : 59m".
            if (b_isshow)
            {
                time_progressbar.setProgress(99);
            }

            wing_zone_time.setText("23h : 59m");
        }



    }

    /**Status Update*/

    private void setStatus(boolean b_isGratitudePosted,boolean b_isVisionPosted,boolean b_isZoneEnabled)
    {
        // Writes false to all three flags under Users/<key>, with the key read afresh from
        // preferences. The parameters shadow the static fields, which stay unchanged here. The
        // writes are not awaited; the indicators gray and the bar zeroes at once.
        String user_key = getActivity().getSharedPreferences("SHAREDPREF",Context.MODE_PRIVATE).getString("UsersKey ","");
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(user_key);
        mDatabase.child("isGratitudePosted").setValue(b_isGratitudePosted);
        mDatabase.child("isVisionPosted").setValue(b_isVisionPosted);
        mDatabase.child("isZoneEnabled").setValue(b_isZoneEnabled);
        gratitude_post_view.setBackgroundColor(getResources().getColor(R.color.gray));
        vision_post_view.setBackgroundColor(getResources().getColor(R.color.gray));
        time_progressbar.setProgress(0);
    }

    public void setAnimation()
    {

        // Shows the overlay right away and refreshes the zone flag from preferences before
        // showAnimation picks a file; parseBoolean reads a missing entry as false.
        wing_animation_layout.setVisibility(View.VISIBLE);

        try {
            String s_isZone = preferences.getString("usr_isZoneEnabled","");
            b_isZoneEnabled = Boolean.parseBoolean(s_isZone);
            Log.e("s_isZone", String.valueOf(b_isZoneEnabled));
        }catch (NullPointerException e)
        {

        }

        // new Handler() binds to the calling thread's Looper, so showAnimation runs on that thread
        // about 100 ms later.
        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                showAnimation();

            }
        };

        handler.postDelayed(runnable, 100);

    }
    public void showAnimation()
    {
        List<Integer> allRaw = new ArrayList();

        // Collects every R.raw resource id by reflection; getInt reads each static int field, so
        // its argument plays no part. The list's size bounds the random index, from 0 to size - 1,
        // and nextInt throws if there are no raw resources.
        Field[] fields = R.raw.class.getFields();
        for (int count = 0; count < fields.length; count++) {
            Log.i("Raw Asset: ", fields[count].getName());
            int resourceId = 0;
            try {
                resourceId = fields[count].getInt(fields[count]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            allRaw.add(resourceId);
        }

        int randomIndex = random.nextInt(allRaw.size());
        Log.e("randomIndex", String.valueOf(randomIndex));
        // An enabled zone always plays enter_the_zone. Otherwise, index 2 to 6 picks one of five
        // files, and index 1 sets nothing, so the animation set earlier plays again. Index 0 or 7
        // and above picks you_are_superstar.
        if (b_isZoneEnabled)
        {
            wing_lottie_animation.setAnimation(R.raw.enter_the_zone);
        }else{
            {
                if (randomIndex == 1)
                {

                }else if(randomIndex == 2)
                {
                    wing_lottie_animation.setAnimation(R.raw.awesome);
                }else if(randomIndex == 3)

                {
                    wing_lottie_animation.setAnimation(R.raw.congratulations);
                }else if(randomIndex == 4)

                {
                    wing_lottie_animation.setAnimation(R.raw.excellent);
                }else if(randomIndex == 5)

                {
                    wing_lottie_animation.setAnimation(R.raw.great_work);
                }else if(randomIndex == 6)

                {
                    wing_lottie_animation.setAnimation(R.raw.high_five);
                }else{
                    wing_lottie_animation.setAnimation(R.raw.you_are_superstar);
                }
            }
        }
        wing_lottie_animation.playAnimation();
        // Only the end callback hides the overlay; a cancel leaves it visible. The listener of an
        // earlier call is dropped first, so each call has one.
        wing_lottie_animation.removeAllAnimatorListeners();
        wing_lottie_animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("Animation:","start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("Animation:","end");
                try {
                    // Hiding the overlay undoes the setVisibility done in setAnimation.
                    wing_animation_layout.setVisibility(View.GONE);
                }catch (Exception e)
                {
                    e.toString();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e("Animation:","cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e("Animation:","repeat");
            }
        });

    }

    public void showToast(String s_msg)
    {
        // Sets the message, shows the custom toast, then rewires txt_ok to cancel it. The toast
        // field is reused, so each call shows the same Toast object with new text.
        txt.setText(s_msg);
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

    public void gotoClass(String userKey,String isUserMentor)
    {
        // A mentor key is stored as that_mantor_id and opens MentorDetail. Any other value,
        // including the initial empty string, stores that_user_id and opens
        // SearchingDetail_Screen. commit writes synchronously before the fragment is added.
        if(isUserMentor.equals("true")){
            editor.putString("that_mantor_id", userKey);
            editor.commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);

        }else{
            editor.putString("that_user_id", userKey);
            editor.commit();
            addFragment(R.id.container, new SearchingDetail_Screen(), SearchingDetail_Screen.class.getSimpleName(), true);

        }
    }

    private void ShowWarning() {
        // Hides create_btn, then shows a dialog that back presses and outside taps can't close.
        // Its only button starts the mail chooser and, as AlertDialog buttons do, closes the
        // dialog.
        create_btn.setVisibility(View.GONE);
        warning_dialog = new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("You have been blocked")
                .setMessage("You have been blocked because you have violated our Terms and Conditions and Usage Policy. Please contact us if you feel we have made a mistake.")
                .setCancelable(false)
                .setPositiveButton("ContactUs", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An ACTION_SEND intent with recipient, subject and an empty body;
                        // setPackage limits it to one mail app package, and createChooser wraps it
                        // for the user to confirm.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "BLOCKED USER CONTACT: JOY+ MOBILE APP");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                        emailIntent.setType("text/html");
                        emailIntent.setPackage("com.google.android.gm");
                        startActivity(Intent.createChooser(emailIntent, "Send mail"));

                    }
                })
                .show();
    }
}
