/*
 * Holds the shared string keys, fixed status values, tunable numbers and process-wide lists that
 * the rest of the app reads and writes by direct static access, together with stateless static
 * helpers. The helpers fall into a few groups: keyboard and status-bar control for an Activity, a
 * connectivity check, an email check, turning an elapsed span into relative-time text, date
 * formatting, pulling a video id out of a URL, and capturing or storing bitmaps. None of the
 * helpers read the mutable fields, so they can be called in any order. Each helper takes
 * everything it needs as arguments, apart from checkConnection, which gets its context from
 * FacebookSdk.
 */
package com.quatevex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.facebook.FacebookSdk;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use the class name directly and never need an instance.
 */
public class Constants {

    public static final String GOOGLE="GOOGLE";
    public static final String FACEBOOK="FACEBOOK";
    public static final String EMAIL_BASED="EMAIL_BASED";
    public static final String REJECTED = "REJECTED";
    public static final String APPROVED = "APPROVED";
    public static final String REQUESTED = "REQUESTED";
    public static final String DISABLED = "DISABLED";
    /**
     * Unlike the keys, width and height are not final: any caller can change them, and every later
     * reader sees the new value. Both start at 100.
     */
    public static int width = 100;
    public static int height = 100;
    private static String TAG= "Constants";
    public static final String SHAREDPREF="SHAREDPREF";
    /**
     * Each usr_ key holds exactly its own field name as text, so a key seen in stored data maps
     * straight back to its constant.
     */
    public static final String usr_InstagramUsername = "usr_InstagramUsername";
    public static final String usr_ZoneExpiredTimeOn = "usr_ZoneExpiredTimeOn";
    public static final String usr_zipcode = "usr_zipcode";
    public static final String usr_fcmToken = "usr_fcmToken";
    public static final String usr_alias = "usr_alias";
    public static final String usr_name = "usr_name";
    public static final String usr_userId = "usr_userId";
    public static final String usr_cityState = "usr_cityState";
    public static final String usr_address = "usr_address";
    public static final String usr_createdOn = "usr_createdOn";
    public static final String usr_email = "usr_email";
    public static final String usr_industry = "usr_industry";
    public static final String usr_isGratitudePosted = "usr_isGratitudePosted";
    public static final String usr_isUserOnboarded = "usr_isUserOnboarded";
    public static final String usr_isVisionPosted = "usr_isVisionPosted";
    public static final String usr_isPostPrivate = "usr_isPostPrivate";
    public static final String usr_isZoneEnabled = "usr_isZoneEnabled";
    public static final String usr_jobTitle = "usr_jobTitle";
    public static final String usr_mentorStatus = "usr_mentorStatus";
    public static final String usr_myExperience = "usr_myExperience";
    public static final String usr_myMantra = "usr_myMantra";
    public static final String usr_password = "usr_password";
    public static final String usr_phoneNumber = "usr_phoneNumber";
    public static final String usr_profilePicUrl= "usr_profilePicUrl";
    public static final String usr_status= "usr_status";
    public static final String usr_websiteUrl= "usr_websiteUrl";
    public static final String usr_youTubeUrl= "usr_youTubeUrl";
    public static final String usr_loginType= "usr_loginType";
    /**
     * These keys carry no prefix. Several repeat a usr_ key without it (email against usr_email),
     * so only the prefix tells the two sets apart.
     */
    public static final String createdOn="createdOn";
    public static final String userId="userId";
    public static final String postId="postId";
    public static final String isPostPrivate="isPostPrivate";
    public static final String profilePicUrl="profilePicUrl";
    public static final String postImageUrl ="postImageUrl";
    public static final String name="name";
    public static final String commentText="commentText";
    public static final String text="text";
    public static final String likedPost ="likedPost";
    public static final String postVideUrl ="postVideUrl";
    public static final String isVideo ="isVideo";
    public static final String phoneNumber ="phoneNumber";
    public static final String isUserOnboarded="isUserOnboarded";
    public static final String alias="alias";
    public static final String industry="industry";
    public static final String jobTitle="jobTitle";
    public static final String myExperience="myExperience";
    public static final String myMantra="myMantra";
    public static final String websiteUrl="websiteUrl";
    public static final String InstagramUsername="InstagramUsername";
    public static final String zipcode="zipcode";
    public static final String address="address";
    public static final String addressLatitude="addressLatitude";
    public static final String addressLongitude="addressLongitude";
    public static final String cityState="cityState";
    public static final String email="email";
    public static final String password="password";
    public static final String isGratitudePosted="isGratitudePosted";
    public static final String isVisionPosted="isVisionPosted";
    public static final String postUserId="postUserId";
    public static final String postType="postType";
    public static final String ZoneExpiredTimeOn="ZoneExpiredTimeOn";
    public static final String youTubeUrl="youTubeUrl";
    public static final String fcmToken="fcmToken";
    public static final String isMentorRequested="isMentorRequested";
    /**
     * The field name starts with a capital letter but the stored text starts lowercase, so the
     * text has to be matched as "mentorStatus".
     */
    public static final String MentorStatus="mentorStatus";
    public static final String chatId="chatId";
    public static final String id="id";
    /**
     * Mutable and shared by the whole process: whatever one screen assigns here is what the next
     * reader gets.
     */
    public static String zonetext= "";
    public static final String fullName="fullName";
    public static final String loginType="loginType";
    public static final String isZoneEnabled="isZoneEnabled";


    /**
     * These values also equal their own field names. The exception is UsersKey, whose text has one
     * more character than its name.
     */
    public static final String Users="Users";
    public static final String UsersKey="UsersKey ";
    public static final String TheZone="TheZone";
    public static final String Users_GratitudeAndVision="Users_GratitudeAndVision";
    public static final String Gratitude="Gratitude";
    public static final String GratitudeAndVision="GratitudeAndVision";
    public static final String Vision="Vision";
    public static final String PersonalChat="PersonalChat";
    public static final String TodaysInspiration="TodaysInspiration";
    public static final String Inbox="Inbox";
    public static final String  CheckedVision="CheckedVision";
    public static final String  TermsConditions="TermsConditions";
    public static final String  ContactMentorMail="ContactMentorMail";
    public static final String  Description="Description";
    public static final String  ReportFeed="ReportFeed";
    public static final String  ReportChatUser="ReportChatUser";
    public static final String  ReasonForReport="ReasonForReport";
    public static final String  ReportUserId="ReportUserId";
    public static final String  ReportToUserId="ReportToUserId";
    public static final String  ReportByUserId="ReportByUserId";
    public static final String  FeedComments="FeedComments";
    public static final String  gratitude_post_time="gratitude_post_time";
    public static final String  vision_post_time="vision_post_time";

    /**
     * in_TheZone can be reassigned at run time. The two final flags below are compile-time false
     * and cannot change.
     */
    public static boolean in_TheZone=false;
    public static final boolean loged_in=false;
    public static final boolean personal_info=false;

    /**
     * The lists are plain ArrayLists shared process-wide. They are not synchronized, so use from
     * more than one thread needs outside locking.
     */
    public static List<String> likelist=new ArrayList<String>();
    public static List<String> Devicelist=new ArrayList<String>();
    public static List<String> inboxuserlist=new ArrayList<String>();
    public static List<String> checkedList=new ArrayList<String>();

    public static final String userImageUrl ="userImageUrl";

    public static final String SHAREDPREF_TUTORIAL="SHAREDPREF_TUTORIAL";

    public static final boolean TUTORIAL =false;

    //hide statusbar
    public static void hideStatusbar(Activity activity) {
        // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16, so older devices fall back to the
        // window flag with the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = activity.getWindow().getDecorView();
            // setSystemUiVisibility replaces the whole visibility flag set, so any other system UI
            // flags set earlier on this decor view are cleared.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    // To show and hide keyboard respectively.
    public static void showHideKeyboard(Context context, boolean show) {
        try {
            // The context is cast to Activity further down. A non-Activity context therefore
            // throws ClassCastException, the catch below absorbs it, and the keyboard is left as
            // it is.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (show) {
                imm.showSoftInput(((Activity) context).getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
            } else {
                // Hiding is attempted only while the input method is taking text and a focused
                // view with a window token exists, so a hide with nothing to hide is skipped.
                if (imm.isAcceptingText()) {
                    if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the active network is non-null, available and connected. Any
     * exception, such as one from a null context, leaves the result false. Both the start and the
     * result are logged at error level on every call.
     */
    public static  boolean isOnline( Context mContext) {
        boolean mResult = false;
        try {
            Log.e(TAG, "Detect Connection");
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                mResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "mConnected = " + mResult);
        return mResult;
    }


    /**
     * A null input returns false without touching the pattern. matches() needs the whole string to
     * fit Patterns.EMAIL_ADDRESS, so surrounding spaces make it fail.
     */
    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * miliseconds is an elapsed span. It is split into whole days plus hours, minutes and seconds
     * left over. Under a day the largest non-zero unit wins: 3,725,000 ms gives "1 hours ago" and
     * 90,000 ms gives "1 min ago". Under one second gives "2 seconds ago". One to six days gives
     * "N days ago". Seven or more days shows realtime_miliseconds as "Posted on" plus the date.
     */
    public static String convert_home_Time(long miliseconds, long realtime_miliseconds){
        long seconds =0,mintues=0,hours=0, days=0;
        // Each unit is its total minus the whole larger units, which keeps it a remainder. For
        // 3,725,000 ms: 3725 s minus 62 min * 60 = 5 s; 62 min minus 60 = 2 min; 1 h minus 0 days
        // * 24 = 1 h.
        seconds = TimeUnit.MILLISECONDS.toSeconds(miliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds));
        mintues = TimeUnit.MILLISECONDS.toMinutes(miliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(miliseconds));
        hours   = TimeUnit.MILLISECONDS.toHours(miliseconds) -	TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(miliseconds));
        days    = TimeUnit.MILLISECONDS.toDays(miliseconds);
        Log.e("milliseconds ",String.valueOf(miliseconds));
        // Every branch below assigns time, so this starting text is never what gets returned.
        String time="Just now";

        if(days < 1) {

            if(hours >= 1) {
                time=String.valueOf(hours)+" hours ago";
            }else if (hours < 1){
                if(mintues >=1){
                    time=String.valueOf(mintues)+" min ago";
                }else if(mintues <1){
                    if(seconds >=1) {
                        time=String.valueOf(seconds)+" seconds ago";
                    }else {
                        time="2 seconds ago";
                    }
                }
            }
        }else if(days > 6){
            // The formatter uses the default locale and time zone, so month names and the calendar
            // day depend on the device. A new formatter is made on each call, so it is not shared
            // between threads.
            SimpleDateFormat FORMAT = new SimpleDateFormat("MMM dd yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(realtime_miliseconds);
            Log.e("real_miliseconds",String.valueOf(realtime_miliseconds));
            Log.e("calender_time",FORMAT.format(calendar.getTime()));
            time = String.format("Posted on "+FORMAT.format(calendar.getTime()));

        }else {
            time=String.valueOf(days)+" days ago";
        }

        // Prints the full breakdown to standard output on every call, whichever branch was taken.
        System.out.println(String.format("%d Days %d Hours %d Minutes %d Seconds ", days, hours, mintues,seconds));
        return time;
    }

    /**
     * Uses the same breakdown as convert_home_Time, with two differences. Any span under a minute
     * gives "Just now" whatever the seconds are, and seven or more days gives the bare formatted
     * date with no prefix.
     */
    public static String convert_msg_Time(long miliseconds, long realtime_miliseconds){
        long seconds =0,mintues=0,hours=0, days=0;
        seconds = TimeUnit.MILLISECONDS.toSeconds(miliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds));
        mintues = TimeUnit.MILLISECONDS.toMinutes(miliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(miliseconds));
        hours   = TimeUnit.MILLISECONDS.toHours(miliseconds) -	TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(miliseconds));
        days    = TimeUnit.MILLISECONDS.toDays(miliseconds);
        Log.e("milliseconds ",String.valueOf(miliseconds));
        String time="Just now";

        if(days < 1) {

            if(hours >= 1) {
                time=String.valueOf(hours)+" hours ago";
            }else if (hours < 1){
                if(mintues >=1){
                    time=String.valueOf(mintues)+" min ago";
                }else if(mintues <1){
                    if(seconds >=1) {
                        time="Just now";
                    }else {
                        time="Just now";
                    }
                }
            }
        }else if(days > 6){
            SimpleDateFormat FORMAT = new SimpleDateFormat("MMM dd yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(realtime_miliseconds);
            Log.e("real_miliseconds",String.valueOf(realtime_miliseconds));
            Log.e("calender_time",FORMAT.format(calendar.getTime()));
            time = String.format(""+FORMAT.format(calendar.getTime()));

        }else {
            time=String.valueOf(days)+" days ago";
        }

        System.out.println(String.format("%d Days %d Hours %d Minutes %d Seconds ", days, hours, mintues,seconds));
        return time;
    }

    /**
     * For the same two arguments this returns the same text as convert_home_Time. It differs only
     * in which value it logs and in starting from an empty string.
     */
    public static String convertTime(long miliseconds, long l_created_miliseconds){
        long seconds =0,mintues=0,hours=0, days=0;
        seconds = TimeUnit.MILLISECONDS.toSeconds(miliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(miliseconds));
        mintues = TimeUnit.MILLISECONDS.toMinutes(miliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(miliseconds));
        hours   = TimeUnit.MILLISECONDS.toHours(miliseconds) -	TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(miliseconds));
        days    = TimeUnit.MILLISECONDS.toDays(miliseconds);
        Log.e("milliseconds ",String.valueOf(miliseconds));
        String time="";

        if(days < 1) {

            if(hours >= 1) {
                time=String.valueOf(hours)+" hours ago";
            }else if (hours < 1){
                if(mintues >=1){
                    time=String.valueOf(mintues)+" min ago";
                }else if(mintues <1){
                    if(seconds >=1) {
                        time=String.valueOf(seconds)+" seconds ago";
                    }else {
                        time="2 seconds ago";
                    }
                }
            }
        }else if(days > 6){
            SimpleDateFormat FORMAT = new SimpleDateFormat("MMM dd yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(l_created_miliseconds);
            Log.e("l_created_milliseconds",String.valueOf(l_created_miliseconds));
            Log.e("calender_time",FORMAT.format(calendar.getTime()));
            time = String.format("Posted on "+FORMAT.format(calendar.getTime()));

        }else {
            time=String.valueOf(days)+" days ago";
        }

        System.out.println(String.format("%d Days %d Hours %d Minutes %d Seconds ", days, hours, mintues,seconds));
        return time;
    }


    // Reads the active network type without acting on it
    public static void checkConnection() {

        ConnectivityManager connManager = (ConnectivityManager) FacebookSdk.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            activeNetworkInfo.getType();
        }
    }

    /**
     * The pattern is handed straight to SimpleDateFormat, so an invalid pattern throws
     * IllegalArgumentException to the caller. The output follows the device's default time zone
     * and locale.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Handles two URL shapes. With "v=", the id runs from after "v=" to the next "&" or the end,
     * so "watch?v=abc&t=1" gives "abc". Without "v=", the id is the text between the first "be/"
     * and any next one, up to a "?" or "&", so "youtu.be/abc" and "youtu.be/abc?si=x" give "abc".
     * If neither is found, indexing the split result throws, which is caught, and null is returned.
     */
    public static  String getVideoIdFromUrl(String url)
    {
        Log.e("getVideoIdFromUrl",url);
        String id = null;
        try
        {
            int v_index=url.indexOf("v=");
            // When v_index is -1, indexOf treats the negative start as 0. The result is then
            // unused, because that case takes the "be/" branch.
            int and_index= url.indexOf("&",v_index);

            Log.e("v= not found ",String.valueOf(v_index));
            if(v_index==-1){

                String s_id[]=url.split("be/");
                // s_id[0] is the text before the first "be/" and is only logged. The id comes from
                // s_id[1].
                String s_id1 = s_id[0];
                // Splitting on the character class [?&] keeps only what comes before the first
                // query separator.
                id=s_id[1].split("[?&]")[0];
                Log.e("s_id1",s_id1);
                Log.e("vid",id);

            }

            else if(and_index < 0){
                Log.e("& not found ",String.valueOf(and_index));
                // The offset of 2 skips the "v=" itself. For "watch?v=abc" this leaves "abc".
                id= url.substring(v_index + 2);

            }
            else{
                Log.e("& found at ",String.valueOf(and_index));
                id= url.substring(v_index + 2, and_index);
            }

        }
        catch (Exception e)
        {
            // Any failure, including a missing s_id[1], lands here and leaves id null. Callers
            // must handle a null return.
            Log.e("Failed to get the vid ",e.getMessage());
        }


        return id;
    }

    /**
     * Enables the view's drawing cache and copies that cache into a new Bitmap, so the copy
     * outlives the cache being disabled again. When there is no cache, createBitmap gets null and
     * throws NullPointerException, which is caught, and null is returned.
     */
    public static Bitmap getScreenShot(ImageView view)   {
        Bitmap image=null;
        try {
            view.setDrawingCacheEnabled(true);
            image=Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }catch (NullPointerException e){

        }

        return image;
    }

    /**
     * insertImage writes the bitmap to the shared image store with a title of "IMG_" plus the
     * current Date text, and returns the new entry's URI as a string. If it returns null,
     * Uri.parse throws.
     */
    public static Uri getImageUri(Context context, Bitmap photo) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String imgPath = MediaStore.
                Images.Media.insertImage(context.getContentResolver(),
                        photo,"IMG_" + Calendar.getInstance().getTime(), null);
        Uri uri=Uri.parse(imgPath);
        return uri;

    }

    /**
     * Falls back to a new, unattached View when nothing has focus, so the hide call always gets a
     * View object to take a window token from.
     */
    public static void hideKeyboard(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
