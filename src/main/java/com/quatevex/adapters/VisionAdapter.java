/*
 * Shows vision posts as square image tiles in a RecyclerView, each with a play badge for videos
 * and a checkbox that marks the goal as achieved. onBindViewHolder fills each tile from
 * vision_list and wires two clicks: the image opens the post in GratVisionFragment.postDetails,
 * and the checkbox asks for confirmation before calling addCheckedPost. That method updates the
 * shared Constants.checkedList, writes flags to the user's Firebase node and mirrors them into
 * SharedPreferences, then has the fragment animate and refresh itself. Preferences, the editor and
 * the user key are fields filled while holders are created, and every later click relies on them.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quatevex.R;
import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.utils.Constants;

import java.util.Calendar;
import java.util.List;

public class VisionAdapter extends RecyclerView.Adapter<VisionAdapter.MyViewHolder> {

    /**
     * The list is kept as passed in, not copied, so changes made by the caller show up after the
     * adapter is notified.
     */
    private List<GratitudeVision> vision_list;
    private Context mContext;
    View itemView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String s_user_key = "";
    GratVisionFragment gratVisionFragment;

    public VisionAdapter(FragmentActivity activity, List<GratitudeVision> gratitudeModelsList, GratVisionFragment gratVisionFragment) {
        mContext = activity;
        this.vision_list = gratitudeModelsList;
        this.gratVisionFragment = gratVisionFragment;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vision_adapter, parent, false);
        // preferences and editor are set on each view-holder creation; the click listeners and
        // addCheckedPost read them, which works because a holder always exists before a bind or
        // click.
        preferences = mContext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        editor = preferences.edit();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.vision_layout.requestLayout();
        // Each tile is a square half the screen width minus one pixel; with Constants.width 1080
        // both sides become 539.
        holder.vision_layout.getLayoutParams().height = Constants.width / 2 - 1;
        holder.vision_layout.getLayoutParams().width = Constants.width / 2 - 1;
        // This is captured as final so the image click listener can pick the video or image branch
        // later.
        final boolean is_video = vision_list.get(position).isVideo();

        //It is video
        if (is_video) {
            holder.play_vodeo.setVisibility(View.VISIBLE);
            // Videos load the post image URL as their thumbnail. Both caches are skipped, so each
            // bind fetches the image again.
            Glide.with(mContext).load(vision_list.get(position).getPostImageUrl()).placeholder(R.drawable.placeholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.vision_img);
        }
        //It is image
        else {
            holder.play_vodeo.setVisibility(View.GONE);
            // A NullPointerException here is caught and ignored, so binding still goes on to the
            // checkbox setup.
            try {
                Glide.with(mContext).load(vision_list.get(position).getPostImageUrl()).placeholder(R.drawable.placeholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.vision_img);
                Log.e("GratiVision_image-->",vision_list.get(position).getPostImageUrl());
            } catch (NullPointerException exp) {

            }
        }

        holder.vision_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile, alias and city passed to postDetails come from the current user's
                // preferences, not from the post.
                String s_profilePicUrl = preferences.getString("usr_profilePicUrl", "");
                String s_alias = preferences.getString("usr_alias", "");
                String s_cityState = preferences.getString("usr_cityState", "");
                String s_post_text = vision_list.get(position).getText();
                String s_time = String.valueOf(vision_list.get(position).getCreatedOn());
                // createdOn is in seconds and is scaled to milliseconds before subtracting from
                // the current time. For example, createdOn 1,000 becomes 1,000,000 ms. The 1000L
                // factor keeps the product in long arithmetic.
                long diff = Calendar.getInstance().getTimeInMillis() - vision_list.get(position).getCreatedOn()*1000L;
                String s_diff = Constants.convertTime(diff,vision_list.get(position).getCreatedOn()*1000L);
                try {
                    // The four branches differ only in the third argument (true when the id is in
                    // Constants.likelist), the fourth (video URL or image URL) and the fifth
                    // (is_video). Any NullPointerException in them is swallowed.
                    if (Constants.likelist.contains(vision_list.get(position).getId())) {
                        if (is_video) {
                            String video_url = vision_list.get(position).getPostVideUrl();
                            gratVisionFragment.postDetails(vision_list.get(position).getPostImageUrl(), vision_list.get(position).getId(), true, video_url, true, s_profilePicUrl,
                                    s_alias, s_cityState, s_post_text, "Vision", s_diff, vision_list.get(position).getUserId(), s_time);
                        } else {
                            String image_url = vision_list.get(position).getPostImageUrl();
                            gratVisionFragment.postDetails(vision_list.get(position).getPostImageUrl(), vision_list.get(position).getId(), true, image_url, false, s_profilePicUrl,
                                    s_alias, s_cityState, s_post_text, "Vision", s_diff, vision_list.get(position).getUserId(), s_time);
                        }
                    } else {
                        //This is a video.
                        if (is_video) {
                            String video_url = vision_list.get(position).getPostVideUrl();
                            gratVisionFragment.postDetails(vision_list.get(position).getPostImageUrl(), vision_list.get(position).getId(), false, video_url, true, s_profilePicUrl,
                                    s_alias, s_cityState, s_post_text, "Vision", s_diff, vision_list.get(position).getUserId(), s_time);
                        }
                        //This is an image.
                        else {
                            String image_url = vision_list.get(position).getPostImageUrl();
                            gratVisionFragment.postDetails(vision_list.get(position).getPostImageUrl(), vision_list.get(position).getId(), false, image_url, false, s_profilePicUrl,
                                    s_alias, s_cityState, s_post_text, "Vision", s_diff, vision_list.get(position).getUserId(), s_time);
                        }
                    }
                } catch (NullPointerException exp) {

                }

            }
        });
        // Holders are recycled, so both branches set the background, clickable and enabled
        // together. A reused golden tile is then reset when its new post is not in checkedList.
        if (Constants.checkedList.contains(vision_list.get(position).getId())) {

            holder.checkbox.setBackgroundResource(R.drawable.checkbox_golden);
            holder.checkbox.setClickable(false);
            holder.checkbox.setEnabled(false);
            Log.e("checked_true", vision_list.get(position).getId());
        } else {
            holder.checkbox.setBackgroundResource(R.drawable.checkbox_white);
            holder.checkbox.setClickable(true);
            holder.checkbox.setEnabled(true);
            Log.e("checked_false", vision_list.get(position).getId());
        }
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Only "Achieved" marks the post; "Cancel" has no listener and just closes the
                // dialog.
                builder.setMessage("Have you achieved this goal? This cannot be undone.").setPositiveButton("Achieved", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        holder.checkbox.setBackgroundResource(R.drawable.checkbox_golden);
                        holder.checkbox.setClickable(false);
                        holder.checkbox.setEnabled(false);
                        // The tile is turned golden and disabled before the post is saved, so it
                        // cannot be pressed again while the save runs.
                        addCheckedPost(vision_list.get(position).getId());

                    }
                }).setNegativeButton("Cancel", null);
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }

    /**
     * Adds the id to the shared checked list and saves it under the user's key. Sets the vision
     * flags and a one-day expiry in Firebase and in preferences, then asks the fragment to animate
     * and reload.
     */
    private void addCheckedPost(String id) {
        Constants.checkedList.add(id);
        FirebaseDatabase firebaseInstance = FirebaseDatabase.getInstance();
        // setValue replaces the whole CheckedVision node with the current list, not just the new
        // id.
        firebaseInstance.getReference("Users").child(s_user_key).child("CheckedVision").setValue(Constants.checkedList);
        // The zone stays enabled until one day from now (stored in seconds).
        Calendar calendarNextDate = Calendar.getInstance();
        calendarNextDate.add(Calendar.DATE, 1);
        DatabaseReference firebaseDatabase= FirebaseDatabase.getInstance().getReference("Users").child(s_user_key);

        // isZoneEnabled is written only when GratVisionFragment.b_isGratitudePosted is true. Both
        // branches set isVisionPosted and the expiry.
        if(GratVisionFragment.b_isGratitudePosted) {
            firebaseDatabase.child("isVisionPosted").setValue(true);
            firebaseDatabase.child("isZoneEnabled").setValue(true);
            // The expiry is milliseconds divided by 1000 with integer division. For example,
            // 1,700,000,000,000 ms plus one day (86,400,000) gives 1,700,086,400 seconds.
            firebaseDatabase.child("ZoneExpiredTimeOn").setValue(calendarNextDate.getTimeInMillis() / 1000);
            // Preferences hold these values as strings ("true", and the seconds value), not as
            // booleans or longs.
            editor.putString("usr_isZoneEnabled",String.valueOf(true));
            editor.putString("usr_isVisionPosted",String.valueOf(true));
            editor.putString("usr_ZoneExpiredTimeOn",String.valueOf(calendarNextDate.getTimeInMillis() / 1000));
            editor.apply();
        }
        else {
            firebaseDatabase.child("isVisionPosted").setValue(true);
            firebaseDatabase.child("ZoneExpiredTimeOn").setValue(calendarNextDate.getTimeInMillis() / 1000);
            editor.putString("usr_isVisionPosted",String.valueOf(true));
            editor.putString("usr_ZoneExpiredTimeOn",String.valueOf(calendarNextDate.getTimeInMillis() / 1000));
            editor.apply();
        }
        gratVisionFragment.setAnimation();

        // Handler() binds to the current thread's looper, the main thread for this click, and
        // calls onResume one second after the animation starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gratVisionFragment.onResume();
            }
        },1000);
    }

    @Override
    public int getItemCount() {
        return vision_list.size();
    }


    /**
     * Kept as a non-static inner class so its constructor can read mContext and write the
     * adapter's s_user_key.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView vision_img, checkbox;
        TextView id_name, id_description, id_post;
        RelativeLayout vision_layout;
        ImageView play_vodeo;

        public MyViewHolder(View itemView) {
            super(itemView);

            vision_layout = (RelativeLayout) itemView.findViewById(R.id.vision_layout);
            play_vodeo = (ImageView) itemView.findViewById(R.id.play_vodeo);
            vision_img = (ImageView) itemView.findViewById(R.id.vision_img);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
            SharedPreferences preferences = mContext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
            // Every holder creation reads the user key again into the shared field, and
            // addCheckedPost uses the last value read.
            s_user_key = preferences.getString("UsersKey ", "");
        }
    }

}
