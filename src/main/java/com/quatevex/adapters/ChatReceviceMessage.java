/*
 * Renders chat messages in a RecyclerView, choosing per row whether the message was written by the
 * locally stored user and showing either the sender block or the receiver block of one inflated
 * layout. The local user's id, alias, mentor status and avatar, plus a partner name and image,
 * come from the "SHAREDPREF" preferences, while message text, author id, creation time, alias and
 * mentor status come from each ChatDetails row. Constants.in_TheZone switches between a mode where
 * each row shows its own author alias and a relative time and a mode that hides times and labels
 * received messages with the stored partner name. Avatar taps are forwarded to
 * TheZoneFragment.nextuser_Class with "true" or "false" depending on whether the mentor status is
 * "APPROVED".
 */
package com.quatevex.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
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
import com.quatevex.fragments.TheZoneFragment;
import com.quatevex.retrofitmodels.ChatDetails;
import com.quatevex.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChatReceviceMessage extends RecyclerView.Adapter<ChatReceviceMessage.Chatholder> {
    /**
     * Row data. The constructor replaces this empty list with the caller's list object, so rows
     * are always read from the list that was passed in.
     */
    List<ChatDetails> getcontent = new ArrayList<>();
    Context mcontext;
    int size = 0;
    /**
     * Local user's id, alias and the partner name are refreshed from preferences each time a
     * holder is created and are shared by all rows. onBindViewHolder compares each row's author id
     * against s_userid.
     */
    String s_userid = "";
    String s_user, that_user_name;
    boolean mentor = false;
    /**
     * usr_mentor is the local user's mentor status, re-read on every bind. "APPROVED" turns on the
     * local user's blue tag and makes a tap on the local avatar pass "true".
     */
    String list_select_id,usr_mentor = "";
    TheZoneFragment theZoneFragment;


    public ChatReceviceMessage(FragmentActivity mcontext, List<ChatDetails> getcontent, TheZoneFragment theZoneFragment) {
        this.getcontent = getcontent;
        this.mcontext = mcontext;
        this.theZoneFragment = theZoneFragment;
    }

    /**
     * Inflates the shared row layout and reloads the local user's fields from preferences.
     * RecyclerView creates a holder before it binds one, so s_userid is filled before the first
     * bind compares ids.
     */
    @Override
    public Chatholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_recevice_message, parent, false);
        SharedPreferences preferences = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
        s_userid = preferences.getString("UsersKey ", "");
        that_user_name = preferences.getString("that_user_name", "");
        s_user = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("usr_alias", "");

        return new Chatholder(view);
    }

    @Override
    public void onBindViewHolder(final Chatholder holder, final int position) {


        ChatDetails chatDetails = getcontent.get(position);

        holder.receiver_txt.setText(chatDetails.getCommentText());
        // String.valueOf turns a null author id into the text "null", so the equals checks below
        // do not throw on this value.
        String userid = String.valueOf(chatDetails.getUserId());
        String msg = chatDetails.getCommentText();
        // Creation time is in seconds and is multiplied by 1000 below to get milliseconds.
        long rp_time = chatDetails.getCreatedOn();

        try {
            SharedPreferences preferences = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
            usr_mentor = preferences.getString("usr_mentorStatus", "");
        } catch (NullPointerException npe) {
        }

        // Tapping the local user's avatar opens the profile id stored in preferences rather than
        // the row's author. The mentor flag comes from usr_mentor.
        holder.img_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences preferences = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
                    String clicked_userid = preferences.getString("UsersKey ", "");
                    if (usr_mentor.equals("APPROVED")) {
                        theZoneFragment.nextuser_Class(clicked_userid, "true");
                    } else {
                        theZoneFragment.nextuser_Class(clicked_userid, "false");
                    }
                } catch (NullPointerException nfe) {
                }
            }
        });

        // Tapping the other party's avatar opens the row's author. The flag is "true" only when
        // that row's mentor status is "APPROVED". The row is looked up by the position captured
        // when the row was bound.
        holder.img_reciver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String mentorstatus = getcontent.get(position).getMentorStatus();
                    String clicked_userid = getcontent.get(position).getUserId();
                    if (mentorstatus.equals("APPROVED")) {
                        theZoneFragment.nextuser_Class(clicked_userid, "true");
                    } else {
                        theZoneFragment.nextuser_Class(clicked_userid, "false");
                    }
                } catch (NullPointerException nfe) {
                }
            }
        });

        // In this mode each row shows its time and its own author alias. The else branch hides
        // times and uses the single stored partner name.
        if (Constants.in_TheZone) {
            // Every branch sets the visibility of both blocks because holders are recycled. A view
            // that last showed a received message would otherwise keep its receiver block visible
            // for an own message.
            if (userid.equals(s_userid)) {
                holder.reciver_main_layouts.setVisibility(View.GONE);
                holder.sender_main_layout.setVisibility(View.VISIBLE);
                holder.sender_time.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                long now = calendar.getTimeInMillis();
                // Worked example: a createdOn of 1,700 seconds becomes 1,700,000 ms. If now is
                // 1,760,000 ms, the age passed on is 60,000 ms, along with the absolute time in
                // ms.
                long myrp_time = rp_time * 1000;
                long difference = (now - myrp_time);
                String times = Constants.convert_msg_Time(difference, rp_time * 1000);
                holder.sender_time.setText(times);
                holder.sender_txt.setText(msg);
                // Own messages are labelled with the locally stored alias, not with the row's
                // alias.
                holder.sender_name.setText(s_user);

                if (usr_mentor.equals("APPROVED")) {
                    holder.sender_blue_tag.setVisibility(View.VISIBLE);
                } else {
                    holder.sender_blue_tag.setVisibility(View.GONE);
                }


            } else {
                holder.reciver_main_layouts.setVisibility(View.VISIBLE);
                holder.sender_main_layout.setVisibility(View.GONE);

                holder.receiver_time.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                long now = calendar.getTimeInMillis();
                long myrp_time = rp_time * 1000;
                long difference = (now - myrp_time);
                String times = Constants.convert_msg_Time(difference, rp_time * 1000);
                holder.receiver_time.setText(times);
                holder.receiver_txt.setText(msg);
                holder.recevice_name.setVisibility(View.VISIBLE);
                // In this mode the name comes from the row, since authors differ from message to
                // message.
                holder.recevice_name.setText(getcontent.get(position).getAlias());

                if (getcontent.get(position).getMentorStatus().equals("APPROVED")) {
                    holder.chat_blue_tag.setVisibility(View.VISIBLE);
                } else {
                    holder.chat_blue_tag.setVisibility(View.GONE);
                }
            }
        } else {
            // Both time views are hidden in this mode, whichever block ends up visible.
            holder.sender_time.setVisibility(View.GONE);
            holder.receiver_time.setVisibility(View.GONE);

            if (userid.equals(s_userid)) {
                holder.reciver_main_layouts.setVisibility(View.GONE);
                holder.sender_main_layout.setVisibility(View.VISIBLE);
                holder.sender_txt.setText(msg);
                holder.sender_name.setText(s_user);
                if (usr_mentor.equals("APPROVED")) {
                    holder.sender_blue_tag.setVisibility(View.VISIBLE);
                } else {
                    holder.sender_blue_tag.setVisibility(View.GONE);
                }

            } else {
                holder.reciver_main_layouts.setVisibility(View.VISIBLE);
                holder.sender_main_layout.setVisibility(View.GONE);
                holder.recevice_name.setVisibility(View.VISIBLE);
                // Every received message here is labelled with the one stored partner name.
                holder.recevice_name.setText(that_user_name);

                if (getcontent.get(position).getMentorStatus().equals("APPROVED")) {
                    holder.chat_blue_tag.setVisibility(View.VISIBLE);
                } else {
                    holder.chat_blue_tag.setVisibility(View.GONE);
                }
            }
        }

        // from_inbox selects where the received-message avatar comes from. When it is set, the
        // stored partner image is used for every row; otherwise each row's own picture URL is
        // used. Glide shows the placeholder while loading.
        boolean FROM_INBOX = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getBoolean("from_inbox", false);

        if (FROM_INBOX) {
            try {
                String profile_pic = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("that_user_img", "");
                Glide.with(mcontext).load(profile_pic).placeholder(R.drawable.placeholder).into(holder.img_reciver);
            } catch (NullPointerException npe) {
            }
        } else {
            String user_img = getcontent.get(position).getProfilePicUrl();
            try {
                Glide.with(mcontext).load(user_img).placeholder(R.drawable.placeholder).into(holder.img_reciver);
            } catch (NullPointerException npe) {
            }
        }


        // The local user's avatar always comes from preferences and is the same for every row.
        try {
            String user_imgs = mcontext.getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE).getString("usr_profilePicUrl", "");
            Glide.with(mcontext).load(user_imgs).placeholder(R.drawable.placeholder).into(holder.img_sender);
        } catch (NullPointerException npe) {
        }
    }


    /**
     * Builds initials from the first character of each of the first two space-separated words. For
     * example, "alpha beta gamma" gives "ab" and "solo" gives "s". Each of those words needs at
     * least one character, because append(s, 0, 1) reads index 0.
     */
    public String getname(String title) {
        String[] strArrays = title.split(" ");
        StringBuilder sb = new StringBuilder();
        if (strArrays.length > 0)
            sb.append(strArrays[0], 0, 1);
        if (strArrays.length > 1)
            sb.append(strArrays[1], 0, 1);
        return String.valueOf(sb);
    }

    @Override
    public int getItemCount() {
        return getcontent.size();
    }


    /**
     * Scales a timestamp in seconds to milliseconds and formats it as a two-digit 12-hour hour and
     * minute with an AM/PM marker, in the device time zone. For example, 90.5 seconds becomes
     * 90,500 ms; the long cast drops any fraction below a millisecond.
     */
    public String convertTimeStamp(double timeStamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis((long) (timeStamp * 1000));
        String date = DateFormat.format("hh:mm:aa", cal).toString();
        return date;
    }


    /**
     * Holds both the sender and receiver halves of one row, and onBindViewHolder hides one of them
     * per message. The receiver block is looked up under R.id.reciver_layout.
     */
    public class Chatholder extends RecyclerView.ViewHolder {
        TextView sender_txt, receiver_txt, recevice_name, sender_name;
        TextView receiver_time, sender_time;
        CircleImageView img_reciver, img_sender;
        ImageView chat_blue_tag, sender_blue_tag;
        RelativeLayout reciver_main_layouts, sender_main_layout;

        public Chatholder(View itemView) {
            super(itemView);
            img_reciver = (CircleImageView) itemView.findViewById(R.id.img_reciver);
            img_sender = (CircleImageView) itemView.findViewById(R.id.img_sender);
            chat_blue_tag = (ImageView) itemView.findViewById(R.id.chat_blue_tag);
            sender_blue_tag = (ImageView) itemView.findViewById(R.id.sender_blue_tag);
            receiver_txt = (TextView) itemView.findViewById(R.id.receiver_txt);
            sender_txt = (TextView) itemView.findViewById(R.id.sender_txt);
            receiver_time = (TextView) itemView.findViewById(R.id.receiver_time);
            sender_time = (TextView) itemView.findViewById(R.id.sender_time);
            recevice_name = (TextView) itemView.findViewById(R.id.recevice_name);
            sender_name = (TextView) itemView.findViewById(R.id.sender_name);
            reciver_main_layouts = (RelativeLayout) itemView.findViewById(R.id.reciver_layout);
            sender_main_layout = (RelativeLayout) itemView.findViewById(R.id.sender_main_layout);
        }
    }


}
