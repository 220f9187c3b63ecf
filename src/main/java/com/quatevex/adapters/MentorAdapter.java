/*
 * Binds a list of UserData to mentor rows showing alias, job title, city and picture. filterList
 * can swap the list at any time and forces a full rebind. A tap on a row passes that user's id to
 * MentorFragment.nextClass, which opens the detail screen. Pictures load through Glide tied to the
 * activity given to the constructor.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatevex.R;
import com.quatevex.fragments.MentorFragment;
import com.quatevex.retrofitmodels.UserData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Mentor rows. A tap opens the mentor's detail screen through the fragment.
 */
public class MentorAdapter extends RecyclerView.Adapter<MentorAdapter.MyViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's list and this adapter share the same rows.
     */
    private List<UserData> userDataList;
    private Context mContext;
    /**
     * Overwritten on every inflation, so it holds only the most recently created row.
     */
    View itemView;
    MentorFragment myfragment;

    public MentorAdapter(FragmentActivity mContext, List<UserData> userDataList, MentorFragment mentorFragment) {
        this.mContext = mContext;
        this.userDataList = userDataList;
        this.myfragment = mentorFragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView usr_name, usr_job, usr_city;
        CircleImageView img_user;
        RelativeLayout user_layout;

        public MyViewHolder(View view) {
            super(view);
            user_layout = (RelativeLayout) view.findViewById(R.id.user_layout);
            img_user = (CircleImageView) view.findViewById(R.id.img_user);
            usr_name = (TextView) view.findViewById(R.id.usr_name);
            usr_job = (TextView) view.findViewById(R.id.usr_job);
            usr_city = (TextView) view.findViewById(R.id.usr_city);
        }
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void filterList(List<UserData> filteredList) {
        // No copy is made; an empty list shows no rows, and notifyDataSetChanged rebinds every
        // visible row so none keeps stale data.
        userDataList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public MentorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mentor_adapter, parent, false);
        return new MentorAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MentorAdapter.MyViewHolder holder, final int position) {
        // The position must index the current list; all three texts come from the same entry.
        holder.usr_name.setText(userDataList.get(position).getAlias());
        holder.usr_job.setText(userDataList.get(position).getJobTitle());
        holder.usr_city.setText(userDataList.get(position).getCityState());

        // into() on a recycled image view cancels that view's earlier load, so a late picture from
        // a previous row cannot land here.
        Glide.with(mContext).load(userDataList.get(position).getProfilePicUrl())
                .placeholder(R.drawable.placeholder).into(holder.img_user);

        holder.user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time with the position captured at bind time.
                myfragment.nextClass(userDataList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return userDataList.size();
    }
}
