/*
 * Binds the comments of one post to rows showing the commenter's name, text, relative time and
 * picture. The adapter keeps the list and the PostDetail fragment by reference. A tap on a picture
 * passes the commenter's id and mentor flag to the fragment's goDetails.
 */
package com.quatevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatevex.R;
import com.quatevex.fragments.PostDetail;
import com.quatevex.retrofitmodels.CommentData;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

/**
 * Comment rows of a post. The commenter's picture opens their profile through the fragment.
 */
public class PostDetailAdapter extends RecyclerView.Adapter<PostDetailAdapter.MyViewHolder> {
    /**
     * Shared with the caller, not copied; getItemCount reads its size directly.
     */
    private List<CommentData> commentDataList;
    private Context mContext;
    /**
     * Holds only the most recently inflated row.
     */
    View itemView;
    PostDetail myfragment;

    public PostDetailAdapter(FragmentActivity mContext, List<CommentData> commentDataList, PostDetail postDetail) {
        this.mContext = mContext;
        this.commentDataList = commentDataList;
        this.myfragment = postDetail;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView usr_name, comment_txt, comment_time;
        CircleImageView img_user;

        public MyViewHolder(View view) {
            super(view);
            img_user = (CircleImageView) view.findViewById(R.id.img_user);
            usr_name = (TextView) view.findViewById(R.id.usr_name);
            comment_txt = (TextView) view.findViewById(R.id.comment_txt);
            comment_time = (TextView) view.findViewById(R.id.comment_time);
        }
    }

    @Override
    public PostDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_detail_adapter, parent, false);
        return new PostDetailAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PostDetailAdapter.MyViewHolder holder, final int position) {
        // Name and picture are author data joined into the comment, not read from the comment node
        // itself.
        holder.usr_name.setText(commentDataList.get(position).getName());
        holder.comment_txt.setText(commentDataList.get(position).getCommentText());

        // createdOn is the server time in milliseconds.
        long created = commentDataList.get(position).getCreatedOn();
        // Uses the device clock, so the gap depends on it agreeing with the time stored in
        // createdOn.
        long now = Calendar.getInstance().getTimeInMillis();
        // Passes both the gap and the creation time; with created 1,000,000 and now 1,060,000, the
        // call gets 60,000 and 1,000,000.
        holder.comment_time.setText(Constants.convert_msg_Time(now - created, created));

        // A null or empty picture leaves the placeholder in place.
        Glide.with(mContext).load(commentDataList.get(position).getProfie_pic())
                .placeholder(R.drawable.placeholder).into(holder.img_user);

        holder.img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_id = commentDataList.get(position).getUserId();
                // The mentor flag goes to the fragment as the string "true" or "false"; any status
                // other than Constants.APPROVED sends "false".
                if (Constants.APPROVED.equals(commentDataList.get(position).getIs_mentor())) {
                    myfragment.goDetails(user_id, "true");
                } else {
                    myfragment.goDetails(user_id, "false");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return commentDataList.size();
    }
}
