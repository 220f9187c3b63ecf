/*
 * Feeds a RecyclerView in which position 0 is a header for the signed-in user and every later
 * position is a gratitude or vision post taken from the backing list. The header reads the
 * SharedPreferences file "SHAREDPREF" and static HomeFragment flags to fill the profile, today's
 * inspiration card and the Zone timer, and it writes some of those flags back to preferences. Post
 * rows show text, author, relative time, like state and either an image or a video played through
 * a per-row ExoPlayer. Likes live in the shared Constants.likelist, and each toggle writes that
 * whole list to Firebase under Users/<user key>/likedPost. Navigation, dialogs and detail screens
 * are delegated to HomeFragment methods, and the Zone timer path runs getzoneTime and then
 * printDifference.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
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
import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.R;
import com.quatevex.activities.MainActivity;
import com.quatevex.activities.ProfileActivity;
import com.quatevex.fragments.HomeFragment;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The header takes position 0 but still occupies the list's element 0, because onBindViewHolder
 * calls getitem.get(position) for every position. The header branch does not use that element, so
 * a list of N entries shows the header plus N - 1 posts, and posts start at index 1.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two values serve both as view types and, in getItemViewType, as position thresholds:
     * position 0 is the header and position 1 or more is a post.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    public static final int PERMISSION_WRITE = 0;
    /**
     * Recreated from preferences on every bind. Edits staged on it in one listener are written
     * only by the next commit or apply on that same editor instance.
     */
    SharedPreferences.Editor editor;
    HomeFragment myfragment;
    Calendar calendar;
    /**
     * Overwritten on every bind with the item at the bound position. The post branch declares its
     * own final local of the same name, so click listeners capture that row's item and not this
     * field.
     */
    GratitudeVision gratitudeVision;
    SharedPreferences preferences;
    SimpleDateFormat simpleDateFormat;
    /**
     * Backing list, held by reference and not copied. filterList swaps it for another list, and
     * getItemCount reports its size, header slot included.
     */
    private List<GratitudeVision> getitem;
    String s_user_key;
    Context mcontext;
    /**
     * One field shared by all rows, so after a bind it holds the liked state of the most recently
     * bound post only.
     */
    boolean t_like = false;
    /**
     * Mentor status of the signed-in user, reloaded from preferences on each bind. Only the exact
     * string "APPROVED" turns on the header's official tag and the "true" flag passed to
     * nextClass.
     */
    String is_mentor = "";
    int stopPosition = 0;
    boolean is_playing = false;
    boolean is_processing = false;
    /**
     * Reassigned from the current post's mentor status during bind and again inside click
     * listeners, so it reflects whichever row ran last.
     */
    String s_mentor = "";
    /**
     * Cached item count. If reading the list size throws, getItemCount returns the previous value,
     * or 0 before any successful read.
     */
    int size;

    /**
     * The context is used for preferences, Glide, resources, dialogs and starting activities. The
     * fragment receives every navigation and detail request from the click listeners.
     */
    public HomeFragmentAdapter(Context context, List<GratitudeVision> android, HomeFragment myfragment) {
        this.getitem = android;
        mcontext = context;
        this.myfragment = myfragment;
    }


    protected void cloneItems(List<GratitudeVision> items) {
        for (GratitudeVision item : items) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_adapter, parent, false);
            return new ItemHolder(view);
        } else if (viewType == TYPE_HEADER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);
            return new HeaderViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // For position 0 this element is fetched but ignored, since the header branch reads only
        // preferences and HomeFragment statics.
        gratitudeVision = getitem.get(position);
        // The key string ends with a space, so this read matches only a value stored under that
        // exact key. Without one it returns an empty string.
        s_user_key = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("UsersKey ", "");
        is_mentor = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("usr_mentorStatus", "");

        // simpleDateFormat and calendar are fields because getzoneTime reads them later in this
        // same bind. The calendar captures "now" at bind time, and that moment is what the Zone
        // countdown measures from.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        calendar = Calendar.getInstance();
        preferences = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (holder instanceof HeaderViewHolder) {
            //cast holder to HeaderViewHolder and set data for header.
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Each header preference is read with an empty-string default. The catch only absorbs
            // a missing view reference in the inflated layout.
            try {
                headerViewHolder.username.setText(preferences.getString("usr_name", ""));
                headerViewHolder.user_job.setText(preferences.getString("usr_jobTitle", ""));
                headerViewHolder.user_description.setText(preferences.getString("usr_myMantra", ""));
                headerViewHolder.location.setText(preferences.getString("usr_cityState", ""));
            } catch (NullPointerException e) {

            }
            // Mentor status is compared with "APPROVED" exactly. Any other value, including the
            // empty default, hides the tag.
            if (is_mentor.equals("APPROVED")) {
                headerViewHolder.official_tag.setVisibility(View.VISIBLE);
                Log.e("ismentor A", is_mentor);
            } else {
                headerViewHolder.official_tag.setVisibility(View.GONE);
                Log.e("ismentor R", is_mentor);

            }

            try {
                // String.valueOf of a preference string that defaults to "" passes an empty URL
                // when no picture is stored, and Glide then shows the placeholder.
                Glide.with(mcontext).load(String.valueOf(preferences.getString("usr_profilePicUrl", ""))).
                        placeholder(R.drawable.placeholder).into(headerViewHolder.img_user);
            } catch (NullPointerException e) {

            }
            try {
                Log.e("s_isZone", preferences.getString("usr_isZoneEnabled", ""));
            } catch (NullPointerException e) {

            }
            // The inspiration image is sized to the shared Constants dimensions and
            // center-cropped, matching the sizing that post images get further down.
            headerViewHolder.img_insperation.requestLayout();
            headerViewHolder.img_insperation.getLayoutParams().height = Constants.height;
            headerViewHolder.img_insperation.getLayoutParams().width = Constants.width;
            headerViewHolder.img_insperation.setScaleType(ImageView.ScaleType.CENTER_CROP);

            try {
                try {
                    // Today's post counts as liked when its id is in the shared like list. The
                    // result is mirrored into the static today_t_like, which the like button
                    // toggles from, and into a staged "like" preference that the commit in the
                    // Zone block below writes.
                    if (Constants.likelist.contains(HomeFragment.s_todayid)) {
                        headerViewHolder.today_like.setImageResource(R.drawable.like_red_icon);
                        HomeFragment.today_t_like = true;
                        editor.putBoolean("like", true);
                    } else {
                        HomeFragment.today_t_like = false;
                        headerViewHolder.today_like.setImageResource(R.drawable.like_icon);
                        editor.putBoolean("like", false);
                    }
                } catch (NullPointerException e) {

                }
                try {
                    // A posted gratitude or vision turns its marker golden and persists "true".
                    // The "false" values are written only further down, when the Zone is disabled
                    // and neither has been posted.
                    if (HomeFragment.b_isGratitudePosted) {
                        editor.putString("usr_isGratitudePosted", "true");
                        editor.commit();
                        headerViewHolder.gratitude_post_view.setBackgroundColor(mcontext.getResources().getColor(R.color.golden));
                    } else {
                        headerViewHolder.gratitude_post_view.setBackgroundColor(mcontext.getResources().getColor(R.color.gray));
                    }
                    if (HomeFragment.b_isVisionPosted) {
                        editor.putString("usr_isVisionPosted", "true");
                        editor.commit();
                        headerViewHolder.vision_post_view.setBackgroundColor(mcontext.getResources().getColor(R.color.golden));
                    } else {
                        headerViewHolder.vision_post_view.setBackgroundColor(mcontext.getResources().getColor(R.color.gray));
                    }
                } catch (IllegalStateException e) {

                }
                try {
                    // b_zone_enable gates the Enter Zone click. With the Zone enabled, getzoneTime
                    // runs with b true, so both the progress bar and the remaining-time text
                    // update.
                    if (HomeFragment.b_isZoneEnabled) {
                        HomeFragment.b_zone_enable = true;
                        editor.putString("usr_isZoneEnabled", "true");
                        editor.commit();
                        headerViewHolder.enter_zone.setBackground(mcontext.getResources().getDrawable(R.drawable.enter_zone_icon));
                        getzoneTime(true, headerViewHolder.time_progressbar, headerViewHolder.zone_time);
                    } else {
                        // With the Zone disabled but at least one post made, getzoneTime runs with
                        // b false. printDifference then updates only the text, leaving the
                        // progress bar as it was.
                        editor.putString("usr_isZoneEnabled", "false");
                        editor.commit();
                        HomeFragment.b_zone_enable = false;
                        headerViewHolder.enter_zone.setBackground(mcontext.getResources().getDrawable(R.drawable.enter_zone_gray_icon));
                        if (HomeFragment.b_isVisionPosted || HomeFragment.b_isGratitudePosted) {
                            Log.e("b_isVisionPosted-->10", String.valueOf(HomeFragment.b_isVisionPosted));
                            getzoneTime(false, headerViewHolder.time_progressbar, headerViewHolder.zone_time);
                        }
                        // With nothing posted, the timer resets to "00h:00m" with an empty bar,
                        // and both posted flags are persisted as "false".
                        if (!HomeFragment.b_isGratitudePosted && !HomeFragment.b_isVisionPosted) {
                            editor.putString("usr_isGratitudePosted", "false");
                            editor.putString("usr_isVisionPosted", "false");
                            editor.commit();
                            headerViewHolder.zone_time.setText("00h:00m");
                            headerViewHolder.time_progressbar.setProgress(0);
                            Log.e("b_isVisionPosted-->20", String.valueOf(HomeFragment.b_isVisionPosted));
                        }
                    }
                } catch (IllegalArgumentException e) {

                }
                try {
                    // The image URL comes from a HomeFragment static. Glide shows the placeholder
                    // until a load succeeds.
                    Glide.with(mcontext).load(HomeFragment.s_todayUrl).
                            placeholder(R.drawable.placeholder).into(headerViewHolder.img_insperation);
                } catch (NullPointerException e) {

                }

            } catch (IndexOutOfBoundsException e) {

            }

            // Opens the signed-in user's own profile, passing the stored user key and the mentor
            // flag as the string "true" or "false".
            headerViewHolder.img_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_mentor.equals("APPROVED")) {
                        myfragment.nextClass(s_user_key, "true");
                    } else {
                        myfragment.nextClass(s_user_key, "false");
                    }

                }
            });
            headerViewHolder.username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_mentor.equals("APPROVED")) {

                        myfragment.nextClass(s_user_key, "true");
                    } else {

                        myfragment.nextClass(s_user_key, "false");
                    }
                }
            });
            // New posts are created by the fragment.
            headerViewHolder.new_post_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myfragment.gonext();
                }
            });
            headerViewHolder.edit_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, ProfileActivity.class);
                    mcontext.startActivity(intent);
                }
            });

            //To handle zone enter click
            headerViewHolder.enter_zone.setOnClickListener(new View.OnClickListener() {
                // Entering the Zone requires b_zone_enable, set during the header bind from
                // HomeFragment.b_isZoneEnabled. Otherwise a toast asks the user to post first.
                @Override
                public void onClick(View view) {
                    if (HomeFragment.b_zone_enable) {
                        // MainActivity's bottom icons are static views, so they are reset directly
                        // here: the lightning tab gets its golden icon and the others their plain
                        // ones.
                        MainActivity.dash_img.setImageResource(R.drawable.home_icon);
                        MainActivity.wing_img.setImageResource(R.drawable.wing_icon);
                        MainActivity.lightning_img.setImageResource(R.drawable.golden_lightning_icon);
                        MainActivity.mentor_img.setImageResource(R.drawable.mentor_icon);
                        MainActivity.searching_img.setImageResource(R.drawable.search_icon);
                        // Stores the chat target as "The Zone" with an empty image and id and
                        // from_inbox false, then applies the edits before toZone so the next
                        // screen can read them.
                        editor.putString("that_user_img", "");
                        editor.putString("that_user_name", "The Zone");
                        editor.putString("that_user_id", "");
                        editor.putBoolean("from_inbox", false);
                        editor.apply();
                        myfragment.toZone();
                    } else {
                        myfragment.showToast("Post a Gratitude and a Vision to enter.");
                    }


                }
            });
            headerViewHolder.today_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Today's like toggles from the static flag, not from the icon. The icon and
                    // the flag flip together before the fragment is asked to like or unlike
                    // today's id.
                    if (!HomeFragment.today_t_like) {
                        HomeFragment.today_t_like = true;
                        headerViewHolder.today_like.setImageResource(R.drawable.like_red_icon);
                        myfragment.today_likePost(HomeFragment.s_todayid);
                    } else {
                        HomeFragment.today_t_like = false;
                        headerViewHolder.today_like.setImageResource(R.drawable.like_icon);
                        myfragment.today_unLikePost(HomeFragment.s_todayid);
                    }

                }
            });
            headerViewHolder.today_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screenshot is taken immediately, while the image is on screen, and the
                    // share runs 200 ms later on a Handler bound to the current thread's looper.
                    // If either the bitmap or the MediaStore URI is null, nothing is shared.
                    final Bitmap bitmap = getScreenShot(headerViewHolder.img_insperation);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (bitmap != null) {
                                Uri uri = getImageUri(mcontext, bitmap);

                                if (uri != null) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("image/*");
                                    mcontext.startActivity(Intent.createChooser(shareIntent, "Share via"));
                                }
                            }

                        }
                    }, 200);


                }
            });
            headerViewHolder.first_Card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myfragment.todayDetail();
                }
            });

        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // This final local holds this row's item, so every listener below acts on the post
            // that was bound here, not on whatever the field holds later.
            final GratitudeVision gratitudeVision = getitem.get(position);
            itemHolder.user_post_name.setText(gratitudeVision.getFullName());
            itemHolder.user_post_location.setText(gratitudeVision.getAddress());
            s_mentor = gratitudeVision.getMentorStatus();
            // The official tag depends on the post author's status. The log lines print the
            // signed-in user's is_mentor, not s_mentor.
            if (s_mentor.equals("APPROVED")) {
                itemHolder.official_tag.setVisibility(View.VISIBLE);
                Log.e("ismentor A", is_mentor);
            } else {
                itemHolder.official_tag.setVisibility(View.GONE);
                Log.e("ismentor R", is_mentor);

            }

            // The colour span covers the post type plus its colon. For the type "Vision" (6
            // characters), myTypePostSize is 7, so characters 0 to 6, "Vision:", turn golden and
            // the following space and text keep the default colour.
            int myTypePostSize = gratitudeVision.getPostType().length() + 1;
            final SpannableString mySpannableString1 =
                    new SpannableString(gratitudeVision.getPostType() + ": " + gratitudeVision.getText());
            mySpannableString1.setSpan(new ForegroundColorSpan(mcontext.getResources().getColor(R.color.golden))
                    , 0, myTypePostSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemHolder.user_post_disc.setText(mySpannableString1);
            try {
                // The heart icon is chosen by whether the post id is in the shared like list. The
                // catch covers a null like list.
                if (Constants.likelist.contains(gratitudeVision.getId())) {
                    Log.e("array_position_adapter", String.valueOf(gratitudeVision.getId()));
                    ((ItemHolder) holder).like_img.setImageResource(R.drawable.like_red_icon);
                    t_like = true;

                } else {
                    t_like = false;
                    ((ItemHolder) holder).like_img.setImageResource(R.drawable.like_icon);
                }
            } catch (NullPointerException e) {

            }

            itemHolder.img_user_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mentor status is re-read at click time and passed to nextClass as the string
                    // "true" or "false", along with the author's user id.
                    s_mentor = gratitudeVision.getMentorStatus();
                    String is_metor = "";
                    if (s_mentor.equals("APPROVED")) {
                        is_metor = "true";

                    } else {
                        is_metor = "false";
                    }

                    myfragment.nextClass(gratitudeVision.getUserId(), is_metor);
                }
            });


            itemHolder.like_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The current state is read from the icon: if its drawable's constant state
                    // equals like_red_icon's, the post counts as liked. The tap flips the icon
                    // first and then updates the like list and Firebase through unLikePost or
                    // likePost.
                    if (((ItemHolder) holder).like_img.getDrawable().getConstantState().equals(mcontext.getResources().getDrawable(R.drawable.like_red_icon).getConstantState())) {
                        ((ItemHolder) holder).like_img.setImageResource(R.drawable.like_icon);
                        unLikePost(String.valueOf(gratitudeVision.getId()));
                    } else {
                        ((ItemHolder) holder).like_img.setImageResource(R.drawable.like_red_icon);
                        likePost(String.valueOf(gratitudeVision.getId()));
                    }
                }
            });
            itemHolder.share_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Video posts share plain text, the displayed caption followed by a blank line
                    // and the video URL. Image posts share a screenshot of the post image plus the
                    // image URL as text.
                    if (gratitudeVision.isVideo) {
                        String text = ((ItemHolder) holder).user_post_disc.getText().toString().trim() + "\n\n" + gratitudeVision.getPostVideUrl();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.setType("text/plain");
                        mcontext.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    } else {
                        final String stext = gratitudeVision.getPostImageUrl();
                        // As in the header share, the bitmap is captured now and the intent is
                        // built 200 ms later, and it is skipped if the capture or the MediaStore
                        // insert gives null.
                        final Bitmap bitmap = getScreenShot(((ItemHolder) holder).select_image);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (bitmap != null) {
                                    Uri uri = getImageUri(mcontext, bitmap);

                                    if (uri != null) {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, stext);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.setType("image/*");
                                        mcontext.startActivity(Intent.createChooser(shareIntent, "Share via"));
                                    }
                                }

                            }
                        }, 200);

                    }
                }
            });

            itemHolder.report_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only after the user confirms "Yes" does the fragment's report dialog open,
                    // with the post id and author id. "No" just dismisses.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setMessage("Do you want to report this post?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    myfragment.showReportDialog(gratitudeVision.getId(), gratitudeVision.getUserId());
                                }
                            })
                            .setNegativeButton("No", null);

                    //Creating dialog box
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            //when gratitude image clicked
            itemHolder.select_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player is stopped, rewound and released before leaving for the detail
                    // screen. The notify call re-runs onBindViewHolder for this row, which builds
                    // a new player.
                    if (((ItemHolder) holder).exoPlayer != null) {
                        ((ItemHolder) holder).exoPlayer.setPlayWhenReady(false);
                        ((ItemHolder) holder).exoPlayer.stop();
                        ((ItemHolder) holder).exoPlayer.seekTo(0);
                        ((ItemHolder) holder).exoPlayer.release();
                        // bound again, so the row has a fresh player when the user comes back
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                    // time is the relative label already shown in the row, while tym is the raw
                    // creation value as a string. Both go to the detail screen.
                    String pic_url = gratitudeVision.getUserImageUrl();
                    String full_name = gratitudeVision.getFullName();
                    String address = gratitudeVision.getAddress();
                    String disc = gratitudeVision.getText();
                    String type = gratitudeVision.getPostType();
                    String time = ((ItemHolder) holder).time.getText()
                            .toString().trim();
                    String tym = String.valueOf(gratitudeVision.getCreatedOn());
                    String is_metor = "";
                    s_mentor = gratitudeVision.getMentorStatus();
                    if (s_mentor.equals("APPROVED")) {
                        is_metor = "true";

                    } else {
                        is_metor = "false";
                    }
                    // postDetails takes the thumbnail URL, post id, liked flag, main URL (the
                    // video URL for videos, otherwise the image URL again) and the isVideo flag,
                    // then the author and text fields. The four branches differ only in those two
                    // booleans and the URL choice.
                    try {
                        boolean isVideo = gratitudeVision.isVideo;
                        if (Constants.likelist.contains(gratitudeVision.getId())) {
                            if (isVideo) {
                                String url = gratitudeVision.getPostVideUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), true, url, true, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            } else {
                                String url = gratitudeVision.getPostImageUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), true, url, false, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            }
                        } else {
                            if (isVideo) {
                                String url = gratitudeVision.getPostVideUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), false, url, true, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            } else {
                                String url = gratitudeVision.getPostImageUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), false, url, false, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            }
                        }

                    } catch (NullPointerException e) {

                    }


                }
            });
            // Tapping the player view does the same as tapping the image: it releases the player
            // and rebinds, then opens the detail screen with identical arguments.
            itemHolder.exoPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pic_url = gratitudeVision.getUserImageUrl();
                    String full_name = gratitudeVision.getFullName();
                    String address = gratitudeVision.getAddress();
                    String disc = gratitudeVision.getText();
                    String type = gratitudeVision.getPostType();
                    String time = ((ItemHolder) holder).time.getText()
                            .toString().trim();
                    String tym = String.valueOf(gratitudeVision.getCreatedOn());
                    if (((ItemHolder) holder).exoPlayer != null) {
                        ((ItemHolder) holder).exoPlayer.setPlayWhenReady(false);
                        ((ItemHolder) holder).exoPlayer.stop();
                        ((ItemHolder) holder).exoPlayer.seekTo(0);
                        ((ItemHolder) holder).exoPlayer.release();
                        // bound again, so the row has a fresh player when the user comes back
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                    String is_metor = "";
                    s_mentor = gratitudeVision.getMentorStatus();
                    if (s_mentor.equals("APPROVED")) {
                        is_metor = "true";

                    } else {
                        is_metor = "false";
                    }
                    try {
                        boolean isVideo = gratitudeVision.isVideo;
                        if (Constants.likelist.contains(gratitudeVision.getId())) {
                            if (isVideo) {
                                String url = gratitudeVision.getPostVideUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), true, url, true, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            } else {
                                String url = gratitudeVision.getPostImageUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), true, url, false, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            }
                        } else {
                            if (isVideo) {
                                String url = gratitudeVision.getPostVideUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), false, url, true, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            } else {
                                String url = gratitudeVision.getPostImageUrl();
                                myfragment.postDetails(gratitudeVision.getPostImageUrl(), gratitudeVision.getId(), false, url, false, pic_url, full_name, address, disc, type, time, is_metor, gratitudeVision.getUserId(), tym);
                            }
                        }

                    } catch (NullPointerException e) {

                    }
                }
            });

            // isVideo is a plain field read, so the catch only matters if the item itself were
            // null.
            boolean isVideo = false;
            try {
                isVideo = gratitudeVision.isVideo;

            } catch (NullPointerException e) {

            }
            // Video rows show the play button over a thumbnail taken from the post's image URL.
            // That thumbnail skips Glide's disk cache, while plain image posts below use the
            // default caching.
            if (isVideo) {
                ((ItemHolder) holder).play_vodeo.setVisibility(View.VISIBLE);
                try {
                    String thumbnail_url = gratitudeVision.getPostImageUrl();
                    if (thumbnail_url != null) {
                        ((ItemHolder) holder).select_image.setVisibility(View.VISIBLE);
                        Log.e("pic_url", thumbnail_url);
                        Glide.with(mcontext)
                                .load(thumbnail_url)
                                .placeholder(R.drawable.placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(((ItemHolder) holder).select_image);
                    }
                } catch (NullPointerException e) {

                }
                // A new SimpleExoPlayer is built on every bind, and any player this holder already
                // had is released first, so a recycled holder does not keep the old one. The media
                // source is only created here and is prepared when play is tapped.
                try {
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory =
                            new AdaptiveTrackSelection.Factory(bandwidthMeter);

                    TrackSelector trackSelector =
                            new DefaultTrackSelector(videoTrackSelectionFactory);
                    if (((ItemHolder) holder).exoPlayer != null) {
                        ((ItemHolder) holder).exoPlayer.release();
                    }
                    ((ItemHolder) holder).exoPlayer =
                            ExoPlayerFactory.newSimpleInstance(mcontext, trackSelector);
                    // The video URL goes to an HTTP data source with the user agent
                    // "exoplayer_video". Any failure during setup is logged, leaving the holder
                    // with whatever player reference it had.
                    Uri videoURI = Uri.parse(gratitudeVision.getPostVideUrl());
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ((ItemHolder) holder).mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                    ((ItemHolder) holder).exoPlayer.setPlayWhenReady(false);
                } catch (Exception e) {
                    Log.e("TAG", "Error : " + e.toString());
                }
            } else {
                ((ItemHolder) holder).select_image.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).play_vodeo.setVisibility(View.GONE);
                // Image rows hide the play button and load the post image into the same view used
                // for video thumbnails.
                Log.e("pic_url", gratitudeVision.getPostImageUrl());
                Glide.with(mcontext)
                        .load(gratitudeVision.getPostImageUrl())
                        .placeholder(R.drawable.placeholder)
                        .into(((ItemHolder) holder).select_image);
            }
            // Relative time is computed from milliseconds. createdOn is treated as seconds, so a
            // createdOn of 1,000,000 becomes 1,000,000,000 ms, and the first argument is now minus
            // that value.
            Calendar calendar_time = Calendar.getInstance();
            long current_millis = calendar_time.getTimeInMillis();
            String c_time = Constants.convert_home_Time(current_millis - (gratitudeVision.createdOn * 1000L), gratitudeVision.createdOn * 1000L);
            itemHolder.time.setText(c_time);
            ((ItemHolder) holder).play_vodeo.setOnClickListener(new View.OnClickListener() {
                // Playback starts only here: the player is attached to the view, prepared with the
                // media source built at bind, and set to play. The play button then gives way to
                // the spinner until the state listener hides it.
                @Override
                public void onClick(View view) {
                    ((ItemHolder) holder).exoPlayerView.setPlayer(((ItemHolder) holder).exoPlayer);
                    ((ItemHolder) holder).exoPlayer.prepare(((ItemHolder) holder).mediaSource);
                    // set Player to playWhenReady
                    ((ItemHolder) holder).exoPlayer.setPlayWhenReady(true);
                    ((ItemHolder) holder).play_vodeo.setVisibility(View.GONE);
                    ((ItemHolder) holder).progress_bar.setVisibility(View.VISIBLE);

                }
            });

            // The listener is added to the player created in this bind. If exoPlayer is null
            // because setup failed, addListener throws and the catch skips the listener.
            try {
                ((ItemHolder) holder).exoPlayer.addListener(new ExoPlayer.EventListener() {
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
                        // Any state other than buffering hides the thumbnail and spinner, so the video surface
                        // shows once it is ready.
                        if (playbackState == ExoPlayer.STATE_BUFFERING) {
                            ((ItemHolder) holder).progress_bar.setVisibility(View.VISIBLE);
                        } else {
                            ((ItemHolder) holder).select_image.setVisibility(View.GONE);
                            ((ItemHolder) holder).progress_bar.setVisibility(View.GONE);
                        }
                        // When playback ends, the player is rewound and released. Only a later
                        // bind of this row creates a new one.
                        if (playbackState == ExoPlayer.STATE_ENDED) {
                            ((ItemHolder) holder).progress_bar.setVisibility(View.GONE);
                            ((ItemHolder) holder).exoPlayer.setPlayWhenReady(false);
                            ((ItemHolder) holder).exoPlayer.seekTo(0);
                            ((ItemHolder) holder).exoPlayer.release();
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
            // The image and the player view get the same Constants size, so switching from
            // thumbnail to video keeps the row height stable.
            itemHolder.select_image.requestLayout();
            itemHolder.select_image.getLayoutParams().height = Constants.height;
            itemHolder.select_image.getLayoutParams().width = Constants.width;
            itemHolder.select_image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            itemHolder.exoPlayerView.requestLayout();
            itemHolder.exoPlayerView.getLayoutParams().height = Constants.height;
            itemHolder.exoPlayerView.getLayoutParams().width = Constants.width;


            try {
                // Author avatar, with the placeholder shown until the URL loads.
                Glide.with(mcontext).load(gratitudeVision.getUserImageUrl()).
                        placeholder(R.drawable.placeholder).into(((ItemHolder) holder).img_user_post);
            } catch (NullPointerException e) {

            }


        }
    }

    /**
     * Reads the Zone expiry as epoch seconds from "usr_ZoneExpiredTimeOn", formats it and the
     * bind-time calendar in the same "dd/MM/yyyy HH:mm:ss" pattern, and hands both to
     * printDifference. An empty or non-numeric preference makes Long.parseLong throw, and the
     * catch-all leaves the views unchanged.
     */
    private void getzoneTime(boolean b, ProgressBar time_progressbar, TextView zone_time) {
        try {
            String s_ZoneExpiredTimeOn = preferences.getString("usr_ZoneExpiredTimeOn", "");
            String s_current_time = simpleDateFormat.format(calendar.getTime());
            Log.e("s_ZoneExpiredTimeOn", String.valueOf(s_ZoneExpiredTimeOn));
            long s_end_time = Long.parseLong(s_ZoneExpiredTimeOn);
            // current_seconds is only logged. The comparison uses the calendar captured in
            // onBindViewHolder.
            long current_seconds = Calendar.getInstance().getTimeInMillis() / 1000;
            Log.e("s_ZoneExpiredTimeOn", String.valueOf(s_end_time));
            Log.e("s_cur_time", String.valueOf(current_seconds));
            String s_end_date = Constants.getDate(s_end_time * 1000L, "dd/MM/yyyy HH:mm:ss");
            Log.e("s_end_date", s_end_date);
            Log.e("s_current_time", s_current_time);
            // The countdown is shown only while at least one post exists. With neither posted,
            // only the progress bar is cleared.
            if (HomeFragment.b_isGratitudePosted || HomeFragment.b_isVisionPosted) {
                Log.e("b_isGratitudePosted", "true");
                Log.e("b_isVisionPosted", "true");
                printDifference(s_current_time, s_end_date, b, time_progressbar, zone_time);
            } else if (!HomeFragment.b_isGratitudePosted && !HomeFragment.b_isVisionPosted) {
                Log.e("b_isVisionPosted-->3", String.valueOf(HomeFragment.b_isVisionPosted));
                time_progressbar.setProgress(0);
            }
        } catch (Exception e) {

        }

    }

    //1 minute = 60 seconds
    //1 hour = 60 x 60 = 3600
    //1 day = 3600 x 24 = 86400
    private void printDifference(String startDate, String endDate, boolean b, ProgressBar time_progressbar, TextView zone_time) {
        // Both strings share the pattern used by getzoneTime, so the difference has whole-second
        // precision. If parsing fails, a date stays null and the subtraction throws
        // NullPointerException, which reaches getzoneTime's catch.
        Date startDate1 = null;
        Date endDate1 = null;
        try {
            startDate1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(startDate);
            endDate1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // different is the time left until the Zone expires: expiry minus now. It turns negative
        // once the expiry has passed.
        long different = endDate1.getTime() - startDate1.getTime();
        Log.e("startDate : ", String.valueOf(startDate1));
        Log.e("endDate : ", String.valueOf(endDate1));
        Log.e("different : ", String.valueOf(different));
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // The difference is split into days, hours, minutes and seconds with division and
        // remainder. For 5,430,000 ms that is 0 days, 1 hour (3,600,000), 30 minutes (1,800,000)
        // and 30 seconds. Java division truncates toward zero, so any negative value under a day
        // yields 0 days, 0 hours and 0 or negative minutes.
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

        // Under one minute left, including any expired time below a day, the bar is cleared when b
        // is true and the fragment gets setStatus(false, false, false). For -120,000 ms the
        // minutes come out as -2, which also takes this branch.
        if (elapsedDays < 1) {
            if (elapsedHours < 1) {
                if (elapsedMinutes < 1) {
                    if (b) {
                        time_progressbar.setProgress(0);
                    }
                    Log.e("setStatus---> : ", "Mathod start's");
                    myfragment.setStatus(false, false, false);
                } else {
                    // Between 1 and 59 minutes left, the bar shows a fixed 5 when b is true, and
                    // the text reads "00h : Nm", for example "00h : 42m".
                    if (b) {
                        time_progressbar.setProgress(5);
                        Log.e("elapsedMinutes : ", String.valueOf(elapsedMinutes));
                    }
                    zone_time.setText("00h : " + elapsedMinutes + "m");
                    Log.e("elapsedMinutes---> : ", String.valueOf(elapsedMinutes));
                }
            } else if (elapsedHours >= 1 && elapsedHours <= 24) {

                zone_time.setText(elapsedHours + "h : " + elapsedMinutes + "m");
                Log.e("elapsedHours : ", String.valueOf(elapsedHours));
                // Percentage is elapsedHours * 100 / 23 in integer arithmetic. For 12 hours, 1200
                // / 23 gives 52; for 23 hours it gives 100. Math.toIntExact would throw on int
                // overflow, which cannot happen for values this small.
                int percentage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Math.toIntExact(elapsedHours * 100) / 23 : (int) ((elapsedHours * 100) / 23);
                if (b) {
                    time_progressbar.setProgress(percentage);
                }

            }


        } else {
            // A day or more left shows a full-looking bar of 99 when b is true, and the text is
            // pinned to "23h : 59m".
            if (b) {
                time_progressbar.setProgress(99);
            }
            zone_time.setText("23h : " + "59m");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and every position from 1 up is a post. The final return of 0
        // is reached only for a negative position.
        if (position == TYPE_HEADER) {
            Log.e("TYPE_HEADER", String.valueOf(position));
            return TYPE_HEADER;
        } else if (position >= TYPE_ITEM) {
            Log.e("TYPE_ITEM", String.valueOf(position));
            return TYPE_ITEM;
        }

        return 0;
    }

    @Override
    public int getItemCount() {
        // The count is the full list size, header slot included. An empty list gives 0 rows, so
        // not even the header appears.
        try {
            size = getitem.size();
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public long getItemId(final int position) {
        // Each id equals its position, so ids shift whenever items are inserted, removed or
        // filtered.
        return position;
    }

    public void filterList(List<GratitudeVision> filteredPlatformList) {
        // Swaps the list reference and redraws everything. Position 0 of the new list again
        // becomes the header slot.
        getitem = filteredPlatformList;
        notifyDataSetChanged();
    }

    private void likePost(String id) {
        // The id is added to the shared like list, then setValue replaces the whole likedPost node
        // with that list.
        Constants.likelist.add(id);
        FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("likedPost").setValue(Constants.likelist);
    }

    private void reportPost(String id) {
        Constants.likelist.add(id);
        FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("likedPost").setValue(Constants.likelist);
    }

    private void unLikePost(String id) {
        try {
            // remove takes the String form of the id, as likePost stores it. The list is then
            // written back in full, and the catch covers a null list.
            Constants.likelist.remove(id);
            FirebaseDatabase.getInstance().getReference("Users").child(s_user_key).child("likedPost").setValue(Constants.likelist);
        } catch (NullPointerException e) {

        }
    }

    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        File file = new File(mcontext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "share_image_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmpUri = Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    //Captures the view's drawing cache as a bitmap
    public static Bitmap getScreenShot(ImageView view) {
        // The drawing cache is enabled only to copy it. createBitmap makes an independent bitmap,
        // so turning the cache off afterwards does not affect the result. A view without a cache
        // makes createBitmap throw NullPointerException, which is caught, and null is returned.
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (NullPointerException e) {

        }
        return bitmap;
    }

    /**
     * MediaStore.insertImage stores the bitmap in the shared image gallery, titled "IMG_" plus the
     * current Date text, and returns a content URI string. A null path, when the insert fails,
     * gives a null URI, and both share paths then skip sharing.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Besides the row's views, holds the row's player and the media source built at bind. The play
     * button prepares them, and the image or player click, or the end of playback, releases them.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView select_image;
        ImageView like_img;
        ImageView share_img;
        ImageView report_img;
        ImageView official_tag;
        CircleImageView img_user_post;
        TextView time;
        TextView user_post_name;
        TextView user_post_location;
        TextView user_post_type;
        TextView user_post_disc;
        SimpleExoPlayerView exoPlayerView;
        /**
         * Replaced on every bind. Release happens in bind before the replacement, on the image or
         * player click, and on STATE_ENDED.
         */
        SimpleExoPlayer exoPlayer;
        /**
         * Created at bind from the post's video URL, but not given to the player until the play
         * button is tapped.
         */
        MediaSource mediaSource;
        ImageView play_vodeo;
        RelativeLayout all_layout;
        ProgressBar progress_bar;

        public ItemHolder(View itemView) {
            super(itemView);
            progress_bar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            select_image = (ImageView) itemView.findViewById(R.id.select_image);
            like_img = (ImageView) itemView.findViewById(R.id.like_img);
            share_img = (ImageView) itemView.findViewById(R.id.share_img);
            report_img = (ImageView) itemView.findViewById(R.id.report_img);
            official_tag = (ImageView) itemView.findViewById(R.id.official_tag);
            img_user_post = (CircleImageView) itemView.findViewById(R.id.img_user_post);
            time = (TextView) itemView.findViewById(R.id.time);

            all_layout = (RelativeLayout) itemView.findViewById(R.id.all_layout);
            user_post_name = (TextView) itemView.findViewById(R.id.user_post_name);
            user_post_location = (TextView) itemView.findViewById(R.id.user_post_location);
            user_post_type = (TextView) itemView.findViewById(R.id.user_post_type);
            user_post_disc = (TextView) itemView.findViewById(R.id.user_post_disc);
            exoPlayerView = (SimpleExoPlayerView) itemView.findViewById(R.id.exoPlayerView);
            play_vodeo = (ImageView) itemView.findViewById(R.id.play_vodeo);

        }
    }

    /**
     * View references for the header row. Every value shown in them comes from preferences or
     * HomeFragment statics during the header bind.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView img_user;
        ImageView official_tag;
        TextView username;
        TextView user_job;
        TextView user_description;
        TextView location;
        TextView new_post_btn;
        TextView zone_time;
        TextView vision_post_view;
        TextView gratitude_post_view;
        TextView enter_zone;
        TextView edit_profile;
        ImageView today_like;
        ImageView today_share;
        ProgressBar time_progressbar;
        ImageView img_insperation;
        /**
         * Tapping anywhere on today's card opens the fragment's detail view for today's post.
         */
        CardView first_Card;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            first_Card = (CardView) itemView.findViewById(R.id.first_Card);
            time_progressbar = (ProgressBar) itemView.findViewById(R.id.time_progressbar);
            username = (TextView) itemView.findViewById(R.id.username);
            user_job = (TextView) itemView.findViewById(R.id.user_job);
            edit_profile = (TextView) itemView.findViewById(R.id.edit_profile);
            user_description = (TextView) itemView.findViewById(R.id.user_description);
            location = (TextView) itemView.findViewById(R.id.location);
            new_post_btn = (TextView) itemView.findViewById(R.id.new_post_btn);

            zone_time = (TextView) itemView.findViewById(R.id.zone_time);
            vision_post_view = (TextView) itemView.findViewById(R.id.vision_post_view);
            gratitude_post_view = (TextView) itemView.findViewById(R.id.gratitude_post_view);
            enter_zone = (TextView) itemView.findViewById(R.id.enter_zone);
            img_user = (ImageView) itemView.findViewById(R.id.img_user);
            official_tag = (ImageView) itemView.findViewById(R.id.official_tag);
            today_like = (ImageView) itemView.findViewById(R.id.today_like);
            today_share = (ImageView) itemView.findViewById(R.id.today_share);
            img_insperation = (ImageView) itemView.findViewById(R.id.img_insperation);


        }
    }
}
