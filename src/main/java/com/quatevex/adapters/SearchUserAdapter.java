/*
 * Binds user search results to rows with alias, job title, city, picture and an official tag shown
 * only for approved mentors. filterList replaces the whole list and rebinds it. A row tap passes
 * the user's id and mentor flag to SearchingFragment.gotoClass.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatevex.R;
import com.quatevex.fragments.SearchingFragment;
import com.quatevex.retrofitmodels.UserData;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * User search rows. Approved mentors carry the official tag and open the mentor detail screen.
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {
    /**
     * Kept by reference; filterList swaps it without copying.
     */
    private List<UserData> userDataList;
    private Context mContext;
    /**
     * Holds only the row inflated last.
     */
    View itemView;
    SearchingFragment myfragment;

    public SearchUserAdapter(FragmentActivity mContext, List<UserData> userDataList, SearchingFragment searchingFragment) {
        this.mContext = mContext;
        this.userDataList = userDataList;
        this.myfragment = searchingFragment;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView usr_name, usr_job, usr_city;
        ImageView official_tag;
        CircleImageView img_user;
        RelativeLayout user_layout;

        public MyViewHolder(View view) {
            super(view);
            user_layout = (RelativeLayout) view.findViewById(R.id.user_layout);
            img_user = (CircleImageView) view.findViewById(R.id.img_user);
            usr_name = (TextView) view.findViewById(R.id.usr_name);
            usr_job = (TextView) view.findViewById(R.id.usr_job);
            usr_city = (TextView) view.findViewById(R.id.usr_city);
            official_tag = (ImageView) view.findViewById(R.id.official_tag);
        }
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void filterList(List<UserData> filteredList) {
        // notifyDataSetChanged rebinds every visible row against the new list; an empty list shows
        // nothing.
        userDataList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public SearchUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_adapter, parent, false);
        return new SearchUserAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SearchUserAdapter.MyViewHolder holder, final int position) {
        // Position must be valid for the current list; each line of text comes from the same
        // entry.
        holder.usr_name.setText(userDataList.get(position).getAlias());
        holder.usr_job.setText(userDataList.get(position).getJobTitle());
        holder.usr_city.setText(userDataList.get(position).getCityState());

        // Users who never applied have no mentor status.
        final boolean is_mentor = Constants.APPROVED.equals(userDataList.get(position).getMentorStatus());
        // Both branches set visibility because holders are reused: a row recycled from a mentor
        // would otherwise keep its tag.
        if (is_mentor) {
            holder.official_tag.setVisibility(View.VISIBLE);
        } else {
            holder.official_tag.setVisibility(View.GONE);
        }

        // into() cancels any earlier load on this recycled view, so only this user's picture can
        // arrive.
        Glide.with(mContext).load(userDataList.get(position).getProfilePicUrl())
                .placeholder(R.drawable.placeholder).into(holder.img_user);

        holder.user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at tap time, but is_mentor is the value computed at bind time.
                myfragment.gotoClass(userDataList.get(position).getId(), is_mentor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return userDataList.size();
    }
}
