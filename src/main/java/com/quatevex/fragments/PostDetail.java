/*
 * Shows one feed post whose data comes from the "SHAREDPREF" preferences. The post is either an
 * image loaded with Glide or a video played through ExoPlayer behind a play button, and the screen
 * also shows the owner's details when the post was opened from a list, a like toggle, share and
 * edit actions, and the post's comments. initUI reads the preference keys, wires every listener
 * and starts getComments, which reads the post's FeedComments node once and calls getCommentUser
 * for each comment, so each entry is built only after its author's Users node arrives. Posting a
 * comment writes a new child node, then getlatestComments(1) reads that last child back and
 * getmoreUser appends it. The player is paused and rewound in onPause and released in
 * onDestroyView.
 */
package com.quatevex.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.activities.CreatePost;
import com.quatevex.adapters.PostDetailAdapter;
import com.quatevex.retrofitmodels.CommentData;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The fields are shared between initUI, the click listeners and the Firebase callbacks, which are
 * delivered on the main thread and change commentDataList and adapter directly.
 */
public class PostDetail extends BaseFragment {

    SimpleExoPlayerView exoPlayerView;
    ProgressBar progress_bar;
    ImageView play_vodeo, select_image, back_img, like_img, share_img;
    RelativeLayout main_layout;
    /**
     * Built in initUI only for video posts, so it stays null for image posts; mediaSource is
     * handed to it only when the play button is tapped.
     */
    SimpleExoPlayer exoPlayer;
    MediaSource mediaSource;
    TextView title, time, post_time, comment_txt;
    ImageView title_img;
    ImageView edit_img;
    LinearLayout inspere_layout;
    CircleImageView img_user_post;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds the image URL or the video URL depending on is_video; it is also the shared text or
     * link and is passed on to CreatePost.
     */
    String post_image;
    /**
     * Mirrors the heart icon: true while the red icon is shown, flipped by each tap on like_img.
     */
    boolean t_like = false;
    /**
     * The list the adapter displays; getCommentUser and getmoreUser add to it from their
     * callbacks, and the delayed pass in getComments reorders it.
     */
    List<CommentData> commentDataList = new ArrayList<>();
    PostDetailAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * user_key is the signed-in user's id, used as the Users child for like writes and compared
     * with post_usr_id to decide whether the edit icon shows; post_id keys the FeedComments node.
     */
    String user_key = "", post_id, s_post_type;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Count of comments recorded by the delayed pass in getComments and by getmoreUser.
     */
    int size = 0;

    TextView user_post_name;
    TextView user_post_location;
    TextView user_post_type;
    TextView user_post_disc;
    String s_post_owner_text;
    boolean is_playing = false;
    ImageView post_official_tag;
    LinearLayout id_mentor_inbox;
    /**
     * is_mentor is compared with the text "true" to choose between the mentor and regular-user
     * profile screens in goDetails.
     */
    String is_mentor = "", post_usr_id;
    CardView mentor_filter_card;
    String pic_url;
    String s_post_created_on = "";
    /**
     * Chooses between player and image in initUI and between link and picture sharing in the share
     * listener.
     */
    boolean is_video = false;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(R.layout.post_detail, container, false);
        // The same preferences file is read for every post value below; editor is kept for
        // goDetails and onResume.
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        progressDialog = new ProgressDialog(getActivity());

        back_img = rootView.findViewById(R.id.back_img);
        post_official_tag = rootView.findViewById(R.id.post_official_tag);
        id_mentor_inbox = rootView.findViewById(R.id.id_mentor_inbox);
        comment_txt = rootView.findViewById(R.id.comment_txt);
        title = rootView.findViewById(R.id.title);
        time = rootView.findViewById(R.id.time);
        post_time = rootView.findViewById(R.id.post_time);
        title_img = rootView.findViewById(R.id.title_img);
        like_img = rootView.findViewById(R.id.like_img);
        share_img = rootView.findViewById(R.id.share_img);
        edit_img = rootView.findViewById(R.id.edit_img);
        play_vodeo = rootView.findViewById(R.id.play_vodeo);
        exoPlayerView = rootView.findViewById(R.id.exoPlayerView);
        main_layout = rootView.findViewById(R.id.main_layout);
        inspere_layout = rootView.findViewById(R.id.inspere_layout);
        img_user_post = rootView.findViewById(R.id.img_user_post);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        user_post_name = rootView.findViewById(R.id.user_post_name);
        user_post_location = rootView.findViewById(R.id.user_post_location);
        user_post_type = rootView.findViewById(R.id.user_post_type);
        user_post_disc = rootView.findViewById(R.id.user_post_disc);
        back_img = rootView.findViewById(R.id.back_img);

        select_image = rootView.findViewById(R.id.select_image);
        mentor_filter_card = rootView.findViewById(R.id.mentor_filter_card);
        select_image.requestLayout();
        // Both media views get the same Constants.height by Constants.width box, so the thumbnail
        // and the player cover the same area.
        select_image.getLayoutParams().height = Constants.height;
        select_image.getLayoutParams().width = Constants.width;

        exoPlayerView.requestLayout();
        exoPlayerView.getLayoutParams().height = Constants.height;
        exoPlayerView.getLayoutParams().width = Constants.width;

        // The "image" key carries the media URL for both kinds of post.
        post_image = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("image", "");
        // Only sets the starting icon and t_like further down; tapping like_img changes both
        // later.
        boolean like = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getBoolean("like", false);
        user_key = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
        post_id = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("id", "");


        // With no "fromAdapter" data, is_mentor keeps its "" starting value, so a tap goes down
        // the regular-user branch.
        img_user_post.setOnClickListener(view -> {

            if (is_mentor.equals("true")) {
                goDetails(post_usr_id, "true");
            } else {
                goDetails(post_usr_id, "false");
            }

        });

        // Any NullPointerException during media setup is caught and ignored, leaving the views as
        // inflated.
        try {
            is_video = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getBoolean("is_video", false);
            if (is_video) {

                try {
                    // The thumbnail stays over the player until the player reports a state other
                    // than buffering, when the listener below hides it.
                    pic_url = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("pic_url", "");
                    if (pic_url != null) {
                        select_image.setVisibility(View.VISIBLE);
                        Glide.with(getActivity())
                                .load(pic_url)
                                .placeholder(R.drawable.placeholder)
                                .into(select_image);
                    }
                } catch (NullPointerException e) {

                }

                // The player is created here but not prepared, so nothing is downloaded until the
                // play button is tapped.
                play_vodeo.setVisibility(View.VISIBLE);
                try {
                    //Initialize Bandwidth meter
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    //Create TrackSelector
                    TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    // Adaptive track selection driven by a bandwidth meter; for a single
                    // progressive file it has little to choose between.
                    TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                    //Init exoplayer
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                    //MediaSource

                    Uri video = Uri.parse(post_image);
                    // The constructor argument is the user-agent string sent with the HTTP
                    // requests for the video.
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // A progressive media source for the URL; the null handler and listener mean
                    // no load events are reported back here.
                    mediaSource = new ExtractorMediaSource(video,
                            dataSourceFactory,
                            extractorsFactory,
                            null,
                            null);
                    // Keeps the player from starting by itself; the play button's listener sets
                    // this to true after preparing.
                    exoPlayer.setPlayWhenReady(false);
                } catch (Exception e) {
                    // If building the player fails, exoPlayer can remain null and the listener
                    // registration below then throws into its own catch.
                    Log.e("TAG", "Error : " + e.toString());
                }

            } else {
                // Image post: in-memory and disk caching are both turned off, so the image is
                // fetched from its URL each time the screen is built.
                select_image.setVisibility(View.VISIBLE);
                play_vodeo.setVisibility(View.GONE);
                Glide.with(getActivity()).load(post_image)
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(select_image);

            }
        } catch (NullPointerException e) {

        }

        try {
            // "fromAdapter" decides whether the owner block is filled from preferences or replaced
            // by the "Today's Inspiration" header.
            if (getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getBoolean("fromAdapter", false)) {
                String post_owner_image = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_owner_image", "");

                String post_owner_name = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_owner_name", "");
                String post_owner_location = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_owner_location", "");
                s_post_owner_text = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_owner_text", "");
                String post_time_txt = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_time", "");
                s_post_type = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_type", "");
                s_post_created_on = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_created_on", "");
                is_mentor = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("is_mentor", "");
                post_usr_id = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("post_usr_id", "");


                time.setVisibility(View.GONE);
                post_time.setVisibility(View.VISIBLE);

                if (is_mentor.equals("true")) {
                    post_official_tag.setVisibility(View.VISIBLE);
                } else {
                    post_official_tag.setVisibility(View.GONE);
                }
                Log.e("user_key-->", user_key);
                Log.e("post_usr_id", post_usr_id);
                Log.e("s_post_created_post", s_post_created_on);
                // The edit icon appears only when the signed-in user's id equals the post owner's
                // id.
                if (user_key.equals(post_usr_id)) {
                    edit_img.setVisibility(View.VISIBLE);
                } else {
                    edit_img.setVisibility(View.GONE);
                }
                inspere_layout.setVisibility(View.VISIBLE);
                user_post_name.setText(post_owner_name);
                user_post_location.setText(post_owner_location);
                post_time.setText(post_time_txt);
                Glide.with(getActivity()).load(post_owner_image)
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(img_user_post);
                // x spans the type plus its colon. For example, post type "Goal" (length 4) gives
                // x = 5, so in "Goal: my text" characters 0 to 4, "Goal:", are golden and the
                // space and text keep the default colour.
                int x = s_post_type.length() + 1;

                String line1 = s_post_type + ": " + s_post_owner_text;
                SpannableString styled_text = new SpannableString(line1);
                styled_text.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.golden)), 0, x, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                user_post_disc.setText(styled_text);
            } else {
                // Without owner data the edit icon keeps whatever visibility the layout gives it.
                time.setVisibility(View.VISIBLE);
                post_time.setVisibility(View.GONE);
                time.setText("Today's Inspiration");
                inspere_layout.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {

        }
        Log.e("post_id", post_id);

        if (like) {
            like_img.setImageResource(R.drawable.like_red_icon);
            t_like = true;
        } else {
            t_like = false;
            like_img.setImageResource(R.drawable.like_icon);
        }


        // Starts bound to the still empty list; the delayed pass in getComments later replaces
        // both adapter and layout manager.
        adapter = new PostDetailAdapter(getActivity(), commentDataList, this);
        // setStackFromEnd makes a short list sit at the bottom; the manager built in getComments'
        // delayed pass does not set it.
        mLayoutManager = new LinearLayoutManager(getActivity().getApplication());

        ((LinearLayoutManager) mLayoutManager).setStackFromEnd(true);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Only reachable for video posts, since the button is hidden otherwise. Attaching,
        // preparing and starting happen in this order so the view shows the frames from the first
        // buffered data, and the spinner covers the load.
        play_vodeo.setOnClickListener(view -> {
            exoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(true);
            play_vodeo.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        });

        try {
            // For image posts exoPlayer is null, so this call throws and the catch below skips
            // listener registration.
            exoPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // On a first play the state goes from buffering to ready. Buffering shows the
                    // spinner; ready, or any later state, removes both the thumbnail and the
                    // spinner.
                    if (playbackState == ExoPlayer.STATE_BUFFERING) {
                        progress_bar.setVisibility(View.VISIBLE);
                    } else {
                        select_image.setVisibility(View.GONE);
                        progress_bar.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onPositionDiscontinuity() {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });
        } catch (NullPointerException e) {

        }


        comment_txt.setOnClickListener(view -> {
            CommentDialog();
        });

        id_mentor_inbox.setOnClickListener(view -> {
            addFragment(R.id.container, new InboxFragment(), InboxFragment.class.getSimpleName(), true);

        });
        back_img.setOnClickListener(view -> {
            setBackButtonFunctionality();

        });
        // The icon and t_like change at once, before the database write, so the screen does not
        // wait for the server.
        like_img.setOnClickListener(view -> {
            if (!t_like) {
                t_like = true;
                like_img.setImageResource(R.drawable.like_red_icon);
                likePost(post_id);
            } else {
                t_like = false;
                like_img.setImageResource(R.drawable.like_icon);
                unLikePost(post_id);
            }
        });

        share_img.setOnClickListener(view -> {

            // Video posts are shared as plain text: the description line, a blank line, then the
            // video URL.
            if (is_video) {
                String use_name = user_post_disc.getText().toString().trim();
                String sAux = "";

                String product_url = post_image;


                sAux = use_name + "\n\n";
                sAux = sAux + product_url;

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, sAux);
                share.setType("text/plain");
                Intent intentvids = Intent.createChooser(share, "Share via");
                startActivity(intentvids);
            } else {

                String use_name = post_image;
                // Image posts share a picture of what select_image currently shows, turned into a
                // content Uri by Constants.getImageUri; if either step returns null, the tap does
                // nothing.
                Bitmap bm = Constants.getScreenShot(select_image);
                if (bm != null) {
                    Uri bmpUri = Constants.getImageUri(getActivity(), bm);
                    if (bmpUri != null) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, use_name);
                        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        share.setType("image/*");
                        Intent intentvids = Intent.createChooser(share, "Share via");
                        startActivity(intentvids);
                    }
                }

            }
        });

        edit_img.setOnClickListener(view -> {
            // Opens CreatePost in edit mode with the post's type, media, id, creation time and
            // text, so the post can be edited there.
            Intent intent = new Intent(getActivity(), CreatePost.class);
            intent.putExtra("title", s_post_type);
            intent.putExtra("post_url", post_image);
            intent.putExtra("post_is_video", is_video);
            intent.putExtra("post_id", post_id);
            intent.putExtra("post_created_on", s_post_created_on);
            intent.putExtra("post_text", s_post_owner_text);
            intent.putExtra("editable", true);


            Log.e("s_post_type", s_post_type);
            Log.e("s_post_created_on", s_post_created_on);
            startActivity(intent);

        });

        // getComments answers asynchronously, so initUI returns with an empty comment list that
        // fills in later.
        commentDataList.clear();
        getComments();
        return rootView;

    }


    /**
     * Adds the id to the shared Constants.likelist, then writes the whole list to
     * Users/<user_key>/likedPost, replacing what was stored.
     */
    private void likePost(String id) {
        Constants.likelist.add(id);
        t_like = true;
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Users").child(user_key);
        databaseReference.child("likedPost").setValue(Constants.likelist);
    }

    /**
     * Writes only when the id was in the list, so unliking a post absent from likelist leaves the
     * database untouched; a NullPointerException is swallowed.
     */
    private void unLikePost(String id) {
        t_like = false;
        try {
            if (Constants.likelist.contains(id)) {
                Constants.likelist.remove(id);
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Users").child(user_key);
                databaseReference.child("likedPost").setValue(Constants.likelist);
            }
        } catch (NullPointerException e) {

        }


    }

    /**
     * Builds a fresh titleless dialog on each tap, so no text or state carries over between
     * openings.
     */
    private void CommentDialog() {
        Dialog alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(true);
        alertDialog.setContentView(R.layout.comment_dialog);

        TextView mantra_length = alertDialog.findViewById(R.id.mantra_length);

        EditText mantra_et = alertDialog.findViewById(R.id.mantra_et);
        TextView post_btn = alertDialog.findViewById(R.id.post_btn);
        post_btn.setEnabled(true);

        mantra_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the characters left out of 150; for example, 12 typed characters show
                // "138".
                mantra_length.setText("" + (150 - editable.toString().length()));
                // The field is in its activated state only while it holds at least one character.
                if (editable.toString().length() <= 0) {
                    mantra_et.setActivated(false);
                } else {
                    mantra_et.setActivated(true);
                }
            }
        });

        post_btn.setOnClickListener(view -> {
            String mantra = mantra_et.getText().toString().trim();

            // Text that is empty after trimming does nothing, and the dialog stays open.
            if (!(mantra.equals("") || mantra.equals(null))) {

                // Disabled before the writes so that further taps on this dialog's button are
                // ignored.
                post_btn.setEnabled(false);
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("FeedComments").child(post_id);
                // push().getKey() makes a new unique child key; Firebase push keys sort in
                // creation order, which getlatestComments relies on when it takes the last child.
                String uid = databaseReference.push().getKey();
                String user_id = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
                DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference().child("FeedComments").child(post_id).child(uid);
                databaseReference2.child("userId").setValue(user_id);
                // The server replaces this with its own time in milliseconds since the epoch,
                // which Sortbytimme compares.
                databaseReference2.child("createdOn").setValue(ServerValue.TIMESTAMP);
                databaseReference2.child("postId").setValue(post_id);
                databaseReference2.child("commentText").setValue(mantra);
                // Each field is written separately, so the comment node is built from five
                // independent writes.
                databaseReference2.child("id").setValue(uid);
                alertDialog.dismiss();
                // Reads back only the newest child under the post, which getmoreUser then appends
                // to the list.
                getlatestComments(1);

            }

        });
        // A transparent window background lets the layout's own shape show; the width is set after
        // show() so it applies to the shown window.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Reads the post's comments once; each one with a non-empty user id is handed to
     * getCommentUser, which adds it after its author is loaded.
     */
    private void getComments() {

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("FeedComments").child(post_id);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    commentDataList.clear();
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // String.valueOf turns a missing field into the text "null" rather than
                        // throwing.
                        String comment_user_id = String.valueOf(child.child("userId").getValue());
                        String comment_post_id = String.valueOf(child.child("postId").getValue());
                        String comment_node_id = String.valueOf(child.child("id").getValue());
                        String node_txt = String.valueOf(child.child("commentText").getValue());
                        String comment_createdon = String.valueOf(child.child("createdOn").getValue());

                        Log.e("comment_user_id-->", comment_user_id);
                        Log.e("comment_post_id", comment_post_id);
                        Log.e("comment_node_id", comment_node_id);
                        Log.e("comment_node_txt", node_txt);

                        if (comment_user_id.equals("")) {
                        } else {
                            // Long.parseLong throws NumberFormatException on a missing or
                            // non-numeric createdOn; the catch below then ends the loop, so the
                            // remaining children are not looked up.
                            getCommentUser(comment_user_id, comment_post_id, comment_node_id, node_txt, Long.parseLong(comment_createdon));
                        }
                    }
                } catch (NullPointerException e) {

                } catch (NumberFormatException e) {

                }
                // Give the user lookups time to fill the list before showing it
                Handler h = new Handler();
                // Fires 2000 ms after the comment list is read, because each getCommentUser lookup
                // adds its entry on its own callback. Only entries added by the time this runs are
                // sorted and bound by this pass; later ones are shown by getCommentUser.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passing through a HashSet drops entries that CommentData's equals treats
                        // as equal, but also loses the order, which the sort that follows
                        // restores.
                        HashSet<CommentData> newList = new HashSet<>();
                        newList.addAll(commentDataList);
                        commentDataList.clear();
                        commentDataList.addAll(newList);
                        // Oldest first, by createdOn.
                        Collections.sort(commentDataList, new Sortbytimme());
                        size = commentDataList.size();
                        // Replaces the adapter and manager from initUI; getActivity() is called
                        // here two seconds after the read, when the fragment may no longer be
                        // attached.
                        adapter = new PostDetailAdapter(getActivity(), commentDataList, PostDetail.this);
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
                        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        adapter.notifyItemChanged(size);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);

                    }
                }, 2000);

            }

            // A cancelled read is ignored, and the list stays empty.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * limitToLast orders by key, so with push keys limit = 1 returns the most recently pushed
     * comment.
     */
    private void getlatestComments(int limit) {
        Log.e("post_id-->", post_id);


        DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("FeedComments").child(post_id);
        Query query1 = reference.limitToLast(limit);
        query1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String key = dataSnapshot.getKey();
                String value = String.valueOf(dataSnapshot.getValue());
                Log.e("snapsot_id-->", key);
                Log.e("snapsot_value-->", value);
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Maps each child straight onto CommentData, unlike getComments, which reads
                    // the fields one by one; createdOn must map onto the getter's long.
                    CommentData single_data = child.getValue(CommentData.class);
                    String comment_user_id = single_data.getUserId();
                    String comment_post_id = single_data.getPostId();
                    String comment_node_id = single_data.getId();
                    String node_txt = single_data.getCommentText();
                    long comment_createdon = single_data.getCreatedOn();

                    Log.e("comment_user_id-->", comment_user_id);
                    Log.e("comment_post_id", comment_post_id);
                    Log.e("comment_node_id", comment_node_id);
                    Log.e("comment_node_txt", node_txt);

                    // Comments with an empty user id are skipped and never shown.
                    if (comment_user_id.equals("")) {
                    } else {
                        getmoreUser(comment_user_id, comment_post_id, comment_node_id, node_txt, comment_createdon);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Looks up one comment author in Users/<comment_user_id> and builds the displayed entry from
     * the comment fields plus the author's alias, picture, city and mentor status; exceptions
     * raised while setting up the read are swallowed.
     */
    private void getCommentUser(String comment_user_id, String comment_post_id, String comment_node_id, String node_txt, long comment_createdon) {
        Log.e("count-->", "usetcomment");
        try {
            DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference().child("Users").child(comment_user_id);
            reference2.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Missing author fields arrive as the text "null" and are shown as such by
                    // whatever the adapter does with them.
                    String name = String.valueOf(dataSnapshot.child("alias").getValue());
                    String profie_pic = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                    String cityState = String.valueOf(dataSnapshot.child("cityState").getValue());
                    String mentorStatus = String.valueOf(dataSnapshot.child("mentorStatus").getValue());


                    Log.e("name-->", name);
                    Log.e("profie_pic", profie_pic);
                    Log.e("cityState", cityState);
                    CommentData commentData = new CommentData();
                    commentData.setCityState(cityState);
                    commentData.setCommentText(node_txt);
                    commentData.setCreatedOn(comment_createdon);
                    commentData.setId(comment_node_id);
                    commentData.setName(name);
                    commentData.setPostId(comment_post_id);
                    commentData.setProfie_pic(profie_pic);
                    commentData.setUserId(comment_user_id);
                    // Stores the author's mentorStatus value as text, so it can be compared with
                    // "true" the same way as is_mentor.
                    commentData.setIs_mentor(mentorStatus);


                    // Sorted and shown at once, so a lookup that answers after the delayed pass in
                    // getComments still shows its comment in time order.
                    commentDataList.add(commentData);
                    Collections.sort(commentDataList, new Sortbytimme());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        } catch (Exception e) {

        }


    }

    /**
     * Builds the entry the same way as getCommentUser but appends it at the end without sorting;
     * getlatestComments uses it for a comment just posted.
     */
    private void getmoreUser(String comment_user_id, String comment_post_id, String comment_node_id, String node_txt, long comment_createdon) {
        Log.e("count-->", "usetcomment");
        try {
            DatabaseReference reference2 = FirebaseDatabase.getInstance().getReference().child("Users").child(comment_user_id);
            reference2.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String name = String.valueOf(dataSnapshot.child("alias").getValue());
                    String profie_pic = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                    String cityState = String.valueOf(dataSnapshot.child("cityState").getValue());
                    String mentorStatus = String.valueOf(dataSnapshot.child("mentorStatus").getValue());

                    Log.e("name-->", name);
                    Log.e("profie_pic", profie_pic);
                    Log.e("cityState", cityState);
                    CommentData commentData = new CommentData();
                    commentData.setCityState(cityState);
                    commentData.setCommentText(node_txt);
                    commentData.setCreatedOn(comment_createdon);
                    commentData.setId(comment_node_id);
                    commentData.setName(name);
                    commentData.setPostId(comment_post_id);
                    commentData.setProfie_pic(profie_pic);
                    commentData.setUserId(comment_user_id);
                    commentData.setIs_mentor(mentorStatus);

                    commentDataList.add(commentData);
                    size = commentDataList.size();
                    adapter.notifyItemChanged(size);
                    adapter.notifyDataSetChanged();


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        } catch (Exception e) {

        }


    }

    /**
     * commit() writes synchronously, so the chosen id is stored under "that_mantor_id" or
     * "that_user_id" before the next fragment is added.
     */
    public void goDetails(String id, String is_mentor) {
        if (is_mentor.equals("true")) {
            editor.putString("that_mantor_id", id);
            editor.commit();
            addFragment(R.id.container, new MentorDetail(), MentorDetail.class.getSimpleName(), true);
        } else {
            editor.putString("that_user_id", id);
            editor.commit();
            addFragment(R.id.container, new SearchingDetail_Screen(), SearchingDetail_Screen.class.getSimpleName(), true);
        }
    }

    /**
     * Orders comments by ascending createdOn. Long.compare avoids subtraction overflow; for
     * example, 1000 against 2000 gives -1, so the earlier comment comes first.
     */
    class Sortbytimme implements Comparator<CommentData> {
        @Override
        public int compare(CommentData commentData, CommentData commentData1) {

            return Long.compare(commentData.getCreatedOn(), commentData1.getCreatedOn());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The flag is cleared before leaving the screen, so a later resume does not leave
            // again; it is set outside this class.
            if (preferences.getBoolean("delete_post", false)) {
                editor.putBoolean("delete_post", false);
                editor.commit();
                setBackButtonFunctionality();
            }
        } catch (NullPointerException e) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops playback and rewinds to 0 when the fragment pauses, so a video never keeps playing
        // in the background.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.seekTo(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initUI builds a new player when the view is made again.
        if (exoPlayer != null) {
            // Frees the player's decoders and network resources; setting it to null makes the
            // check in onPause skip a released player.
            exoPlayer.release();
            exoPlayer = null;
        }
    }
}
