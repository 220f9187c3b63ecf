/*
 * Shows another user's profile and their most recent Gratitude and Vision posts. The profile id
 * comes from SharedPreferences, and getrofile reads that user's Users record once to fill the
 * header. Unless the record marks posts as private, it then starts a live listener on
 * GratitudeAndVision, which keeps the last matching post of each type and draws it as an image or
 * a tap-to-play video. Like buttons toggle post ids in the shared Constants.likelist and save the
 * whole list under the viewer's Users record. Tapping a card releases its player and opens
 * PostDetail after storing the post's values in preferences. Players are built in the data
 * callback, rebuilt on a play tap if null, and released at playback end, on pause, on stop and
 * when a card opens; onDestroyView removes the posts listener.
 */
package com.quatevex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All view, player and post state lives in instance fields, so click handlers, Firebase callbacks
 * and lifecycle methods share it; Firebase value callbacks and view clicks both arrive on the main
 * thread, so nothing here is locked.
 */
public class SearchingDetail_Screen extends BaseFragment {


    /**
     * Player for each card; it is null before its first video post arrives and again after release
     * in onPause, onStop, STATE_ENDED or a card tap, and the play buttons test for null to decide
     * whether to build a new one.
     */
    SimpleExoPlayer g_exoPlayer;
    SimpleExoPlayer v_exoPlayer;
    /**
     * Created once per posts callback and kept, so a player rebuilt by a play tap gets the same
     * state handling; the listeners refer to the player fields rather than a captured player, so
     * they act on whichever player the field holds at that moment.
     */
    ExoPlayer.EventListener g_listener, v_listener;
    /**
     * Built in the posts callback from the shown post's video URL and kept across player rebuilds,
     * so every play tap prepares the current player with the same source.
     */
    MediaSource g_mediaSource;
    MediaSource v_mediaSource;
    SimpleExoPlayerView gratitude_videoView;
    SimpleExoPlayerView vision_videoView;
    /**
     * Header views, filled by getrofile from the viewed user's Users record.
     */
    TextView user_post_name,id_post,city_name,description;
    /**
     * Card texts and relative times, filled by the posts callback for the shown post of each type.
     */
    TextView gratitude_txt,vision_txt,gratitude_time,vision_time;
    CircleImageView img_user;
    ProgressBar gratitude_progress_bar,vision_progress_bar;
    ImageView gratitude_like,gratitude_share;
    ImageView vision_like,vision_share;
    ImageView back_img;
    ImageView search_official_tag;
    RelativeLayout private_msg_layout;
    ImageView gratitude_play_video,vision_play_video;
    ImageView select_vision,select_gratitude;
    RelativeLayout vision_layout,gratitude_layout;

    /**
     * Hold the most recently parsed post of each type; every parsed post is also appended to its
     * list, and the cards read from the lists, not from these.
     */
    GratitudeVision gratitude;
    GratitudeVision vision;
    /**
     * Cleared and refilled on every posts callback; each card shows the element at size-1, the
     * last matching child in the snapshot's iteration order.
     */
    public List<GratitudeVision> gratitudeList = new ArrayList<>();
    public List<GratitudeVision> visionList = new ArrayList<>();

    /**
     * Opens the SHAREDPREF file, which is read for user ids and written just before PostDetail or
     * TheZoneFragment is opened; editor is the one editor used for all of those writes.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Current like state of each shown post; it is set from Constants.likelist whenever a post is
     * drawn and flipped by that post's like button.
     */
    boolean g_like,v_like;

    /**
     * user_key is read from the preference key exactly as written, including its trailing space,
     * and names the viewer's Users record that likes are saved to; that_user_id is the profile
     * being viewed.
     */
    String user_key="",that_user_id="";
    /**
     * Media URL of each shown post: the video URL for video posts, otherwise the image URL; the
     * share buttons append it to the card text.
     */
    String vision_url,gratitude_url;
    /**
     * Ids of the shown posts, used as keys in Constants.likelist.
     */
    String vision_key="",gratitude_key="";
    /**
     * Full card text including its label, e.g. "Vision: Run daily", kept as plain text for
     * sharing.
     */
    String vision_txt_value;
    String gratitude_txt_value="";
    /**
     * List sizes from the last posts callback; the cards and their click handlers index with
     * size-1, and a size of 0 hides the card.
     */
    int g_size=0,v_size=0;

    /**
     * Set by getrofile and stored into preferences when private messaging opens; like every
     * String.valueOf read here, they hold the text "null" when the field is missing.
     */
    String that_user_img="";
    String that_user_status="";
    /**
     * Choose between the video layout and the image layout for each card in the posts callback.
     */
    boolean is_g_video=false,is_v_video=false;
    /**
     * Kept so onDestroyView can remove the exact listener instance that was registered.
     */
    ValueEventListener posts_listener;
    /**
     * Inflates searching_screen, binds the views, sizes the media views as squares of screen width
     * and wires every click handler. It hides private messaging when the viewer is looking at
     * their own profile, then starts the profile load.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.searching_screen, container, false);

        // The field feeds editor; a local of the same name opens the same file again further down.
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);

        editor=preferences.edit();
        back_img=(ImageView)view.findViewById(R.id.back_img);

        search_official_tag=(ImageView)view.findViewById(R.id.search_official_tag);
        gratitude_play_video=(ImageView)view.findViewById(R.id.gratitude_play_video);
        vision_play_video=(ImageView)view.findViewById(R.id.vision_play_video);
        img_user=(CircleImageView) view.findViewById(R.id.img_user);
        gratitude_videoView=(SimpleExoPlayerView) view.findViewById(R.id.gratitude_videoView);
        vision_videoView=(SimpleExoPlayerView) view.findViewById(R.id.vision_videoView);
        gratitude_progress_bar=(ProgressBar)view.findViewById(R.id.gratitude_progress_bar);
        vision_progress_bar=(ProgressBar)view.findViewById(R.id.vision_progress_bar);
        user_post_name=(TextView)view.findViewById(R.id.user_post_name);
        id_post=(TextView)view.findViewById(R.id.id_post);
        city_name=(TextView)view.findViewById(R.id.city_name);
        description=(TextView)view.findViewById(R.id.description);
        gratitude_txt=(TextView)view.findViewById(R.id.gratitude_txt);
        vision_txt=(TextView)view.findViewById(R.id.vision_txt);
        gratitude_time=(TextView)view.findViewById(R.id.gratitude_time);
        vision_time=(TextView)view.findViewById(R.id.vision_time);
        select_vision=(ImageView)view.findViewById(R.id.select_vision);
        select_gratitude=(ImageView)view.findViewById(R.id.select_gratitude);


        vision_share=(ImageView)view.findViewById(R.id.vision_share);
        vision_like=(ImageView)view.findViewById(R.id.vision_like);
        gratitude_share=(ImageView)view.findViewById(R.id.gratitude_share);
        gratitude_like=(ImageView)view.findViewById(R.id.gratitude_like);
        private_msg_layout=(RelativeLayout) view.findViewById(R.id.private_msg_layout);
        vision_layout=(RelativeLayout) view.findViewById(R.id.vision_layout);
        gratitude_layout=(RelativeLayout) view.findViewById(R.id.gratitude_layout);


        // Shadows the field but opens the same SHAREDPREF file, so both read the same values.
        SharedPreferences preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        user_key = preferences.getString("UsersKey ", "");

        // Screen width in pixels is written into the shared Constants fields, and height is set
        // equal to it so the thumbnails and video views become squares, e.g. a 1080 px wide screen
        // gives 1080 x 1080.
        Constants.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Constants.height = Constants.width;
        select_gratitude.requestLayout();
        // Changing layout params in place takes effect on the next layout pass; CENTER_CROP fills
        // the square and trims whatever of a non-square image overflows it.
        select_gratitude.getLayoutParams().height = Constants.height;
        select_gratitude.getLayoutParams().width = Constants.width;
        select_gratitude.setScaleType(ImageView.ScaleType.CENTER_CROP);

        select_vision.requestLayout();
        select_vision.getLayoutParams().height = Constants.height;
        select_vision.getLayoutParams().width = Constants.width;
        select_vision.setScaleType(ImageView.ScaleType.CENTER_CROP);

        select_vision.requestLayout();
        select_vision.getLayoutParams().height = Constants.height;
        select_vision.getLayoutParams().width = Constants.width;
        select_vision.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Video views use the width for both sides, matching the square thumbnails they replace
        // when playback starts.
        gratitude_videoView.requestLayout();
        gratitude_videoView.getLayoutParams().height = Constants.width;
        gratitude_videoView.getLayoutParams().width = Constants.width;

        vision_videoView.requestLayout();
        vision_videoView.getLayoutParams().height = Constants.width;
        vision_videoView.getLayoutParams().width = Constants.width;


        vision_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The body is the card text, a blank line, then the media URL; ACTION_SEND with
                // text/plain through a chooser lets the user pick any app that accepts shared
                // text.
                String body = vision_txt_value+"\n\n"+vision_url;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,body );
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent,"Share via"));
            }
        });
        vision_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped first and the icon updated, then the change is recorded, so
                // the boolean passed on is the new state.
                if (!v_like){
                    v_like=true;
                    vision_like.setImageResource(R.drawable.like_red_icon);
                    likePost(vision_key,v_like);
                }else {
                    v_like=false;
                    vision_like.setImageResource(R.drawable.like_icon);
                    unLikePost(vision_key,v_like);
                }

            }
        });
        gratitude_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same layout as the vision share, using the gratitude card's text and URL.
                String body = gratitude_txt_value+"\n\n"+gratitude_url;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,body );
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent,"Share via"));

            }
        });
        gratitude_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the vision like, acting on g_like and the gratitude post id.
                if (!g_like){
                    g_like=true;
                    gratitude_like.setImageResource(R.drawable.like_red_icon);
                    likePost(gratitude_key,g_like);
                }else {
                    g_like=false;
                    gratitude_like.setImageResource(R.drawable.like_icon);
                    unLikePost(gratitude_key,g_like);
                }
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackButtonFunctionality();
            }
        });

        gratitude_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback is released before leaving, so the video does not keep playing behind
                // PostDetail; a play tap after returning builds a new player.
                if (g_exoPlayer!=null){
                    g_exoPlayer.setPlayWhenReady(false);
                    g_exoPlayer.stop();
                    g_exoPlayer.seekTo(0);
                    g_exoPlayer.release();
                    g_exoPlayer = null;
                }

                // The card always represents the element at g_size-1, and the posts callback makes
                // this layout visible only when g_size is above 0, so the index points at the post
                // on screen.
                String image_wooden=gratitudeList.get(g_size-1).getUserImageUrl();
                String name_wooden=gratitudeList.get(g_size-1).getFullName();
                String location_wooden=gratitudeList.get(g_size-1).getAddress();
                String text_wooden=gratitudeList.get(g_size-1).getText();
                String post_wooden=gratitudeList.get(g_size-1).getPostType();
                // Taken from the displayed label rather than recomputed, so the stored post_time
                // matches what the card shows.
                String time_wooden=gratitude_time.getText().toString().trim();
                boolean want_video=gratitudeList.get(g_size-1).isVideo();
                String isMentor_wooden=gratitudeList.get(g_size-1).getMentorStatus();
                // createdOn is stored as text, e.g. 1500000000 becomes "1500000000".
                String createdOn_wooden=String.valueOf(gratitudeList.get(g_size-1).getCreatedOn());
                String isMentor_string;
                // Only the exact value APPROVED becomes "true"; any other status becomes "false".
                if (isMentor_wooden.equals("APPROVED")){
                    isMentor_string="true";
                }else {
                    isMentor_string="false";

                }


                try {

                    // The four calls differ only in the like flag, taken from membership in
                    // Constants.likelist, and in the media URL with its is_video flag: video posts
                    // pass the video URL with true, others the image URL with false. The first
                    // argument is always the image URL, which the card also uses as the video's
                    // thumbnail. A NullPointerException anywhere in here is swallowed and the
                    // screen stays open.
                    if (Constants.likelist.contains(gratitudeList.get(g_size-1).getId())){
                        if (want_video){
                            String video_url=gratitudeList.get(g_size-1).getPostVideUrl();
                            goPostDetails(gratitudeList.get(g_size-1).getPostImageUrl(),gratitudeList.get(g_size-1).getId(),true,video_url,true,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,gratitudeList.get(g_size-1).getUserId(),createdOn_wooden);
                        }else {
                            String image_url=gratitudeList.get(g_size-1).getPostImageUrl();
                            goPostDetails(gratitudeList.get(g_size-1).getPostImageUrl(),gratitudeList.get(g_size-1).getId(),true,image_url,false,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,gratitudeList.get(g_size-1).getUserId(),createdOn_wooden);
                        }
                    }else {
                        if (want_video){
                            String video_url=gratitudeList.get(g_size-1).getPostVideUrl();
                            goPostDetails(gratitudeList.get(g_size-1).getPostImageUrl(),gratitudeList.get(g_size-1).getId(),false,video_url,true,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,gratitudeList.get(g_size-1).getUserId(),createdOn_wooden);
                        }else {
                            String image_url=gratitudeList.get(g_size-1).getPostImageUrl();
                            goPostDetails(gratitudeList.get(g_size-1).getPostImageUrl(),gratitudeList.get(g_size-1).getId(),false,image_url,false,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,gratitudeList.get(g_size-1).getUserId(),createdOn_wooden);
                        }
                    }


                }catch (NullPointerException e){

                }



            }
        });

        // Mirrors the gratitude card handler, working on visionList, v_size, v_exoPlayer and the
        // vision labels.
        vision_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v_exoPlayer!=null){
                    v_exoPlayer.setPlayWhenReady(false);
                    v_exoPlayer.stop();
                    v_exoPlayer.seekTo(0);
                    v_exoPlayer.release();
                    v_exoPlayer = null;
                }

                // The vision layout is likewise shown only when v_size is above 0, so index
                // v_size-1 is the post on screen.
                String image_wooden=visionList.get(v_size-1).getUserImageUrl();
                String name_wooden=visionList.get(v_size-1).getFullName();
                String location_wooden=visionList.get(v_size-1).getAddress();
                String text_wooden=visionList.get(v_size-1).getText();
                String post_wooden=visionList.get(v_size-1).getPostType();
                String time_wooden=vision_time.getText().toString().trim();
                boolean want_video=visionList.get(v_size-1).isVideo();
                String isMentor_wooden=visionList.get(v_size-1).getMentorStatus();
                String createdOn_wooden=String.valueOf(visionList.get(v_size-1).getCreatedOn());
                String isMentor_string;
                if (isMentor_wooden.equals("APPROVED")){
                    isMentor_string="true";
                }else {
                    isMentor_string="false";

                }


                try {

                    // Same four-way choice as the gratitude card: like flag from
                    // Constants.likelist, and video URL with true or image URL with false.
                    if (Constants.likelist.contains(visionList.get(v_size-1).getId())){

                        if (want_video){
                            String video_url=visionList.get(v_size-1).getPostVideUrl();
                            goPostDetails(visionList.get(v_size-1).getPostImageUrl(),visionList.get(v_size-1).getId(),true,video_url,true,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,visionList.get(v_size-1).getUserId(),createdOn_wooden);
                        }else {
                            String image_url=visionList.get(v_size-1).getPostImageUrl();
                            goPostDetails(visionList.get(v_size-1).getPostImageUrl(),visionList.get(v_size-1).getId(),true,image_url,false,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,visionList.get(v_size-1).getUserId(),createdOn_wooden);
                        }

                    }else {

                        if (want_video){
                            String video_url=visionList.get(v_size-1).getPostVideUrl();
                            goPostDetails(visionList.get(v_size-1).getPostImageUrl(),visionList.get(v_size-1).getId(),false,video_url,true,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,visionList.get(v_size-1).getUserId(),createdOn_wooden);
                        }else {
                            String image_url=visionList.get(v_size-1).getPostImageUrl();
                            goPostDetails(visionList.get(v_size-1).getPostImageUrl(),visionList.get(v_size-1).getId(),false,image_url,false,image_wooden,name_wooden,location_wooden,text_wooden,post_wooden,time_wooden,isMentor_string,visionList.get(v_size-1).getUserId(),createdOn_wooden);
                        }
                    }


                }catch (NullPointerException e){

                }


            }
        });

        private_msg_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the viewed user's picture, displayed name, id and mentor status, plus
                // from_inbox set to true, before the container is replaced with TheZoneFragment;
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.putString("that_user_img",that_user_img);
                // The name comes from the header text, so it reads "null" if the alias field was
                // missing.
                editor.putString("that_user_name",user_post_name.getText().toString().trim());
                editor.putString("that_user_id",that_user_id);
                editor.putString("mentor_status",that_user_status);
                editor.putBoolean("from_inbox",true);
                editor.apply();

                replaceFragment(R.id.container, new TheZoneFragment(), TheZoneFragment.class.getSimpleName(), true);


            }
        });

        gratitude_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the thumbnail for the video view, then attaches the player to the view so
                // its frames render there.
                gratitude_videoView.setVisibility(View.VISIBLE);
                select_gratitude.setVisibility(View.GONE);
                // A player released on pause or on opening the post is replaced by a fresh one.
                if (g_exoPlayer == null) {
                    g_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(),
                            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
                    g_exoPlayer.addListener(g_listener);
                }
                gratitude_videoView.setPlayer(g_exoPlayer);

                // prepare runs on every tap because a player rebuilt above starts unprepared;
                // g_mediaSource is set only in the posts callback for a video post, and that
                // callback is also the only place this button is made visible. The spinner stays
                // on until the listener reports a non-buffering state.
                g_exoPlayer.prepare(g_mediaSource);
                g_exoPlayer.setPlayWhenReady(true);
                gratitude_play_video.setVisibility(View.GONE);
                gratitude_progress_bar.setVisibility(View.VISIBLE);

            }
        });
        vision_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same start sequence as the gratitude play button, on the vision views,
                // v_exoPlayer and v_mediaSource.
                vision_videoView.setVisibility(View.VISIBLE);
                select_vision.setVisibility(View.GONE);
                // A player released on pause or on opening the post is replaced by a fresh one.
                if (v_exoPlayer == null) {
                    v_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(),
                            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
                    v_exoPlayer.addListener(v_listener);
                }
                vision_videoView.setPlayer(v_exoPlayer);


                v_exoPlayer.prepare(v_mediaSource);
                v_exoPlayer.setPlayWhenReady(true);
                vision_play_video.setVisibility(View.GONE);
                vision_progress_bar.setVisibility(View.VISIBLE);
            }
        });

        // that_user_id selects both the profile record read by getrofile and the posts the live
        // listener keeps.
        SharedPreferences shared = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        that_user_id = shared.getString("that_user_id", "");

        // When the viewer opens their own profile, the ids match and the private message entry is
        // hidden.
        if (user_key.equals(that_user_id)){
            private_msg_layout.setVisibility(View.GONE);
        }else {
            private_msg_layout.setVisibility(View.VISIBLE);
        }

        // Loading starts only after all views and handlers exist, since the callbacks write
        // straight into them.
        getrofile(that_user_id);
        return view;
    }

    /**
     * Reads Users/<id> once with a single-value listener, which Firebase detaches after its first
     * callback, and fills the header. It starts the live posts listener only when isPostPrivate is
     * not "true".
     */
    private void getrofile(String that_user_id) {
        FirebaseDatabase.getInstance().
                getReference("Users").child(that_user_id).
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        try {
                            // String.valueOf turns a missing child into the text "null", so
                            // missing fields display as "null" rather than throwing.
                            user_post_name.setText(String.valueOf(dataSnapshot.child("alias").getValue()));
                            id_post.setText(String.valueOf(dataSnapshot.child("jobTitle").getValue()));
                            description.setText(String.valueOf(dataSnapshot.child("myMantra").getValue()));
                            city_name.setText(String.valueOf(dataSnapshot.child("cityState").getValue()));
                            // Kept for the private message handler; only APPROVED shows the
                            // official tag, and a missing status reads "null" and hides it.
                            that_user_status = String.valueOf(dataSnapshot.child("mentorStatus").getValue());
                            if(that_user_status.equals("APPROVED")){
                                search_official_tag.setVisibility(View.VISIBLE);
                            }else {
                                search_official_tag.setVisibility(View.GONE);

                            }
                            // Compared as text, so a missing flag ("null") or false lets posts
                            // load; only a boolean true or the string "true" keeps them hidden.
                            if(!String.valueOf(dataSnapshot.child("isPostPrivate").getValue()).equals("true")){
                                // Uses the field explicitly because the parameter of the same name
                                // shadows it here; both hold the same id.
                                GratitudesAndVision(SearchingDetail_Screen.this.that_user_id);

                            }


                        }catch (NullPointerException e){

                        }
                        // Assigned outside the try, so it is stored even if a header write above
                        // threw.
                        that_user_img=String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                        try {

                            // Both caches are skipped, so the picture is downloaded on every load
                            // and a new picture stored at the same URL shows up at once.
                            Glide.with(getActivity())
                                    .load(String.valueOf(dataSnapshot.child("profilePicUrl").getValue()))
                                    .placeholder(R.drawable.placeholder)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(img_user);

                        }catch (NullPointerException e){

                        }

                    }

                    // A cancelled read leaves the header as inflated and never starts the posts
                    // listener.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

    }

    /**
     * Listens on the whole GratitudeAndVision node and keeps the posts whose userId matches, so it
     * filters on the device. Because addValueEventListener is used, this runs again on every
     * change anywhere under the node until onDestroyView, and each run rebuilds the views and
     * players from fresh lists.
     */
    private  void GratitudesAndVision(String that_user_id){
        // The outer catch covers only the registration itself; exceptions inside onDataChange are
        // not caught by it, because the callback runs later.
        try {

            FirebaseDatabase.getInstance().
                    getReference("GratitudeAndVision").
                    addValueEventListener(posts_listener = new ValueEventListener() {

                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {



                            // The lists are cleared first so each callback reflects only the
                            // current snapshot; without this, posts would pile up across updates.
                            gratitudeList.clear();
                            visionList.clear();

                            // Every child of the node is visited, and only those whose userId text
                            // equals that_user_id are kept, e.g. a child with userId "u1" is
                            // skipped while viewing "u2".
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String userid=String.valueOf(child.child("userId").getValue());


                                if (that_user_id.equals(userid)){

                                    // Posts with a status child go through the status filter,
                                    // while posts with none are always kept.
                                    if (child.hasChild("status")){

                                        try {
                                            String status=(String)child.child("status").getValue();
                                            // posts with status "D" are skipped
                                            if (status.equals("D")){


                                            }else {

                                                // Only the postType values Gratitude and Vision are
                                                // mapped, and any other type is dropped; getValue
                                                // maps the child onto GratitudeVision by field name.
                                                String postType=String.valueOf(child.child("postType").getValue());
                                                if (postType.equals("Gratitude")){
                                                    gratitude= child.getValue(GratitudeVision.class);
                                                    gratitudeList.add(gratitude);

                                                } else if (postType.equals("Vision")){
                                                    vision= child.getValue(GratitudeVision.class);
                                                    visionList.add(vision);
                                                }
                                            }


                                        }catch (NullPointerException e){

                                        }
                                    }else {
                                        // Same mapping as above, for posts without a status child.
                                        String postType=String.valueOf(child.child("postType").getValue());
                                        if (postType.equals("Gratitude")){
                                            gratitude= child.getValue(GratitudeVision.class);
                                            gratitudeList.add(gratitude);

                                        } else if (postType.equals("Vision")){
                                            vision= child.getValue(GratitudeVision.class);
                                            visionList.add(vision);
                                        }
                                    }


                                }

                            }



                            // Sizes are recorded before the views are updated; the click handlers
                            // read them later to index the same post the card shows.
                            g_size=gratitudeList.size();
                            v_size=visionList.size();

                            // With no gratitude posts the whole card is hidden, so its click
                            // handler cannot be reached with an empty list.
                            if (g_size>0) {




                                gratitude_layout.setVisibility(View.VISIBLE);
                                try {
                                    is_g_video=gratitudeList.get(g_size-1).isVideo;
                                }catch (IndexOutOfBoundsException e){

                                }

                                // Video posts start with the thumbnail and play button shown and
                                // the player view hidden, so playback only begins on a tap.
                                if (is_g_video){
                                    select_gratitude.setVisibility(View.VISIBLE);
                                    gratitude_videoView.setVisibility(View.GONE);
                                    gratitude_play_video.setVisibility(View.VISIBLE);


                                    // For video posts the shared URL is the video URL.
                                    gratitude_url=gratitudeList.get(g_size-1).getPostVideUrl();
                                    try {

                                        // Glide is bound to the fragment here, so the request
                                        // follows the fragment's lifecycle; the image branch binds
                                        // to the activity instead.
                                        Glide.with(SearchingDetail_Screen.this)
                                                .load(gratitudeList.get(g_size-1).getPostImageUrl())
                                                .placeholder(R.drawable.placeholder)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .into(select_gratitude);

                                    }catch (NullPointerException e){

                                    }

                                    try {

                                        // Each player gets its own bandwidth meter and adaptive
                                        // track selector.
                                        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                                        TrackSelection.Factory videoTrackSelectionFactory =
                                                new AdaptiveTrackSelection.Factory(bandwidthMeter);
                                        TrackSelector trackSelector =
                                                new DefaultTrackSelector(videoTrackSelectionFactory);
                                        // A new player is created on every data callback that
                                        // finds a video post, and g_exoPlayer is reassigned to it
                                        // once the previous one is released.
                                        if (g_exoPlayer != null) {
                                            g_exoPlayer.release();
                                        }
                                        g_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);



                                        Uri videoURI = Uri.parse(gratitudeList.get(g_size-1).getPostVideUrl());
                                        // HTTP source with user agent exoplayer_video; the two
                                        // null arguments are the event handler and the event
                                        // listener, so load events are not reported through this
                                        // source.
                                        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                                        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                        g_mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);

                                        // The player stays paused and unprepared until the play
                                        // button prepares it.
                                        g_exoPlayer.setPlayWhenReady(false);
                                    }catch (Exception e){

                                    }

                                    try {
                                        // Attached to the player built just above and saved in
                                        // g_listener, so a player rebuilt by the play button gets
                                        // the same listener.
                                        g_exoPlayer.addListener(g_listener = new ExoPlayer.EventListener() {
                                            @Override
                                            public void onTimelineChanged(Timeline timeline, Object manifest) {

                                            }

                                            @Override
                                            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                                            }

                                            @Override
                                            public void onLoadingChanged(boolean isLoading) {

                                            }

                                            @Override
                                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                                                // Any state other than buffering (idle, ready or
                                                // ended) hides both the spinner and the thumbnail.
                                                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                                    gratitude_progress_bar.setVisibility(View.VISIBLE);

                                                } else {

                                                    select_gratitude.setVisibility(View.GONE);
                                                    gratitude_progress_bar.setVisibility(View.GONE);
                                                    //player is not buffering
                                                }

                                                // The player is released from inside its own
                                                // callback and the field cleared, so the next play
                                                // tap builds a new player; g_mediaSource is kept for
                                                // that later prepare.
                                                if (playbackState == ExoPlayer.STATE_ENDED) {
                                                    gratitude_progress_bar.setVisibility(View.GONE);
                                                    g_exoPlayer.setPlayWhenReady(false);
                                                    g_exoPlayer.seekTo(0);
                                                    g_exoPlayer.release();
                                                    g_exoPlayer = null;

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
                                    }catch (NullPointerException e){

                                    }


                                }else {

                                    // Image posts show only the image; the player view and play
                                    // button are hidden and no player is built.
                                    select_gratitude.setVisibility(View.VISIBLE);
                                    gratitude_videoView.setVisibility(View.GONE);
                                    gratitude_play_video.setVisibility(View.GONE);


                                    // For image posts the shared URL is the image URL.
                                    gratitude_url=gratitudeList.get(g_size-1).getPostImageUrl();
                                    try {

                                        Glide.with(getActivity())
                                                .load(gratitudeList.get(g_size-1).getPostImageUrl())
                                                .placeholder(R.drawable.placeholder)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .into(select_gratitude);

                                    }catch (NullPointerException e){

                                    }


                                }




                                // A null from getText does not throw; the concatenation below
                                // would then read "Gratitude: null".
                                String gratitude_string="";
                                try {
                                    gratitude_string=gratitudeList.get(g_size-1).getText();
                                }catch (NullPointerException e){

                                }
                                try {
                                    Spannable word = new SpannableString("Gratitude: "+gratitude_string);

                                    // The span from 0 to 10 colors "Gratitude:" (9 letters plus
                                    // the colon), leaving the space and the post text in the
                                    // default color.
                                    word.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.golden)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    gratitude_txt.setText(word);
                                    // String.valueOf drops the span and keeps plain text for
                                    // sharing.
                                    gratitude_txt_value= String.valueOf(word);
                                }catch (NullPointerException e){

                                }



                                // createdOn is in seconds, so it is multiplied by the long literal
                                // 1000L to get milliseconds in long arithmetic; e.g. createdOn
                                // 1000 and a current time of 1,060,000 ms give 60,000 ms elapsed,
                                // passed along with the creation time in ms.
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                String time=Constants.convertTime(currentTime-gratitudeList.get(g_size-1).createdOn*1000L,gratitudeList.get(g_size-1).createdOn*1000L);
                                gratitude_time.setText(time);


                                // The post id becomes the like key and is checked against
                                // Constants.likelist to set the heart icon and g_like.
                                String key_grat=gratitudeList.get(g_size-1).getId();
                                gratitude_key=key_grat;


                                try {

                                    if (Constants.likelist.contains(key_grat)){
                                        g_like=true;
                                        gratitude_like.setImageResource(R.drawable.like_red_icon);
                                    }else {
                                        g_like=false;
                                        gratitude_like.setImageResource(R.drawable.like_icon);
                                    }

                                }catch (NullPointerException e){

                                }

                            }else {


                                // Hidden when this user has no gratitude post left after the
                                // userId, status and postType filters.
                                gratitude_layout.setVisibility(View.GONE);


                            }

                            // The vision card follows the same steps as the gratitude card, on
                            // visionList and the vision views.
                            if (v_size>0){
                                vision_layout.setVisibility(View.VISIBLE);
                                try {
                                    is_v_video=visionList.get(v_size-1).isVideo;
                                }catch (IndexOutOfBoundsException e){

                                }
                                // A video post shows the thumbnail and play button and keeps the
                                // player view hidden until a tap.
                                if (is_v_video){
                                    select_vision.setVisibility(View.VISIBLE);
                                    vision_videoView.setVisibility(View.GONE);
                                    vision_play_video.setVisibility(View.VISIBLE);

                                    vision_url=visionList.get(v_size-1).getPostVideUrl();

                                    try {

                                        // Bound to the fragment, like the gratitude thumbnail
                                        // request.
                                        Glide.with(SearchingDetail_Screen.this)
                                                .load(visionList.get(v_size-1).getPostImageUrl())
                                                .placeholder(R.drawable.placeholder)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .into(select_vision);

                                    }catch (NullPointerException e){

                                    }

                                    // Builds the media source and a paused, unprepared player,
                                    // exactly as for the gratitude card.
                                    try {
                                        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                                        TrackSelection.Factory videoTrackSelectionFactory =new AdaptiveTrackSelection.Factory(bandwidthMeter);
                                        TrackSelector trackSelector =new DefaultTrackSelector(videoTrackSelectionFactory);
                                        // As with Gratitude, every callback with a video post
                                        // releases the previous player and builds a new one.
                                        if (v_exoPlayer != null) {
                                            v_exoPlayer.release();
                                        }
                                        v_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                                        Uri videoURI = Uri.parse(visionList.get(v_size-1).getPostVideUrl());
                                        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                                        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                        // Same HTTP source and null handler and listener as the
                                        // gratitude media source.
                                        v_mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                                        v_exoPlayer.setPlayWhenReady(false);

                                    }catch (Exception e){

                                    }

                                    try {

                                        // Same handling as the gratitude listener, acting on the
                                        // vision views and v_exoPlayer.
                                        v_exoPlayer.addListener(v_listener = new ExoPlayer.EventListener() {
                                            @Override
                                            public void onTimelineChanged(Timeline timeline, Object manifest) {

                                            }

                                            @Override
                                            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                                            }

                                            @Override
                                            public void onLoadingChanged(boolean isLoading) {

                                            }

                                            @Override
                                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {



                                                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                                    vision_progress_bar.setVisibility(View.VISIBLE);


                                                } else {
                                                    select_vision.setVisibility(View.GONE);
                                                    vision_progress_bar.setVisibility(View.GONE);

                                                    //player is not buffering
                                                }


                                                // The spinner has already been hidden by the
                                                // non-buffering branch above, because ENDED is not
                                                // BUFFERING, so only the player is released here.
                                                if (playbackState == ExoPlayer.STATE_ENDED) {

                                                    v_exoPlayer.setPlayWhenReady(false);
                                                    v_exoPlayer.seekTo(0);
                                                    v_exoPlayer.release();
                                                    v_exoPlayer = null;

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
                                    }catch (NullPointerException e){

                                    }




                                }else {
                                    // An image post shows only the image; no vision player is
                                    // built.
                                    select_vision.setVisibility(View.VISIBLE);
                                    vision_videoView.setVisibility(View.GONE);
                                    vision_play_video.setVisibility(View.GONE);


                                    vision_url=visionList.get(v_size-1).getPostImageUrl();
                                    try {

                                        Glide.with(getActivity())
                                                .load(visionList.get(v_size-1).getPostImageUrl())
                                                .placeholder(R.drawable.placeholder)
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .into(select_vision);

                                    }catch (NullPointerException e){

                                    }

                                }
                                try {
                                    String vision_string=visionList.get(v_size-1).getText();

                                    Spannable word = new SpannableString("Vision: "+ vision_string);
                                    // The span from 0 to 8 covers "Vision:" (7 characters) plus
                                    // the following space, so here the space is colored too, with
                                    // no visible difference.
                                    word.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.golden)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    vision_txt.setText(word);
                                    vision_txt_value= String.valueOf(word);

                                }catch (NullPointerException e){

                                }

                                // Same seconds-to-milliseconds conversion as the gratitude card.
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                String time=Constants.convertTime(currentTime-visionList.get(v_size-1).createdOn*1000L,visionList.get(v_size-1).createdOn*1000L);
                                vision_time.setText(time);


                                // The vision post id becomes the like key and sets v_like and the
                                // heart icon.
                                String key_vis=visionList.get(v_size-1).getId();
                                vision_key=key_vis;


                                try {

                                    if (Constants.likelist.contains(key_vis)){
                                        v_like=true;
                                        vision_like.setImageResource(R.drawable.like_red_icon);
                                    }else {
                                        v_like=false;
                                        vision_like.setImageResource(R.drawable.like_icon);

                                    }

                                }catch (NullPointerException e){

                                }

                            }else {

                                // Hidden when this user has no vision post left after filtering.
                                vision_layout.setVisibility(View.GONE);

                            }



                        }

                        // A cancelled listen leaves both cards as they were last drawn.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


        }catch (Exception e){


        }

    }
    /**
     * Appends the key to the shared static Constants.likelist and writes the whole list to
     * Users/<user_key>/likedPost, replacing what was stored there; Firebase stores a List as
     * children keyed 0, 1, 2 and so on.
     */
    private void likePost(String key,boolean like_bool){

        if (like_bool==g_like){
            g_like=true;

        }else {
            v_like=true;
        }

        // Constants.likelist is static, so other screens in the same process that read it see this
        // change at once.
        Constants.likelist.add(key);

        FirebaseDatabase.getInstance().
                getReference("Users").
                child(user_key).
                child("likedPost").setValue(Constants.likelist);

    }

    /**
     * Writes only when the key is present, so an absent key causes no database write;
     * remove(Object) drops its first occurrence, and the remaining list replaces likedPost in
     * full.
     */
    private void unLikePost(String key,boolean like_bool){

        if (like_bool==g_like){
            g_like=false;

        }else {
            v_like=false;
        }
        try {

            // The check comes before the remove, so only a real removal triggers the setValue.
            if(Constants.likelist.contains(key)){

                Constants.likelist.remove(key);

                FirebaseDatabase.getInstance().
                        getReference("Users").
                        child(user_key).
                        child("likedPost").setValue(Constants.likelist);
            }

        }catch (NullPointerException e){

        }

    }

    /**
     * Removes the live posts listener from the same reference it was added to; without this the
     * callback would keep firing and writing into the views of a destroyed layout. Each new view
     * registers a fresh listener through getrofile, and the field holds the latest one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (posts_listener != null) {
            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").removeEventListener(posts_listener);
        }
    }

    /**
     * Writes every post value under a fixed key in a single apply, then adds PostDetail over the
     * container. The key names differ from the parameters: postImageUrl goes under "pic_url", and
     * video_url goes under "image" and holds either the video or the image URL depending on
     * is_video; fromAdapter is always set to true.
     */
    public void goPostDetails(String postImageUrl, String id, boolean like, String video_url, boolean is_video, String image_wooden, String name_wooden, String location_wooden, String text_wooden, String post_wooden, String time_wooden,String isMentor_wooden,String userId_wooden,String createdOn_wooden){
        editor.putString("pic_url", postImageUrl);
        editor.putBoolean("like", like);
        editor.putString("image", video_url);
        editor.putString("id", id);
        editor.putBoolean("is_video", is_video);
        editor.putBoolean("fromAdapter", true);
        editor.putString("post_owner_image", image_wooden);
        editor.putString("post_owner_name", name_wooden);
        editor.putString("post_owner_location", location_wooden);
        editor.putString("post_owner_text", text_wooden);
        editor.putString("post_type", post_wooden);
        editor.putString("post_time", time_wooden);
        editor.putString("is_mentor", isMentor_wooden);
        editor.putString("post_usr_id", userId_wooden);
        editor.putString("post_created_on", createdOn_wooden);
        editor.apply();

        // Runs after apply, so the new values are already in the in-memory preferences when
        // PostDetail is added.
        addFragment(R.id.container, new PostDetail(), PostDetail.class.getSimpleName(), true);


    }


    /**
     * Both players are stopped and released whenever the fragment pauses, so no video keeps
     * playing in the background, and cleared, so the play button builds a fresh one. The null
     * checks skip players never created or already released.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Nulling each field after release is what the play buttons' null checks rely on when they
        // build a new player.
        if (g_exoPlayer!=null){
            g_exoPlayer.setPlayWhenReady(false);
            g_exoPlayer.stop();
            g_exoPlayer.seekTo(0);
            g_exoPlayer.release();
            g_exoPlayer = null;
        }

        if (v_exoPlayer!=null){
            v_exoPlayer.setPlayWhenReady(false);
            v_exoPlayer.stop();
            v_exoPlayer.seekTo(0);
            v_exoPlayer.release();
            v_exoPlayer = null;
        }

    }

    /**
     * Repeats the pause cleanup for the same two player fields; the null checks skip players
     * never created or already released.
     */
    @Override
    public void onStop() {
        super.onStop();
        // onStop always follows onPause, so after a normal pause both fields are already null and
        // these blocks are skipped.
        if (g_exoPlayer!=null){
            g_exoPlayer.setPlayWhenReady(false);
            g_exoPlayer.stop();
            g_exoPlayer.seekTo(0);
            g_exoPlayer.release();
            g_exoPlayer = null;
        }

        if (v_exoPlayer!=null){
            v_exoPlayer.setPlayWhenReady(false);
            v_exoPlayer.stop();
            v_exoPlayer.seekTo(0);
            v_exoPlayer.release();
            v_exoPlayer = null;
        }
    }



}
