/*
 * Shows gratitude posts as a grid of square thumbnail tiles and hands a tapped post, together with
 * the local user's profile details, to GratVisionFragment.postDetails. Each tile's size is derived
 * from Constants.width. Video posts get a play icon over their still image, and images load
 * through Glide with both memory and disk caching turned off. The preferences handle is set when a
 * holder is created and read later by the tap listener. A post counts as liked when its id appears
 * in Constants.likelist.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quatevex.R;
import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.retrofitmodels.GratitudeVision;
import com.quatevex.utils.Constants;

import java.util.Calendar;
import java.util.List;

public class GratitudeAdapter extends RecyclerView.Adapter<GratitudeAdapter.MyViewHolder> {

    private List<GratitudeVision> gratitude_list;
    private Context mContext;
    View itemView;
    /**
     * Assigned in onCreateViewHolder. The tap listener reads the local user's avatar, alias and
     * city from it.
     */
    SharedPreferences preferences; SharedPreferences.Editor editor;
    GratVisionFragment myfragment;

    public GratitudeAdapter(FragmentActivity mContext, List<GratitudeVision> gratitude_list,GratVisionFragment gratVisionFragment){
        this.mContext = mContext;
        this.gratitude_list = gratitude_list;
        this.myfragment = gratVisionFragment;
    }

    /**
     * View holder class
     * */

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout gratitude_layout;
        ImageView gratitude_img,play_vodeo;
        TextView id_description,id_name,id_post;

        public MyViewHolder(View view) {
            super(view);
            gratitude_layout = (RelativeLayout) view.findViewById(R.id.gratitude_layout);
            play_vodeo = (ImageView) view.findViewById(R.id.play_vodeo);
            gratitude_img = (ImageView) view.findViewById(R.id.gratitude_img);
        }
    }


    /**
     * Each inflation also refreshes the preferences handle, so it is set before any bound row's
     * listener can run.
     */
    @Override
    public GratitudeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gratitude_adapter,parent,false);
        preferences = mContext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        return  new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GratitudeAdapter.MyViewHolder holder , final int position) {
        // Writing into the existing LayoutParams changes the tile size in place, and requestLayout
        // queues the pass that applies it. The tile becomes square at half of Constants.width
        // minus one pixel; for example, a width of 1080 gives 539 by 539.
        holder.gratitude_layout.requestLayout();
        holder.gratitude_layout.getLayoutParams().height = Constants.width/2-1;
        holder.gratitude_layout.getLayoutParams().width = Constants.width/2-1;
        // Video posts still load getPostImageUrl as their thumbnail; only the play icon differs.
        // The flag is final so the tap listener can read it.
        final boolean is_video = gratitude_list.get(position).isVideo();
        if (is_video){
            holder.play_vodeo.setVisibility(View.VISIBLE);

            // With caching off in memory and on disk, every bind fetches the image again.
            Glide
                    .with(mContext)
                    .load(gratitude_list.get(position).getPostImageUrl())
                    .placeholder(R.drawable.placeholder)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.gratitude_img);

        }

        else {
            holder.play_vodeo.setVisibility(View.GONE);
            try {

                Glide
                        .with(mContext)
                        .load(gratitude_list.get(position).getPostImageUrl())
                        .placeholder(R.drawable.placeholder)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.gratitude_img);

                Log.e("GratiVision_image-->", gratitude_list.get(position).getPostImageUrl());
            }catch (NullPointerException npe){}
        }

       // A tap gathers what the detail view needs: the local user's profile from preferences, the
       // post text, a relative time built from the post's creation seconds, and those raw seconds
       // as a string.
       holder.gratitude_img.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String user_img = preferences.getString("usr_profilePicUrl","");
               String user_name = preferences.getString("usr_alias","");
               String user_loc = preferences.getString("usr_cityState","");
               String description = gratitude_list.get(position).getText();
               String timeago;
               long rp_time = gratitude_list.get(position).getCreatedOn();
               Calendar calendar = Calendar.getInstance();
               long now = calendar.getTimeInMillis();
               // Example: a createdOn of 500 seconds is 500,000 ms. Now minus that value is the
               // age handed to Constants.convertTime with the absolute time.
               long myrp_time = rp_time*1000;
               long difference = now - myrp_time;
                 timeago = Constants.convertTime(difference,rp_time*1000);
                 String created_on = String.valueOf(gratitude_list.get(position).getCreatedOn());
               try {
                   // The liked flag goes third to postDetails. The fourth and fifth arguments are
                   // the video URL with true for videos, or the image URL with false otherwise.
                   // The first argument is always the image URL.
                   if (Constants.likelist.contains(gratitude_list.get(position).getId())){
                       if (is_video){
                           String vid_url = gratitude_list.get(position).getPostVideUrl();
                           myfragment.postDetails(gratitude_list.get(position).getPostImageUrl(),gratitude_list.get(position).getId(),true,vid_url,true,user_img,user_name,user_loc,description,"Gratitude",timeago,gratitude_list.get(position).getUserId(),created_on);
                       }else {
                           String img_url = gratitude_list.get(position).getPostImageUrl();
                           myfragment.postDetails(gratitude_list.get(position).getPostImageUrl(),gratitude_list.get(position).getId(),true,img_url,false,user_img,user_name,user_loc,description,"Gratitude",timeago,gratitude_list.get(position).getUserId(),created_on);
                       }
                   }else {
                       if (is_video){
                           String vid_url = gratitude_list.get(position).getPostVideUrl();
                           myfragment.postDetails(gratitude_list.get(position).getPostImageUrl(),gratitude_list.get(position).getId(),false,vid_url,true,user_img,user_name,user_loc,description,"Gratitude",timeago,gratitude_list.get(position).getUserId(),created_on);
                       }else {
                           String img_url = gratitude_list.get(position).getPostImageUrl();
                           myfragment.postDetails(gratitude_list.get(position).getPostImageUrl(),gratitude_list.get(position).getId(),false,img_url,false,user_img,user_name,user_loc,description,"Gratitude",timeago,gratitude_list.get(position).getUserId(),created_on);
                       }
                   }
               }catch (NullPointerException nfe){}
           }
       });
    }

    @Override
    public int getItemCount() {
        return gratitude_list.size();
    }
}
