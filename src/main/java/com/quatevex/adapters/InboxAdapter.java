/*
 * Lists inbox conversations and supports searching them by username through the Filterable
 * interface. Rows are displayed from userDataList, which a search empties and refills in place,
 * while searches read from the mFullList copy; filterList replaces both. Each row shows the
 * username, the last message, an official tag for approved mentors and the avatar. Tapping the row
 * or the avatar passes the conversation's receiver id, name, image and mentor status to
 * InboxFragment.sendtoClass or to goClass respectively.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quatevex.R;
import com.quatevex.fragments.InboxFragment;
import com.quatevex.retrofitmodels.InboxResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.MyViewHolder> implements Filterable {
    /**
     * Rows currently shown. The constructor stores the caller's list object, so publishResults
     * rewrites that same list.
     */
    private List<InboxResponse> userDataList;
    private List<InboxResponse> mFullList;
    private Context mContext;
    View itemView;
    InboxFragment myfragment;

    public InboxAdapter(FragmentActivity mContext, List<InboxResponse> userDataList, InboxFragment InboxFragment) {
        this.mContext = mContext;
        this.userDataList = userDataList;
        this.myfragment = InboxFragment;

        // Snapshot of the list taken at construction and again by filterList. Every search runs
        // against this copy, so clearing a search restores the rows as they were then.
        mFullList = new ArrayList<>(userDataList);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView usr_name, last_msg;
        ImageView official_tag;
        CircleImageView img_user;
        RelativeLayout user_layout;

        public MyViewHolder(View view) {
            super(view);
            user_layout = (RelativeLayout) view.findViewById(R.id.user_layout);
            img_user = (CircleImageView) view.findViewById(R.id.img_user);
            usr_name = (TextView) view.findViewById(R.id.usr_name);
            last_msg = (TextView) view.findViewById(R.id.last_msg);
            official_tag = (ImageView) view.findViewById(R.id.official_tag);
        }
    }


    /**
     * Returns the single shared Filter. Filter runs performFiltering on a worker thread and
     * publishResults on the main thread.
     */
    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<InboxResponse> filteredList = new ArrayList<>();

            // A null or empty query restores every snapshot row.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(mFullList);
            } else {
                // The query is lowercased and trimmed, then matched as a substring of each
                // lowercased username. For example, " AND" becomes "and" and matches "sandbox".
                // Snapshot order is kept, and every snapshot row needs a non-null username here.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (InboxResponse item : mFullList) {
                    if (item.getUsername().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing and refilling the shown list leaves mFullList untouched because it is a
            // separate copy, so later queries still see every snapshot row.
            userDataList.clear();
            userDataList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
    /**
     * Swaps in a new list and takes it as the search snapshot, so a later search runs on its rows.
     */
    public void filterList(List<InboxResponse> filteredLists) {
        // The new list is shown as is, while the snapshot is a copy, so a later search can clear
        // the shown list without emptying the snapshot.
        userDataList = filteredLists;
        mFullList = new ArrayList<>(filteredLists);
        notifyDataSetChanged();
    }

    @Override
    public InboxAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemView only keeps the most recently inflated row view.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_adapter,parent,false);

        return  new InboxAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InboxAdapter.MyViewHolder holder , final int position) {

        holder.usr_name.setText(userDataList.get(position).getUsername());
        holder.last_msg.setText(userDataList.get(position).getCommentText());

        // Each row needs a non-null mentor status. "APPROVED" shows the official tag and anything
        // else hides it, which also resets recycled rows.
        if(userDataList.get(position).getMentorStatus().equals("APPROVED")){
            holder.official_tag.setVisibility(View.VISIBLE);
        }else {
            holder.official_tag.setVisibility(View.GONE);
        }

        // Caching is off, so each bind reloads the avatar.
        try {
            Glide.with(mContext).load(userDataList.get(position).getUserImage())
                    .placeholder(R.drawable.placeholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.img_user);
        }catch (NullPointerException npe){}

        // The row tap and the avatar tap pass the same four values but call different fragment
        // methods. Both do nothing when the receiver id is null, and both use the position
        // captured at bind time.
        holder.user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = userDataList.get(position).getReciverId();
                String name = userDataList.get(position).getUsername();
                String profile_img = userDataList.get(position).getUserImage();
                String Mentor_status = userDataList.get(position).getMentorStatus();
                if (userid != null) {
                    myfragment.sendtoClass(userid, name, profile_img,Mentor_status);
                }
            }
        });

        holder.img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = userDataList.get(position).getReciverId();
                String name = userDataList.get(position).getUsername();
                String profile_img = userDataList.get(position).getUserImage();
                String Mentor_status = userDataList.get(position).getMentorStatus();
                if (userid != null) {
                    myfragment.goClass(userid, name, profile_img,Mentor_status);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userDataList.size();
    }

}
