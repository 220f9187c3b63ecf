/*
 * Shows a mentor's profile and their latest gratitude and vision posts. initUI binds the views,
 * reads the mentor id from the "SHAREDPREF" preferences and calls getrofile. getrofile reads the
 * mentor once from Firebase "Users". Unless the profile's isPostPrivate reads "true", it
 * subscribes to "GratitudeAndVision" through GratitudesAndVision. Each posts callback shows the
 * last matching Gratitude post and the last matching Vision post, either as an image or as a
 * thumbnail with an ExoPlayer behind a play button. Like buttons edit the shared
 * Constants.likelist and write it to the current user's likedPost. Tapping a picture stores the
 * post in preferences and opens PostDetail.
 */
package com.quatevex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quatevex.R;
import com.quatevex.activities.AskAnything;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.utils.Constants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * State shared between the click handlers and the Firebase callbacks. Fields starting v_ or vision
 * serve the vision card, and fields starting g_ or gratitude serve the gratitude card. The posts
 * callback writes them and the handlers read them later.
 */
public class MentorDetail extends BaseFragment {
    SimpleExoPlayerView vision_videoView, gratitude_videoView;
    /**
     * Each player is null when none exists. It is set by the posts callback or the play click. It
     * is released and set to null on playback end, on pause, on stop and before opening the post.
     */
    SimpleExoPlayer v_exoPlayer, g_exoPlayer;
    /**
     * Built in the posts callback. The play click reattaches it to any player it has to rebuild,
     * so a rebuilt player still drives the progress bar and thumbnail.
     */
    ExoPlayer.EventListener v_listener, g_listener;
    /**
     * Built from the latest video post's URL in the posts callback. The play click prepares it, so
     * its player can be replaced several times before playback.
     */
    MediaSource v_mediaSource, g_mediaSource;
    LinearLayout id_mentor_inbox;
    YouTubePlayerView youTubePlayerView;
    ImageView vision_share, vision_like, gratitude_like, gratitude_share, vision_play_video, gratitude_play_video;
    ImageView back_img, select_gratitude, select_vision, ask_any_btn;
    TextView user_post_name, id_post, city_name, description, gratitude_txt, vision_txt, gratitude_time, vision_time;
    CircleImageView img_user;
    /**
     * Both lists are cleared and refilled on every posts callback. In each list the last element
     * is the post that is shown, shared, liked and opened.
     */
    public List<GratitudeVision> gratitudeList = new ArrayList<>();
    public List<GratitudeVision> visionList = new ArrayList<>();
    GratitudeVision gratitude;
    GratitudeVision vision;
    ProgressBar vision_progress_bar, gratitude_progress_bar;
    boolean  is_v_video, is_g_video;
    /**
     * is_post_private holds the String.valueOf form of the profile field. Only the exact text
     * "true" hides the posts. that_user_id is the mentor's id and user_key is the viewer's id.
     */
    String is_post_private = "", user_key = "", that_user_id = "";
    /**
     * Each flag mirrors the like icon of its card. The posts callback resets it from
     * Constants.likelist, and the like button toggles it.
     */
    boolean v_like = false, g_like;
    RelativeLayout gratitude_layout, vision_layout;
    String that_user_img = "", video_id = "";
    String youtube_url, that_user_email = "";
    String dataUrl = "";
    /**
     * The URL and the caption value form the share text. Each key is the shown post's id, used for
     * likes. vision_url, gratitude_url and vision_txt_value start as null, and the other fields
     * start empty.
     */
    String gratitude_url, vision_url, vision_key = "", gratitude_key = "", vision_txt_value, gratitude_txt_value = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Kept so onDestroyView can detach it. It stays null when the profile is private, because the
     * posts subscription then never starts.
     */
    ValueEventListener posts_listener;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.mentor_detail, container, false);
        // The editor is kept for goPostDetails, which writes the post being opened into these same
        // preferences.
        preferences = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        id_mentor_inbox = view.findViewById(R.id.id_mentor_inbox);
        back_img = view.findViewById(R.id.back_img);
        ask_any_btn = view.findViewById(R.id.ask_any_btn);
        gratitude_play_video = view.findViewById(R.id.gratitude_play_video);
        vision_play_video = view.findViewById(R.id.vision_play_video);
        img_user = view.findViewById(R.id.img_user);
        youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player_view);
        // Registering the player view as an observer hands it the fragment's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        gratitude_videoView = view.findViewById(R.id.gratitude_videoView);
        vision_videoView = view.findViewById(R.id.vision_videoView);
        gratitude_progress_bar = view.findViewById(R.id.gratitude_progress_bar);
        vision_progress_bar = view.findViewById(R.id.vision_progress_bar);
        user_post_name = view.findViewById(R.id.user_post_name);
        id_post = view.findViewById(R.id.id_post);
        city_name = view.findViewById(R.id.city_name);
        description = view.findViewById(R.id.description);
        gratitude_txt = view.findViewById(R.id.gratitude_txt);
        vision_txt = view.findViewById(R.id.vision_txt);
        gratitude_time = view.findViewById(R.id.gratitude_time);
        vision_time = view.findViewById(R.id.vision_time);
        select_vision = view.findViewById(R.id.select_vision);
        select_gratitude = view.findViewById(R.id.select_gratitude);
        vision_share = view.findViewById(R.id.vision_share);
        vision_like = view.findViewById(R.id.vision_like);
        gratitude_share = view.findViewById(R.id.gratitude_share);
        gratitude_like = view.findViewById(R.id.gratitude_like);
        vision_layout = view.findViewById(R.id.vision_layout);
        gratitude_layout = view.findViewById(R.id.gratitude_layout);
        // The viewer's id, or "" when the key is absent. If the mentor id is also missing, both
        // values are "" and the ask button below is hidden.
        user_key = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");

        // The screen width in pixels becomes the side of each picture and player. For example, a
        // 1080-pixel-wide screen gives 1080 by 1080 media boxes.
        Constants.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        Constants.height = Constants.width;
        // The layout params are edited in place. The view is not yet attached, so the sizes apply
        // at its first layout pass.
        select_gratitude.requestLayout();
        select_gratitude.getLayoutParams().height = Constants.width;
        select_gratitude.getLayoutParams().width = Constants.width;
        // CENTER_CROP fills the square and crops whatever overflows, so pictures of any aspect
        // ratio keep the box full.
        select_gratitude.setScaleType(ImageView.ScaleType.CENTER_CROP);

        gratitude_videoView.requestLayout();
        gratitude_videoView.getLayoutParams().height = Constants.width;
        gratitude_videoView.getLayoutParams().width = Constants.width;

        select_vision.requestLayout();
        select_vision.getLayoutParams().height = Constants.width;
        select_vision.getLayoutParams().width = Constants.width;
        select_vision.setScaleType(ImageView.ScaleType.CENTER_CROP);

        vision_videoView.requestLayout();
        vision_videoView.getLayoutParams().height = Constants.width;
        vision_videoView.getLayoutParams().width = Constants.width;


        // Shares plain text through the system chooser: the caption value, a blank line, then the
        // post URL. Before posts arrive, vision_txt_value and vision_url are null and each prints
        // as "null".
        vision_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = vision_txt_value + "\n\n" + vision_url;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // Toggles the vision like locally first, flipping the flag and the icon, then records it.
        // Before any vision post loads, vision_key is "".
        vision_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, v_like false becomes true, the icon turns red and likePost adds
                // vision_key. A second tap reverses all three through unLikePost.
                if (!v_like) {
                    v_like = true;
                    vision_like.setImageResource(R.drawable.like_red_icon);
                    likePost(vision_key, v_like);
                } else {
                    v_like = false;
                    vision_like.setImageResource(R.drawable.like_icon);
                    unLikePost(vision_key, v_like);
                }
            }
        });

        gratitude_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gratitude caption value starts as "", so an early tap shares an empty first
                // part followed by the URL text.
                String link = gratitude_txt_value + "\n\n" + gratitude_url;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        // Same toggle as the vision like, acting on g_like and gratitude_key.
        gratitude_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!g_like) {
                    g_like = true;
                    gratitude_like.setImageResource(R.drawable.like_red_icon);
                    likePost(gratitude_key, g_like);
                } else {
                    g_like = false;
                    gratitude_like.setImageResource(R.drawable.like_icon);
                    unLikePost(gratitude_key, g_like);
                }
            }
        });

        // Opens the shown gratitude post in PostDetail. The player is released first, so the video
        // stops before the screen changes.
        select_gratitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (g_exoPlayer != null) {
                    g_exoPlayer.setPlayWhenReady(false);
                    g_exoPlayer.stop();
                    g_exoPlayer.seekTo(0);
                    g_exoPlayer.release();
                    g_exoPlayer = null;
                }
                // Tapping before any gratitude post arrives gives n = -1, so nothing opens.
                int n = gratitudeList.size() - 1;
                if (n >= 0) {
                    String user_image = gratitudeList.get(n).getUserImageUrl();
                    // The user name and the time come from the on-screen text views, so the post
                    // screen shows what this card displayed, such as the formatted age.
                    String user_name = user_post_name.getText().toString().trim();
                    String address = gratitudeList.get(n).getAddress();
                    String post_desc = gratitudeList.get(n).getText();
                    String post_type = gratitudeList.get(n).getPostType();
                    String post_time = gratitude_time.getText().toString().trim();
                    // The four branches differ only in the like flag and in pic_url. pic_url is
                    // the video URL for a video post and the image URL otherwise. The image URL is
                    // always passed first.
                    boolean is_v = gratitudeList.get(n).isVideo;
                    try {
                        // The like flag is taken from list membership at tap time, not from
                        // g_like. Any NullPointerException while building the call or opening the
                        // post is swallowed, and the tap then does nothing visible.
                        if (Constants.likelist.contains(gratitudeList.get(n).getId())) {
                            if (is_v) {
                                String pic_url = gratitudeList.get(n).getPostVideUrl();
                                goPostDetails(gratitudeList.get(n).getPostImageUrl(), gratitudeList.get(n).getId(),
                                        true, pic_url, true, user_image, user_name, address, post_desc, post_type, post_time, gratitudeList.get(n).getUserId(), String.valueOf(gratitudeList.get(n).createdOn));
                            } else {
                                String pic_url = gratitudeList.get(n).getPostImageUrl();
                                goPostDetails(gratitudeList.get(n).getPostImageUrl(), gratitudeList.get(n).getId(),
                                        true, pic_url, false, user_image, user_name, address, post_desc, post_type, post_time, gratitudeList.get(n).getUserId(), String.valueOf(gratitudeList.get(n).createdOn));
                            }
                        } else {
                            if (is_v) {
                                String pic_url = gratitudeList.get(n).getPostVideUrl();
                                goPostDetails(gratitudeList.get(n).getPostImageUrl(), gratitudeList.get(n).getId(),
                                        false, pic_url, true, user_image, user_name, address, post_desc, post_type, post_time, gratitudeList.get(n).getUserId(), String.valueOf(gratitudeList.get(n).createdOn));
                            } else {
                                String pic_url = gratitudeList.get(n).getPostImageUrl();
                                goPostDetails(gratitudeList.get(n).getPostImageUrl(), gratitudeList.get(n).getId(),
                                        false, pic_url, false, user_image, user_name, address, post_desc, post_type, post_time, gratitudeList.get(n).getUserId(), String.valueOf(gratitudeList.get(n).createdOn));
                            }
                        }
                    } catch (NullPointerException ex) {
                    }
                }
            }

        });

        // Mirrors the gratitude tap for the last vision post: release the vision player, then pass
        // the same fields from visionList and the vision text views.
        select_vision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v_exoPlayer != null) {
                    v_exoPlayer.setPlayWhenReady(false);
                    v_exoPlayer.stop();
                    v_exoPlayer.seekTo(0);
                    v_exoPlayer.release();
                    v_exoPlayer = null;
                }
                // An empty visionList gives n = -1 and the tap is ignored.
                int n = visionList.size() - 1;
                if (n >= 0) {
                    String user_image = visionList.get(n).getUserImageUrl();
                    String user_name = user_post_name.getText().toString().trim();
                    String address = visionList.get(n).getAddress();
                    String post_desc = visionList.get(n).getText();
                    String post_type = visionList.get(n).getPostType();
                    String post_time = vision_time.getText().toString().trim();
                    boolean is_v = visionList.get(n).isVideo;
                    try {
                        if (Constants.likelist.contains(visionList.get(n).getId())) {
                            if (is_v) {
                                String pic_url = visionList.get(n).getPostVideUrl();
                                goPostDetails(visionList.get(n).getPostImageUrl(), visionList.get(n).getId(),
                                        true, pic_url, true, user_image, user_name, address, post_desc, post_type, post_time, visionList.get(n).getUserId(), String.valueOf(visionList.get(n).createdOn));
                            } else {
                                String pic_url = visionList.get(n).getPostImageUrl();
                                goPostDetails(visionList.get(n).getPostImageUrl(), visionList.get(n).getId(),
                                        true, pic_url, false, user_image, user_name, address, post_desc, post_type, post_time, visionList.get(n).getUserId(), String.valueOf(visionList.get(n).createdOn));

                            }
                        } else {
                            if (is_v) {
                                String pic_url = visionList.get(n).getPostVideUrl();
                                goPostDetails(visionList.get(n).getPostImageUrl(), visionList.get(n).getId(),
                                        false, pic_url, true, user_image, user_name, address, post_desc, post_type, post_time, visionList.get(n).getUserId(), String.valueOf(visionList.get(n).createdOn));
                            } else {
                                String pic_url = visionList.get(n).getPostImageUrl();
                                goPostDetails(visionList.get(n).getPostImageUrl(), visionList.get(n).getId(),
                                        false, pic_url, false, user_image, user_name, address, post_desc, post_type, post_time, visionList.get(n).getUserId(), String.valueOf(visionList.get(n).createdOn));
                            }
                        }

                    } catch (NullPointerException ex) {
                    }
                }
            }
        });

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackButtonFunctionality();
            }
        });

        // Opens AskAnything with the mentor's alias as shown on screen, plus the email and id. The
        // email is "" until the profile read completes.
        ask_any_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AskAnything.class);
                intent.putExtra("that_username", user_post_name.getText().toString().trim());
                intent.putExtra("that_user_email", that_user_email);
                intent.putExtra("that_user_id", that_user_id);
                getActivity().startActivity(intent);
            }
        });

        // A view keeps only its latest click listener, so this one replaces the earlier identical
        // back handler.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackButtonFunctionality();
            }
        });

        id_mentor_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inbox in the activity's container through the base class helper.
                addFragment(com.quatevex.R.id.container, new InboxFragment(), InboxFragment.class.getSimpleName(), true);
            }
        });

        // Swaps the thumbnail for the player view, makes sure a live player exists, prepares the
        // stored media source and starts playback. The progress bar shows until the listener
        // reports a non-buffering state.
        gratitude_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gratitude_videoView.setVisibility(View.VISIBLE);
                select_gratitude.setVisibility(View.GONE);
                // A player released on pause or on opening the post is replaced by a fresh one.
                if (g_exoPlayer == null) {
                    g_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(),
                            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));
                    g_exoPlayer.addListener(g_listener);
                }
                gratitude_videoView.setPlayer(g_exoPlayer);
                // The source is prepared on each tap, because the posts callback only builds the
                // source and never prepares it.
                g_exoPlayer.prepare(g_mediaSource);
                g_exoPlayer.setPlayWhenReady(true);
                // The play button is hidden here, and the handlers in this class never show it
                // again until the next posts callback.
                gratitude_play_video.setVisibility(View.GONE);
                gratitude_progress_bar.setVisibility(View.VISIBLE);
            }
        });

        vision_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence for the vision card, using v_exoPlayer, v_mediaSource and
                // v_listener.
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


        // The mentor whose page this is; "" when the preference is unset.
        that_user_id = getActivity().getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("that_mantor_id", "");
        // The ask button is hidden when viewers open their own profile, since both ids then match.
        if (user_key.equals(that_user_id)) {
            ask_any_btn.setVisibility(View.GONE);
        } else {
            ask_any_btn.setVisibility(View.VISIBLE);
        }

        // Everything else loads from here. The posts subscription can only start inside this
        // read's callback.
        getrofile(that_user_id);

        return view;
    }

    /**
     * Fills the header from the mentor's profile. String.valueOf turns a missing field into the
     * text "null", which is then shown. The method also stores the email and YouTube URL, starts
     * the posts subscription for public profiles, queues the YouTube video and loads the avatar.
     */
    private void getrofile(String user_id) {
        Log.e("keyz", user_id);
        // The profile is read once, unlike the posts, which stay subscribed until onDestroyView.
        FirebaseDatabase.getInstance().getReference("Users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each line reads one child of the profile snapshot. For example, a missing
                // jobTitle shows "null" under the name.
                user_post_name.setText(String.valueOf(dataSnapshot.child("alias").getValue()));
                id_post.setText(String.valueOf(dataSnapshot.child("jobTitle").getValue()));
                description.setText(String.valueOf(dataSnapshot.child("myExperience").getValue()));
                city_name.setText(String.valueOf(dataSnapshot.child("cityState").getValue()));
                youtube_url = String.valueOf(dataSnapshot.child("youTubeUrl").getValue());
                that_user_email = String.valueOf(dataSnapshot.child("email").getValue());
                // A stored boolean true becomes "true" and hides the posts. A missing field
                // becomes "null", so the posts are shown.
                is_post_private = String.valueOf(dataSnapshot.child("isPostPrivate").getValue());
                if (!is_post_private.equals("true")) {
                    GratitudesAndVision(that_user_id);
                }

                Log.e("youtube_url", youtube_url);
                try {
                    // On either caught exception, video_id keeps its previous value, which is ""
                    // on a first read.
                    video_id = Constants.getVideoIdFromUrl(youtube_url);
                    Log.e("s_id1", video_id);
                } catch (ArrayIndexOutOfBoundsException ex) {

                } catch(NullPointerException n){

                }
                dataUrl = "<iframe width=\"100%\" height=\"100%\" src=\"" + video_id + "\" frameborder=\"0\" allowfullscreen></iframe>";
                // The player calls onReady once its video frame is usable. The video then loads
                // from 0 seconds. An IllegalArgumentException from loadVideo leaves the player
                // empty without reporting it.
                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(YouTubePlayer youTubePlayer) {
                        String videoId = video_id;
                        try {
                            youTubePlayer.loadVideo(videoId, 0);
                        }catch (IllegalArgumentException ex){

                        }
                    }
                });

                // Glide skips both the memory cache and the disk cache, so the avatar is fetched
                // anew on every load. The placeholder shows while it downloads.
                that_user_img = String.valueOf(dataSnapshot.child("profilePicUrl").getValue());
                try {
                    Glide.with(getActivity()).load(String.valueOf(dataSnapshot.child("profilePicUrl").getValue())).placeholder(R.drawable.placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(img_user);
                } catch (NullPointerException ex) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Keeps the two post cards in step with the database. Each change rebuilds both lists from the
     * full snapshot, then renders the last entry of each list or hides that card. The parameter is
     * the mentor's id, matched against each post's userId.
     */
    private void GratitudesAndVision(String useremailkey) {
        try {
            // This listener stays attached until onDestroyView and re-runs on every change to the
            // whole "GratitudeAndVision" node. Every post is downloaded and filtered here by userId.
            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").addValueEventListener(posts_listener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first makes each callback reflect only the current snapshot, not
                    // posts collected earlier.
                    gratitudeList.clear();
                    visionList.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // A post with no userId yields "null", which cannot match a real mentor
                        // id.
                        String useremailid_key = String.valueOf(snapshot.child("userId").getValue());
                        String key = snapshot.getKey();
                        if (useremailkey.equals(useremailid_key)) {
                            Log.e("s_userId_match-->", useremailid_key);
                            if (snapshot.hasChild("status")) {
                                // posts without a readable status are skipped
                                try {
                                    String s_status = (String) snapshot.child("status").getValue();

                                    // A status of exactly "D" drops the post. Any other status
                                    // value keeps it.
                                    if (s_status.equals("D")) {

                                    } else {
                                        // Only the exact types "Gratitude" and "Vision" are
                                        // collected. Any other or missing postType is ignored.
                                        String post_type = String.valueOf(snapshot.child("postType").getValue());
                                        if (post_type.equals("Gratitude")) {
                                            // The snapshot is mapped onto GratitudeVision. Posts
                                            // are added in the snapshot's child order, so the last
                                            // one added is the last matching child.
                                            gratitude = snapshot.getValue(GratitudeVision.class);
                                            gratitudeList.add(gratitude);
                                        } else if (post_type.equals("Vision")) {
                                            vision = snapshot.getValue(GratitudeVision.class);
                                            visionList.add(vision);
                                        }
                                    }
                                } catch (NullPointerException n) {

                                }
                            } else {
                                // Posts without a status go through the same type test as posts
                                // with a kept status.
                                String post_type = String.valueOf(snapshot.child("postType").getValue());
                                if (post_type.equals("Gratitude")) {
                                    gratitude = snapshot.getValue(GratitudeVision.class);
                                    gratitudeList.add(gratitude);
                                } else if (post_type.equals("Vision")) {
                                    vision = snapshot.getValue(GratitudeVision.class);
                                    visionList.add(vision);
                                }
                            }
                        }
                    }
                    //gratitude
                    int g_size = gratitudeList.size();
                    int v_size = visionList.size();
                    if (g_size > 0) {
                        gratitude_layout.setVisibility(View.VISIBLE);

                        // The newest entry's isVideo flag picks the card layout: a thumbnail with
                        // a play button, or a plain image.
                        is_g_video = gratitudeList.get(g_size - 1).isVideo;
                        if (is_g_video) {
                            // The player view stays hidden until the play button is tapped, and
                            // the thumbnail stands in for it.
                            select_gratitude.setVisibility(View.VISIBLE);
                            gratitude_videoView.setVisibility(View.GONE);
                            gratitude_play_video.setVisibility(View.VISIBLE);
                            // For video posts, the share text links the video file.
                            gratitude_url = gratitudeList.get(g_size - 1).getPostVideUrl();
                            try {
                                // This load is bound to the fragment; the image branch below binds
                                // to the activity.
                                Glide.with(MentorDetail.this).load(gratitudeList.get(g_size - 1).getPostImageUrl()).placeholder(R.drawable.placeholder)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(select_gratitude);
                            } catch (NullPointerException ex) {

                            }
                            try {
                                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                                // Create a default TrackSelector
                                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                                // Create the player
                                if (g_exoPlayer != null) {
                                    g_exoPlayer.release();
                                }
                                // The new player is not attached to the view here. The play click
                                // attaches it.
                                g_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);


                                // Any exception while building the player or the source is only
                                // logged. g_mediaSource then keeps its earlier value, which is
                                // null on the first failure.
                                Uri video = Uri.parse(gratitudeList.get(g_size - 1).getPostVideUrl());
                                DefaultHttpDataSourceFactory dataSourceFactory =
                                        new DefaultHttpDataSourceFactory("exoplayer_video");
                                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                // A progressive HTTP source using the default extractors, with
                                // "exoplayer_video" as the user agent. Null handler and listener
                                // mean load events are not reported.
                                MediaSource videoSource = new ExtractorMediaSource(video,
                                        dataSourceFactory, extractorsFactory, null, null);
                                g_mediaSource = videoSource;
                                // Nothing plays or loads yet; the source is prepared only when
                                // play is tapped.
                                g_exoPlayer.setPlayWhenReady(false);
                            } catch (Exception e) {
                                Log.e("TAG", "Error : " + e.toString());
                            }

                            try {
                                // A new listener is made on each callback and stored, so a later
                                // rebuild in the play click attaches the latest one.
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
                                        Log.e("playbackState", String.valueOf(playbackState));
                                        // Buffering shows the spinner. Every other state, idle and
                                        // ready included, hides the thumbnail and the spinner.
                                        if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                            gratitude_progress_bar.setVisibility(View.VISIBLE);
                                        } else {
                                            select_gratitude.setVisibility(View.GONE);
                                            gratitude_progress_bar.setVisibility(View.GONE);
                                        }
                                        // When playback ends, the player is released and cleared,
                                        // so the next play tap builds a fresh one. The player view
                                        // stays visible on the last frame.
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
                            } catch (NullPointerException ex) {

                            }
                        } else {
                            // Image posts have no player. The play button is hidden and the share
                            // text links the image.
                            select_gratitude.setVisibility(View.VISIBLE);
                            gratitude_videoView.setVisibility(View.GONE);
                            gratitude_play_video.setVisibility(View.GONE);
                            gratitude_url = gratitudeList.get(g_size - 1).getPostImageUrl();
                            try {
                                Glide.with(getActivity()).load(gratitudeList.get(g_size - 1).getPostImageUrl()).placeholder(R.drawable.placeholder)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(select_gratitude);
                            } catch (NullPointerException n) {

                            }
                        }

                        String msg = "";
                        try {
                            // A null caption does not throw here. It reaches the label below and
                            // prints as "null".
                            msg = gratitudeList.get(g_size - 1).getText();
                        } catch (NullPointerException n) {
                            msg = "";
                        }
                        try {
                            SpannableString styled_text = new SpannableString("Gratitude: " + msg);
                            // The span covers characters 0 to 10, which is "Gratitude:" without
                            // the space, so only the label turns golden. A missing activity throws
                            // inside this block, and the caption is then left unchanged.
                            styled_text.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.golden)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            gratitude_txt.setText(styled_text);
                            // String.valueOf drops the styling, so the share text is the plain
                            // caption with its "Gratitude: " label.
                            gratitude_txt_value = String.valueOf(styled_text);
                        } catch (NullPointerException ex) {

                        }

                        // Computes the post's age in milliseconds and formats it. createdOn is in
                        // seconds, and the 1000L suffix keeps the product in long arithmetic.
                        long gratitude_Current_Time = Calendar.getInstance().getTimeInMillis();
                        Log.e("gratitude_Current_Time", String.valueOf(gratitude_Current_Time));

                        long l_created = gratitudeList.get(g_size - 1).createdOn * 1000L;
                        Log.e("l_created", String.valueOf(l_created));

                        // For example, createdOn 1,000,000 seconds gives 1,000,000,000 ms. At a
                        // current time of 1,000,060,000 ms, the age is 60,000 ms, one minute.
                        long l_milisec = gratitude_Current_Time - l_created;
                        Log.e("milisec", String.valueOf(l_milisec));

                        String ss_time = Constants.convertTime(l_milisec, l_created);
                        Log.e("ss_time", ss_time);

                        gratitude_time.setText(ss_time);
                        // The shown post's id becomes the key the like button adds to or removes
                        // from Constants.likelist.
                        gratitude_key = gratitudeList.get(g_size - 1).getId();
                        Log.e("Gkey", String.valueOf(gratitude_key));

                        try{
                            // The like state is reset from the shared list on every callback. Any
                            // local toggle is then shown again only if it reached that list.
                            if (Constants.likelist.contains(gratitude_key)) {
                                g_like = true;
                                gratitude_like.setImageResource(R.drawable.like_red_icon);
                            } else {
                                g_like = false;
                                gratitude_like.setImageResource(R.drawable.like_icon);
                            }
                        }catch (NullPointerException ex){

                        }



                    } else {
                        // With no gratitude posts the whole card is hidden.
                        gratitude_layout.setVisibility(View.GONE);
                    }
                    //vision
                    if (v_size > 0) {
                        vision_layout.setVisibility(View.VISIBLE);
                        // The vision card follows the same steps as the gratitude card, using the
                        // v_ fields and the vision views.
                        is_v_video = visionList.get(v_size - 1).isVideo;
                        if (is_v_video) {
                            select_vision.setVisibility(View.VISIBLE);
                            vision_videoView.setVisibility(View.GONE);
                            vision_play_video.setVisibility(View.VISIBLE);
                            // For video posts, the vision share text links the video file.
                            vision_url = visionList.get(v_size - 1).getPostVideUrl();
                            try {
                                Glide.with(MentorDetail.this).load(visionList.get(v_size - 1).getPostImageUrl()).placeholder(R.drawable.placeholder)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(select_vision);
                            } catch (NullPointerException ex) {

                            }
                            try {
                                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

                                // Create a default TrackSelector
                                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                                // Create the player
                                if (v_exoPlayer != null) {
                                    v_exoPlayer.release();
                                }
                                v_exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                                Uri video = Uri.parse(visionList.get(v_size - 1).getPostVideUrl());
                                DefaultHttpDataSourceFactory dataSourceFactory =
                                        new DefaultHttpDataSourceFactory("exoplayer_video");
                                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                                MediaSource videoSource = new ExtractorMediaSource(video,
                                        dataSourceFactory, extractorsFactory, null, null);
                                // Stored for the play click. On a failure above this keeps its
                                // earlier value.
                                v_mediaSource = videoSource;
                                v_exoPlayer.setPlayWhenReady(false);
                            } catch (Exception e) {
                                Log.e("TAG", "Error : " + e.toString());
                            }

                            try {
                                // Stored so the play click can attach it to a vision player it
                                // rebuilds.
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
                                        // Buffering shows the spinner, and any other state hides
                                        // the thumbnail and the spinner.
                                        if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                            vision_progress_bar.setVisibility(View.VISIBLE);
                                        } else {
                                            select_vision.setVisibility(View.GONE);
                                            vision_progress_bar.setVisibility(View.GONE);
                                        }
                                        // At the end the player is released and cleared. Unlike
                                        // the gratitude listener, this branch does not touch the
                                        // progress bar, but the non-buffering path above has
                                        // already hidden it.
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
                            } catch (NullPointerException ex) {

                            }
                        } else {
                            // Image-only vision posts show the picture and hide the play button.
                            select_vision.setVisibility(View.VISIBLE);
                            vision_videoView.setVisibility(View.GONE);
                            vision_play_video.setVisibility(View.GONE);
                            vision_url = visionList.get(v_size - 1).getPostImageUrl();
                            try {
                                Glide.with(getActivity()).load(visionList.get(v_size - 1).getPostImageUrl()).placeholder(R.drawable.placeholder)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(select_vision);
                            } catch (NullPointerException n) {

                            }
                        }

                        // A missing caption reads as "null", as the gratitude caption does.
                        String msg = String.valueOf(visionList.get(v_size - 1).getText());

                        try {
                            SpannableString styled_text = new SpannableString("Vision: " + msg);
                            // The span covers characters 0 to 8, which is "Vision: " including the
                            // trailing space.
                            styled_text.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.golden)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            vision_txt.setText(styled_text);
                            // The plain caption with its "Vision: " label is what the vision share
                            // sends.
                            vision_txt_value = String.valueOf(styled_text);
                        } catch (NullPointerException ex) {

                        }

                        long vision_Current_Time = Calendar.getInstance().getTimeInMillis();
                        Log.e("vision_Current_Time", String.valueOf(vision_Current_Time));

                        Log.e("vision_given_Time", String.valueOf(visionList.get(v_size - 1).createdOn));

                        // Same age computation as the gratitude card: the current time in
                        // milliseconds minus createdOn in seconds times 1000.
                        long l_diff = Calendar.getInstance().getTimeInMillis() - visionList.get(v_size - 1).createdOn * 1000L;

                        String ss_time = Constants.convertTime(l_diff, visionList.get(v_size - 1).createdOn * 1000L);
                        Log.e("ss_time", ss_time);
                        vision_time.setText(ss_time);
                        // The shown vision post's id, used by the vision like button.
                        vision_key = visionList.get(v_size - 1).getId();
                        Log.e("Vkey", String.valueOf(vision_key));

                        try {
                            // As with gratitude, the icon follows list membership on every update.
                            if (Constants.likelist.contains(vision_key)) {
                                v_like = true;
                                vision_like.setImageResource(R.drawable.like_red_icon);
                            } else {
                                v_like = false;
                                vision_like.setImageResource(R.drawable.like_icon);
                            }
                        } catch (NullPointerException ex) {

                        }


                    } else {
                        // With no vision posts the vision card is hidden.
                        vision_layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Records a like for the post id key. The whole shared list is written back, not a single
     * entry.
     */
    private void likePost(String key, boolean like) {
        if (like == g_like) {
            g_like = true;
        } else {
            v_like = true;
        }
        // The key is appended to the shared list, which the post-tap handlers also consult.
        Constants.likelist.add(key);
        // setValue replaces the viewer's entire likedPost value with the current list.
        FirebaseDatabase.getInstance().getReference("Users").child(user_key).child("likedPost").setValue(Constants.likelist);
    }

    /**
     * Removes the like for the post id key and writes the list back, but only when the key is
     * present.
     */
    private void unLikePost(String key, boolean like) {
        if (like == g_like) {
            g_like = false;
        } else {
            v_like = false;
        }
        try {
            // When the key is not in the list, nothing is written to the database.
            if (Constants.likelist.contains(key)) {
                Constants.likelist.remove(key);
                FirebaseDatabase.getInstance().getReference("Users").child(user_key).child("likedPost").setValue(Constants.likelist);
            }
        }catch (NullPointerException ex){

        }
    }

    /**
     * Both players are released when the fragment pauses, so no video keeps playing off screen,
     * and cleared, so the play button builds a fresh one. onStop repeats the same steps.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (g_exoPlayer != null) {
            g_exoPlayer.setPlayWhenReady(false);
            g_exoPlayer.stop();
            g_exoPlayer.seekTo(0);
            g_exoPlayer.release();
            g_exoPlayer = null;
        }
        if (v_exoPlayer != null) {
            v_exoPlayer.setPlayWhenReady(false);
            v_exoPlayer.stop();
            v_exoPlayer.seekTo(0);
            v_exoPlayer.release();
            v_exoPlayer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (g_exoPlayer != null) {
            g_exoPlayer.setPlayWhenReady(false);
            g_exoPlayer.stop();
            g_exoPlayer.seekTo(0);
            g_exoPlayer.release();
            g_exoPlayer = null;
        }

        if (v_exoPlayer != null) {
            v_exoPlayer.setPlayWhenReady(false);
            v_exoPlayer.stop();
            v_exoPlayer.seekTo(0);
            v_exoPlayer.release();
            v_exoPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // posts_listener is null for private profiles, which never subscribed.
        if (posts_listener != null) {
            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").removeEventListener(posts_listener);
        }
    }

    /**
     * Passes the tapped post to PostDetail through the "SHAREDPREF" preferences, then opens that
     * screen in the container.
     */
    public void goPostDetails(String postImageUrl, String id, boolean b_like, String pic_url, boolean is_v,
                              String user_image, String user_name, String address, String post_desc,
                              String post_type, String post_time, String user_id, String created_on) {
        // The key names differ from the parameter names. "pic_url" stores postImageUrl. "image"
        // stores pic_url, which for a video post is the video URL.
        editor.putString("pic_url", postImageUrl);
        editor.putBoolean("like", b_like);
        editor.putString("image", pic_url);
        editor.putString("id", id);
        editor.putBoolean("is_video", is_v);
        // "fromAdapter" is stored as a boolean and "is_mentor" as the string "true". A reader must
        // use the matching getter type for each.
        editor.putBoolean("fromAdapter", true);
        editor.putString("post_owner_image", user_image);
        editor.putString("post_owner_name", user_name);
        editor.putString("post_owner_location", address);
        editor.putString("post_owner_text", post_desc);
        editor.putString("post_type", post_type);
        editor.putString("post_time",post_time);
        editor.putString("post_usr_id", user_id);
        editor.putString("is_mentor", "true");
        editor.putString("post_created_on", created_on);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the values are already in place when PostDetail is added next.
        editor.apply();
        addFragment(com.quatevex.R.id.container, new PostDetail(), PostDetail.class.getSimpleName(), true);
    }

}
