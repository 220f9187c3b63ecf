/*
 * Composes, edits or deletes one gratitude or vision post that pairs text with either an image or
 * a short video, storing the post under GratitudeAndVision in Firebase Realtime Database and its
 * media in Firebase Storage. Intent extras choose the post kind and, when editing, prefill the
 * form from the stored post. Picked images pass through an in-layout square crop, and picked
 * videos must be at most 20 seconds long. Posting first uploads the image, or for a video a cover
 * snapshot and then the video, and only afterwards writes the post node and the user's posted and
 * zone flags. The fields uri, b_video and s_post_id decide which of these paths runs.
 */
package com.quatevex.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.quatevex.R;
import com.quatevex.utils.Constants;
import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CreatePost extends AppCompatActivity {
    ImageView back_btn, post_image, attachment, delete_icon, play_video_icon;
    RelativeLayout animation_layout, video_layout, crop_layout;
    /**
     * post_type becomes "Gratitude" or "Vision" in onCreate, based on title, and new posts store
     * it as postType.
     */
    String post_type = "", title = "";
    /**
     * editable only controls whether the delete icon is shown. b_video records whether the current
     * selection in uri is a video, and the Post button uses it to choose between the image upload
     * chain and the video upload chain.
     */
    boolean editable = false, b_video = false;
    TextView post_btn, title_txt, char_length;
    EditText mantra_et;
    /**
     * uri holds the current media selection, and null means nothing is selected, so Post refuses
     * to continue. When a post is being edited, uri starts as the stored download URL, which lets
     * the upload methods compare it with s_post_url and skip uploading an unchanged file.
     * video_img_uri holds the gallery copy of a video's cover snapshot.
     */
    Uri uri, video_img_uri;
    VideoView videoView;
    /**
     * onRequestPermissionsResult handles only this request code.
     */
    public static final int RequestPermissionCode = 1;
    MediaMetadataRetriever myMediaMetadataRetriever;
    MediaController myMediaController;
    Uri contentURI;
    ProgressBar progress_bar;

    /**
     * Both values equal the screen width in pixels, which gives the image and video previews a
     * square size.
     */
    int width2, height2;
    private FirebaseAnalytics mFirebaseAnalytics;
    DatabaseReference mDatabase;
    /**
     * These are "true" or "false" strings cached from preferences in onCreate and onResume. A new
     * post turns the zone on only when the flag for the other post kind is already "true".
     */
    String s_isGratitudePosted = "", s_isVisionPosted = "";

    /**
     * Seconds since the epoch for the expiry moment. It is set when Post is tapped and written to
     * the user node as ZoneExpiredTimeOn.
     */
    long l_expired_time = 0;
    Calendar calendar;
    String usrkey = "";
    FirebaseStorage storage;
    StorageReference storageReference;

    /**
     * These values come from the intent extras of an edit. A non-null s_post_id longer than one
     * character sends the Update methods down the branch that edits that existing node.
     */
    boolean b_post_is_video = false;
    String s_post_id, s_post_text, s_post_time, s_post_url;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    DisplayMetrics displayMetrics;

    LottieAnimationView lottie_animation;
    /**
     * The crop output is produced on a worker thread by the done button handler and is then read
     * on the UI thread.
     */
    Bitmap croppedBitmap;
    CropView cropView;

    Intent CropIntent, CamIntent, GalIntent;
    EditText name_et, email_et, confpassword_et, password_et;
    ImageView doneBtn, cancelBtn;
    SimpleDateFormat simpleDateFormat;
    Context context = this;
    boolean show_keyboard=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_post);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        back_btn = findViewById(R.id.back_btn);
        post_image = findViewById(R.id.post_image);
        play_video_icon = findViewById(R.id.play_video_icon);
        attachment = findViewById(R.id.attachment);
        delete_icon = findViewById(R.id.delete_icon);
        videoView = findViewById(R.id.videoView);
        animation_layout = findViewById(R.id.animation_layout);
        video_layout = findViewById(R.id.video_layout);
        crop_layout = findViewById(R.id.crop_layout);
        progress_bar = findViewById(R.id.progress_bar);
        cropView = findViewById(R.id.cropView);
        doneBtn = findViewById(R.id.doneBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        lottie_animation = findViewById(R.id.lottie_animation);
        // The animation view is prepared and cancelled here so that nothing plays until
        // setupAnimation loads the zone animation.
        lottie_animation.setSpeed(1f);
        lottie_animation.setProgress(50);
        lottie_animation.cancelAnimation();
        mantra_et = findViewById(R.id.mantra_et);
        char_length = findViewById(R.id.char_length);
        post_btn = findViewById(R.id.post_btn);
        title_txt = findViewById(R.id.title_txt);

        // Read access to external storage is requested when it has not been granted. The request
        // is asynchronous, so onCreate carries on without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        // Posts expire one day from now
        calendar = Calendar.getInstance();
        // calendar is captured once, when the screen is created. The expiry is therefore measured
        // from opening the screen, not from tapping Post: opening at 10:00 and posting at 10:30
        // still stores 10:00 on the next day.
        calendar.add(Calendar.DATE, 1);

        // Square preview sized to the screen width
        Display display = getWindowManager().getDefaultDisplay();
        // For example, a screen 1080 pixels wide gives a 1080 by 1080 area to both the video view
        // and the image view.
        width2 = display.getWidth();
        height2 = width2;

        videoView.requestLayout();
        videoView.getLayoutParams().height = height2;
        videoView.getLayoutParams().width = width2;

        post_image.requestLayout();
        post_image.getLayoutParams().height = height2;
        post_image.getLayoutParams().width = width2;

        SharedPreferences prefs1 = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        // The user key is read from the same preference file that holds the posted flags. It stays
        // an empty string when the key is absent.
        usrkey = prefs1.getString("UsersKey ", "");

        preferences = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
        // This editor is shared by the delete handler and both Update methods, which record the
        // posted and zone flags through it.
        editor = preferences.edit();

        // This format is used only to log the expiry time.
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

        // The launching intent must carry extras, and it must include title, because title is
        // compared with equals later and a null title would throw there.
        title = getIntent().getExtras().getString("title");
        editable = getIntent().getExtras().getBoolean("editable");

        // A new post arrives without these extras. Logging a null message or parsing a null URL
        // then throws a NullPointerException, which is swallowed here, so the form stays blank and
        // uri stays null.
        try {
            s_post_url = getIntent().getExtras().getString("post_url");
            b_post_is_video = getIntent().getExtras().getBoolean("post_is_video");
            s_post_id = getIntent().getExtras().getString("post_id");
            s_post_text = getIntent().getExtras().getString("post_text");
            s_post_time = getIntent().getExtras().getString("post_created_on");
            Log.e("s_post_id", s_post_id);
            Log.e("s_post_is_video", String.valueOf(b_post_is_video));
            Log.e("s_post_url", s_post_url);
            Log.e("s_post_text", s_post_text);
            mantra_et.setText(s_post_text);

            // For a video post being edited, uri is set to the stored video URL and b_video to
            // true, so Post takes the video chain. Glide decodes a frame at the requested offset
            // to serve as the preview, and the play icon marks it as a video.
            if (b_post_is_video == true) {
                b_video = true;
                uri = Uri.parse(s_post_url);
                post_image.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().frame(2000);
                Glide.with(this)
                        .load(s_post_url)
                        .placeholder(R.drawable.placeholder).apply(options)
                        .into(post_image);

                play_video_icon.setVisibility(View.VISIBLE);
            } else {
                play_video_icon.setVisibility(View.GONE);
                // For an image post being edited, uri is the stored download URL. If the user
                // picks nothing new, uploadImage finds it equal to s_post_url and reuses that URL
                // without uploading.
                uri = Uri.parse(s_post_url);
                post_image.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(s_post_url)
                        .placeholder(R.drawable.placeholder)
                        .into(post_image);
                Log.e("post_image---->","post_image");
            }
        } catch (NullPointerException e) {
        }

        if (editable == true) {
            delete_icon.setVisibility(View.VISIBLE);
        } else {
            delete_icon.setVisibility(View.GONE);
        }

        // Only "gratitude" or "Gratitude" selects the gratitude form. Every other value, such as
        // "vision", "GRATITUDE" or an empty string, falls through to the vision form.
        if (title.equals("gratitude") || title.equals("Gratitude")) {
            title_txt.setText(getResources().getString(R.string.gratitude_journal));
            mantra_et.setHint(getResources().getString(R.string.what_gratful));
            post_type = "Gratitude";
        } else {
            title_txt.setText(getResources().getString(R.string.vision_board));
            mantra_et.setHint(getResources().getString(R.string.what_infuture));
            post_type = "Vision";
        }

        try {
            // These flags are read again in onResume, so a post made on another screen is picked
            // up when this screen returns to the foreground.
            s_isGratitudePosted = preferences.getString("usr_isGratitudePosted", "");
        } catch (NullPointerException e) {
        }
        try {
            s_isVisionPosted = preferences.getString("usr_isVisionPosted", "");
        } catch (NullPointerException e) {
        }

        mantra_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the text field toggle the keyboard: the first tap requests focus and the
                // next one hides the keyboard.
                if (show_keyboard == true) {
                    Log.e("show_keyboard12",String.valueOf(show_keyboard));
                    show_keyboard=false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    Log.e("show_keyboard",String.valueOf(show_keyboard));
                    show_keyboard=true;
                    mantra_et.requestFocus();
                }
            }
        });


        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog cannot be cancelled, which blocks the screen until the
                // worker thread dismisses the dialog at the end of the crop.
                final ProgressDialog dialog = ProgressDialog.show(CreatePost.this, null, "Please wait…", true, false);
                new Thread() {
                    @Override
                    public void run() {
                        // The crop output is read off the UI thread. The view work below is posted
                        // back to the UI thread with runOnUiThread.
                        croppedBitmap = cropView.getOutput();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                b_video=false;
                                // getImageUri saves the cropped bitmap into the device gallery,
                                // and the resulting content URI is what uploadImage later sends to
                                // Storage.
                                uri = getImageUri(CreatePost.this, croppedBitmap);
                                Log.e("post_bitmap-->", String.valueOf(croppedBitmap));
                                Log.e("post_uri-->", String.valueOf(uri));
                                post_image.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                post_image.setImageBitmap(croppedBitmap);
                            }
                        });

                        // A copy is also written to a file named "cropped" in the cache directory
                        // at quality 100. The second UI runnable is posted after the first, so the
                        // crop layout hides only once the preview has been set.
                        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
                        CropUtil.saveOutput(CreatePost.this, destination, croppedBitmap, 100);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                crop_layout.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });
                    }
                }.start();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the selection, so Post asks for an image until a new one is
                // picked and cropped.
                uri = null;
                crop_layout.setVisibility(View.GONE);
            }
        });

        mantra_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows how many of 2200 characters remain. For example, 30 typed
                // characters display 2170.
                char_length.setText("" + (2200 - s.toString().length()));
            }
        });

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection and the preview are cleared before the chooser opens. If the pick
                // is then abandoned, uri stays null.
                uri = null;
                post_image.setImageResource(0);
                post_image.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                GetImageFromGallery();
            }
        });

        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatePost.this);
                builder.setMessage("Are you sure? If so your Joy Meter will be set to zero.")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The delete only proceeds when an existing post id was passed in.
                                // It removes the node, sets all three user flags to false both in
                                // the database and in preferences, and marks delete_post. None of
                                // these writes is awaited, and the one-second delay is the only
                                // pause before the screen closes.
                                if (s_post_id != null) {
                                    progress_bar.setVisibility(View.VISIBLE);
                                    DatabaseReference dbref = FirebaseDatabase.getInstance()
                                            .getReference("GratitudeAndVision").child(s_post_id);
                                    dbref.removeValue();

                                    DatabaseReference mDatabase2 = FirebaseDatabase.getInstance().getReference("Users").child(usrkey);
                                    mDatabase2.child("isVisionPosted").setValue(false);
                                    mDatabase2.child("isGratitudePosted").setValue(false);
                                    mDatabase2.child("isZoneEnabled").setValue(false);
                                    editor.putString("usr_isZoneEnabled", "false");
                                    editor.putString("usr_isGratitudePosted", "false");
                                    editor.putString("usr_isVisionPosted", "false");
                                    editor.putBoolean("delete_post", true);
                                    editor.commit();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("Post Deleted Successfully.");
                                            progress_bar.setVisibility(View.GONE);
                                            finish();
                                        }
                                    }, 1000);
                                }
                            }
                        })
                        .setNegativeButton("Cancel", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(CreatePost.this);
                // Checks run in a fixed order: a media selection first, then non-empty text. Only
                // after both pass is Post disabled, so a second tap cannot start a parallel
                // upload. Post is enabled again only by the upload failure handlers.
                if (uri != null) {
                    if (mantra_et.getText().length() > 0) {
                        // Milliseconds are divided down to seconds. For example, 1,700,000,000,123
                        // ms becomes 1,700,000,000.
                        l_expired_time = calendar.getTimeInMillis() / 1000;
                        Log.e("l_expired_time", String.valueOf(l_expired_time));
                        post_btn.setEnabled(false);
                        if (title.equals("gratitude") || title.equals("Gratitude")) {
                            Log.e("s_date1", simpleDateFormat.format(calendar.getTime()));
                            // b_video decides whether the video chain, which uploads a cover and
                            // then the video, or the single image upload runs. The storage folder
                            // follows the post kind.
                            if (b_video==true){
                                uploadImagewithVideo("GratitudeGeneralImages/", "Gratitude");
                            }else{
                                uploadImage("GratitudeGeneralImages/", "Gratitude");
                            }
                        } else {
                            Log.e("s_date2", simpleDateFormat.format(calendar.getTime()));
                            if (b_video==true){
                                uploadImagewithVideo("VisionImages/", "Vision");
                            }else{
                                uploadImage("VisionImages/", "Vision");
                            }
                        }
                    } else {
                        if (title.equals("gratitude") || title.equals("Gratitude")) {
                            showToast("Please Enter What are you grateful for today?.");
                        } else {
                            showToast("Please Enter What will you achieve in the future?.");
                        }
                    }
                } else {
                    if (title.equals("gratitude") || title.equals("Gratitude")) {
                        showToast("Please insert gratitude image.");
                    } else {
                        showToast("Please insert vision image.");
                    }
                }
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void GetImageFromGallery() {

        // Create intent to Open Image applications like Gallery, Google Photos
        GalIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The type string covers both images and videos. The chooser result comes back to
        // onActivityResult with request code 2.
        GalIntent.setType("image/* video/*");
        startActivityForResult(Intent.createChooser(GalIntent, "Select Image From Gallery"), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with a successful result runs the in-layout square crop again on the
        // current uri.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            cropImage();
            b_video = false;
            return;
        }

        if (requestCode == 2) {
            // data is null when the chooser is dismissed. Nothing changes in that case, and uri
            // remains null after the attachment click.
            if (data != null) {
                uri = data.getData();
                if (uri.toString().contains("image")) {
                    b_video = false;
                    crop_layout.setVisibility(View.VISIBLE);
                    cropImage();

                } else if (uri.toString().contains("video")) {

                    // The MediaStore duration column is given in milliseconds. The cursor is moved
                    // to its first row before the value is read.
                    Cursor cursor = MediaStore.Video.query(getContentResolver(), data.getData(), new String[]{
                            MediaStore.Video.VideoColumns.DURATION
                    });

                    System.out.println(">>>>>>>>>>" + cursor.getCount());
                    cursor.moveToFirst();
                    String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    cursor.close();

                    long d1 = Long.parseLong(duration);
                    // The conversion to seconds truncates. For example, 20999 ms becomes 20 and is
                    // accepted, while 21000 ms becomes 21 and is rejected.
                    d1 = TimeUnit.MILLISECONDS.toSeconds(d1);
                    String s = String.format("%d", d1);
                    int d2 = Integer.parseInt(s);

                    // Only videos of at most 20 seconds are accepted
                    if (d2 > 20) {
                        // Clearing uri makes Post ask for an image again.
                        uri = null;
                        Toast.makeText(context, "Please select a video up to 20 seconds.", Toast.LENGTH_SHORT).show();
                    } else {
                        b_video = true;
                        play_video_icon.setVisibility(View.GONE);
                        String realPath = getRealPathFromURI(this, uri, "VIDEO");
                        videoView.setVisibility(View.VISIBLE);
                        post_image.setVisibility(View.VISIBLE);
                        contentURI = data.getData();

                        videoView.setVideoURI(contentURI);
                        videoView.requestFocus();
                        // The player is moved to the three-second mark before playback.
                        videoView.seekTo(3000);

                        // The data path is used to load a still of the video into post_image.
                        // uploadImagewithVideo later snapshots that view as the cover image.
                        String realPath2 = getRealPathFromURI(contentURI);
                        Log.e("realPath", String.valueOf(realPath2));
                        GlideApp.with(context).load(realPath2).into(post_image);
                    }
                }
            }
        }
        if (requestCode == 1) {
            // Request code 1 is the result of ImageCropFunction. The cropped bitmap arrives in the
            // extras under "data" and is saved to the gallery so that it has an uploadable URI.
            if (data != null) {
                b_video = false;
                Bundle extras = data.getExtras();
                Bitmap post_bitmap = extras.getParcelable("data");
                uri = getImageUri(this, post_bitmap);
                Log.e("post_bitmap-->", String.valueOf(post_bitmap));
                Log.e("post_uri-->", String.valueOf(uri));
                post_image.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                post_image.setImageBitmap(post_bitmap);
            }
        }
    }

    /**
     * The query uses a null projection, so all columns are returned. When the query returns no
     * cursor, the URI's own path is used. type chooses the DATA column for image, video or audio,
     * and any other type reads column 0. Any exception is logged and null is returned.
     */
    private String getRealPathFromURI(CreatePost context, Uri uri, String type) {
        String realPath = null;
        try {
            String[] proj = null;

            Cursor cursor = context.getContentResolver().query(
                    uri, proj, null, null, null);

            if (cursor == null) {
                realPath = uri.getPath();
                Log.d("TAG", "result******************" + realPath);
            } else {
                cursor.moveToFirst();
                int idx = 0;
                if (type.equalsIgnoreCase("IMAGE")) {
                    idx = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                } else if (type.equalsIgnoreCase("VIDEO")) {
                    idx = cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA);
                } else if (type.equalsIgnoreCase("AUDIO")) {
                    idx = cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA);
                }
                realPath = cursor.getString(idx);
                Log.d("TAG", "result*************else*****" + realPath);
                cursor.close();
            }

        } catch (Exception e) {
            Log.e("TAG", "Exception ", e);
        }
        return realPath;
    }

    public void cropImage() {
        try {
            // The picked image is loaded into the crop view with a square aspect. The result is
            // collected later by the done button.
            cropView.of(uri).asSquare().initialize(CreatePost.this);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    public void ImageCropFunction() {
        try {
            // The external crop intent asks for a square 1:1 crop of 320 by 320 pixels, with the
            // bitmap returned in the result. The result arrives under request code 1. If no app
            // handles this action, nothing happens.
            CropIntent = new Intent("com.android.camera.action.CROP");
            CropIntent.setDataAndType(uri, "image/*");
            CropIntent.putExtra("crop", "true");
            CropIntent.putExtra("outputX", 320);
            CropIntent.putExtra("outputY", 320);
            CropIntent.putExtra("aspectX", 1);
            CropIntent.putExtra("aspectY", 1);
            CropIntent.putExtra("scaleUpIfNeeded", true);
            CropIntent.putExtra("return-data", true);
            startActivityForResult(CropIntent, 1);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            s_isGratitudePosted = preferences.getString("usr_isGratitudePosted", "");
        } catch (NullPointerException e) {
        }
        try {
            s_isVisionPosted = preferences.getString("usr_isVisionPosted", "");
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] Result) {
        switch (RC) {
            case RequestPermissionCode:
                if (Result.length > 0 && Result[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CreatePost.this, "Permission Granted, Now your application can access CAMERA.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CreatePost.this, "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void uploadImage(final String StorageReference, final String s_gratitudeVision) {

        // For an edit, s_post_url is the stored image URL, so an untouched selection compares
        // equal to it and no upload happens. A newly picked image has a content URI, which
        // differs, so it is uploaded.
        final String s_url = String.valueOf(uri);
        Log.e("s_url", s_url);
        // Upload only when the image differs from the one already posted
        if (uri != null && !s_url.equals(s_post_url)) {
            progress_bar.setVisibility(View.VISIBLE);

            Calendar now = Calendar.getInstance();
            long new_time = now.getTimeInMillis();
            Log.e("new_time", String.valueOf(new_time));

            // Each upload gets a fresh name made from the folder, "Img-", the current milliseconds
            // and ".jpg". An example is VisionImages/Img-1700000000123.jpg.
            final StorageReference ref = storageReference.child(StorageReference + "Img-" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            final UploadTask uploadTask = ref.putFile(uri);

            // A failed upload rethrows its exception, so the completion listener sees the failure.
            // A successful upload is chained into a download URL request, and that URL becomes
            // postImageUrl.
            Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        progress_bar.setVisibility(View.GONE);
                        throw task.getException();
                    }
                    // Continue with the task to get the downloadUrl
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri achFilePathURI = task.getResult();
                        progress_bar.setVisibility(View.GONE);
                        final String imagepath = achFilePathURI.toString();
                        // false is passed as isVideo because this chain handles images only.
                        UpdateData(false, imagepath, s_gratitudeVision);

                    } else {
                        progress_bar.setVisibility(View.GONE);
                        showToast(String.valueOf(task.getException().getLocalizedMessage()));
                        post_btn.setEnabled(true);
                    }
                }
            });
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                    // The progress is only logged. For example, 512 of 2048 bytes logs 25.0.
                    final double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    Log.d("Createpost", "Upload is " + progress + "% done");
                }
            });
        } else {
            // The selection is unchanged, so the post is written with the existing URL.
            UpdateData(false, s_post_url, s_gratitudeVision);
        }
    }

    private void uploadImagewithVideo(String StorageReference, String s_gratitudeVision) {
        progress_bar.setVisibility(View.VISIBLE);
        // The preview frame shown in post_image becomes the video's cover image
        Bitmap bitmap = getScreenShot(post_image);
        Log.e("bitmap",String.valueOf(bitmap));
        // When no snapshot could be taken, the progress bar is hidden and nothing is uploaded.
        if (bitmap!=null){
            // The snapshot is saved to the gallery first, because putFile needs a URI to upload.
            video_img_uri = getImageUri(this, bitmap);
            Log.e("video_img_uri",String.valueOf(video_img_uri));
            Calendar now = Calendar.getInstance();
            long new_time = now.getTimeInMillis();
            Log.e("new_time", String.valueOf(new_time));
            final StorageReference ref = storageReference.child(StorageReference + "Img-" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            final UploadTask uploadTask = ref.putFile(video_img_uri);

            Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        progress_bar.setVisibility(View.GONE);
                        throw task.getException();
                    }
                    // Continue with the task to get the downloadUrl
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri achFilePathURI = task.getResult();
                        String achFilePath = achFilePathURI.toString();
                        // The progress bar stays visible here, because Update_video_img_Data goes
                        // on to upload the video itself.
                        Update_video_img_Data(true, achFilePath,s_gratitudeVision);
                    } else {
                        progress_bar.setVisibility(View.GONE);
                        showToast(String.valueOf(task.getException().getLocalizedMessage()));
                        post_btn.setEnabled(true);
                    }
                }
            });
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                    final double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    Log.d("Createpost", "Upload is " + progress + "% done");
                }
            });
        }else{
            progress_bar.setVisibility(View.GONE);
        }
    }

    private void uploadVideo(String StorageReference, final String s_gratitudeVision, final String id) {
        String s_url = String.valueOf(uri);
        // As in uploadImage, a video that is being edited but not changed keeps its stored URL. A
        // new pick is uploaded as "Vid-" followed by the milliseconds and ".mp4".
        if (uri != null && !s_url.equals(s_post_url)) {
            progress_bar.setVisibility(View.VISIBLE);

            final StorageReference ref = storageReference.child(StorageReference + "Vid-" + Calendar.getInstance().getTimeInMillis() + ".mp4");
            final UploadTask uploadTask = ref.putFile(uri);

            Task<Uri> urlTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        progress_bar.setVisibility(View.GONE);
                        throw task.getException();
                    }
                    // Continue with the task to get the downloadUrl
                    return ref.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        Uri achFilePathURI = task.getResult();
                        String achFilePath = achFilePathURI.toString();
                        Log.e("strFilePath", achFilePath);
                        // The video download URL is passed as s_image, and UpdateVideoData stores
                        // it as postVideUrl.
                        UpdateVideoData(true, achFilePath, s_gratitudeVision, id);
                    } else {
                        progress_bar.setVisibility(View.GONE);
                        // A new post's node, written with the cover only, is removed again.
                        if (!id.equals(s_post_id))
                            FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(id).removeValue();
                        showToast(String.valueOf(task.getException().getLocalizedMessage()));
                        post_btn.setEnabled(true);
                    }
                }
            });
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                    final double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    Log.d("Createpost", "Upload is " + progress + "% done");
                }
            });
        } else {
            UpdateVideoData(true, s_post_url, s_gratitudeVision, id);
        }
    }

    private void UpdateData(final boolean b_video, String s_image, final String s_gratitudeVision) {
        // The creation time is stored in seconds, matching ZoneExpiredTimeOn.
        long l_time = Calendar.getInstance().getTimeInMillis() / 1000;

        // Editing rewrites only isVideo, postImageUrl and text. createdOn, postType and the user
        // fields keep their stored values.
        if (s_post_id != null && s_post_id.length() > 1) {
            Log.e("s_post_id2", s_post_id);
            DatabaseReference dbref = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(s_post_id);
            dbref.child("isVideo").setValue(b_video);
            dbref.child("postImageUrl").setValue(s_image);
            dbref.child("text").setValue(mantra_et.getText().toString().trim());

            if (s_gratitudeVision.equals("Gratitude"))
                showToast("Gratitude Journal Updated  Successfully.");
            else
                showToast("Vision Board Updated  Successfully.");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // from_createpost is set on the static field of MainActivity only after finish
                    // has been called inside the delayed runnable.
                    MainActivity.from_createpost = true;
                }
            }, 1000);
        } else {
            // The push key is generated on the client and stored both as the node name and as id.
            // postVideUrl is written as an empty string for image posts.
            String s_id = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").push().getKey();
            DatabaseReference dbref = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(s_id);

            Map postmap = new HashMap();
            postmap.put("address", getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_address", ""));
            postmap.put("createdOn", l_time);
            postmap.put("fullName", getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_name", ""));
            postmap.put("id", s_id);
            postmap.put("isVideo", b_video);
            postmap.put("postImageUrl", s_image);
            postmap.put("postType", post_type);
            postmap.put("postVideUrl", "");
            postmap.put("text", mantra_et.getText().toString().trim());
            postmap.put("userId", usrkey);
            postmap.put("userImageUrl", getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_profilePicUrl", ""));

            dbref.setValue(postmap);

            mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(usrkey);
            // The expiry time is written on every new post, whether or not the zone gets enabled.
            mDatabase.child("ZoneExpiredTimeOn").setValue(l_expired_time);

            // The zone is enabled once both a gratitude and a vision post exist
            if (s_gratitudeVision.equals("Gratitude")) {
                mDatabase.child("isGratitudePosted").setValue(true);
                editor.putString("usr_isGratitudePosted", "true");
                editor.apply();
                // For example, a gratitude post made when the vision flag is already "true"
                // enables the zone and plays the animation, which closes the screen when it ends.
                // Without that flag, the zone is set to false and the screen closes after one
                // second.
                if (s_isVisionPosted.equals("true")) {
                    mDatabase.child("isZoneEnabled").setValue(true);
                    animation_layout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupAnimation();
                        }
                    }, 100);
                } else {
                    mDatabase.child("isZoneEnabled").setValue(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            } else {
                mDatabase.child("isVisionPosted").setValue(true);
                editor.putString("usr_isVisionPosted", "true");
                editor.apply();
                if (s_isGratitudePosted.equals("true")) {
                    mDatabase.child("isZoneEnabled").setValue(true);
                    animation_layout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupAnimation();
                        }
                    }, 100);

                } else {
                    mDatabase.child("isZoneEnabled").setValue(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }
            // In this new-post branch the flag is set straight away, not after the delay.
            MainActivity.from_createpost = true;
        }
    }

    /**
     * Middle step of a video post. It stores the uploaded cover image URL on the post node, then
     * uploads the video into that same node. For a new post the node holds only id, isVideo and
     * postImageUrl at first. UpdateVideoData adds the other fields after the video upload
     * succeeds; uploadVideo removes the node if it fails.
     */
    private void Update_video_img_Data(final boolean b_video, String s_image, final String s_gratitudeVision) {
        if (s_post_id != null && s_post_id.length() > 1) {
            Log.e("s_post_id", s_post_id);
            DatabaseReference dbref = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(s_post_id);
            dbref.child("isVideo").setValue(b_video);
            dbref.child("postImageUrl").setValue(s_image);
            // The video folder is chosen from title, the same test the Post button applies.
            if (title.equals("gratitude") || title.equals("Gratitude")) {
               uploadVideo("GratitudeGeneralVideo/", "Gratitude", s_post_id);
            } else {
                uploadVideo("VisionVideo/", "Vision", s_post_id);
            }
        } else {
            // The node created here holds only id, isVideo and postImageUrl until UpdateVideoData
            // fills in the rest.
            String s_id = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").push().getKey();
            DatabaseReference dbref = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(s_id);
            Map postmap = new HashMap();
            postmap.put("id", s_id);
            postmap.put("isVideo", b_video);
            postmap.put("postImageUrl", s_image);
            dbref.setValue(postmap);

            mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(usrkey);
            // The expiry time is written before the video upload starts, so it stays written even
            // if that upload fails.
            mDatabase.child("ZoneExpiredTimeOn").setValue(l_expired_time);

           if (title.equals("gratitude") || title.equals("Gratitude")) {
               uploadVideo("GratitudeGeneralVideo/", "Gratitude", s_id);
            } else {
               uploadVideo("VisionVideo/", "Vision", s_id);
            }
        }
    }

    private void UpdateVideoData(final boolean b_video, String s_image, final String s_gratitudeVision, String s_id_) {
        String s_id;
        String usr = "";
        long l_time = Calendar.getInstance().getTimeInMillis() / 1000;
        // In the edit branch s_id_ is s_post_id, and only isVideo, postVideUrl and text are
        // rewritten.
        if (s_post_id != null && s_post_id.length() > 1) {
            s_id = s_id_;
            Log.e("s_post_id", s_post_id);
            DatabaseReference dbref = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(s_id);
            dbref.child("isVideo").setValue(b_video);
            // An unchanged video keeps its stored URL, while a new upload stores its download URL.
            if (s_image.equals(s_post_url)) {
                dbref.child("postVideUrl").setValue(s_post_url);
            } else {
                dbref.child("postVideUrl").setValue(s_image);
            }

            dbref.child("text").setValue(mantra_et.getText().toString().trim());
            if (s_gratitudeVision.equals("Gratitude"))
                showToast("Gratitude Journal Updated  Successfully.");
            else
                showToast("Vision Board Updated  Successfully.");

            // The two-second delay lets the toast show before the screen closes and the progress
            // bar hides.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress_bar.setVisibility(View.GONE);
                    finish();
                    MainActivity.from_createpost = true;
                }
            }, 2000);
        } else {
            SharedPreferences prefs = getSharedPreferences("SHAREDPREF", MODE_PRIVATE);
            // The user key is read again from the same preference entry that filled usrkey.
            usr = prefs.getString("UsersKey ", "");

            l_time = Calendar.getInstance().getTimeInMillis() / 1000;

            s_id = s_id_;

            // Fields are written one by one so that the node keeps the postImageUrl written in
            // Update_video_img_Data. A single setValue of a map would replace the whole node.
            DatabaseReference dbref = FirebaseDatabase.getInstance().getReference("GratitudeAndVision").child(s_id);

            dbref.child("address").setValue(getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_address", ""));
            dbref.child("createdOn").setValue(l_time);
            dbref.child("fullName").setValue(getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_name", ""));
            dbref.child("id").setValue(s_id);
            dbref.child("isVideo").setValue(b_video);
            dbref.child("postType").setValue(post_type);
            dbref.child("postVideUrl").setValue(s_image);
            dbref.child("text").setValue(mantra_et.getText().toString().trim());
            dbref.child("userId").setValue(usr);
            dbref.child("userImageUrl").setValue(getSharedPreferences("SHAREDPREF", MODE_PRIVATE).getString("usr_profilePicUrl", ""));

            mDatabase = FirebaseDatabase.getInstance().getReference("Users").child(usr);
            mDatabase.child("ZoneExpiredTimeOn").setValue(l_expired_time);

            // The zone rule is the same as in UpdateData: the zone is enabled only when the cached
            // flag for the other post kind is "true". A gratitude-only post closes the screen
            // after two seconds and a vision-only post after one.
            if (s_gratitudeVision.equals("Gratitude")) {
                mDatabase.child("isGratitudePosted").setValue(true);
                editor.putString("usr_isGratitudePosted", "true");
                editor.apply();
                if (s_isVisionPosted.equals("true")) {
                    mDatabase.child("isZoneEnabled").setValue(true);
                    animation_layout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupAnimation();
                        }
                    }, 100);
                } else {
                    mDatabase.child("isZoneEnabled").setValue(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress_bar.setVisibility(View.GONE);
                            finish();
                        }
                    }, 2000);
                }
            } else {
                mDatabase.child("isVisionPosted").setValue(true);
                editor.putString("usr_isVisionPosted", "true");
                editor.apply();
                if (s_isGratitudePosted.equals("true")) {
                    mDatabase.child("isZoneEnabled").setValue(true);
                    animation_layout.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress_bar.setVisibility(View.GONE);
                            setupAnimation();
                        }
                    }, 100);

                } else {
                    mDatabase.child("isZoneEnabled").setValue(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress_bar.setVisibility(View.GONE);
                            finish();
                        }
                    }, 1000);
                }
            }
        }
        // The flag is set for both the edit branch and the new-post branch.
        MainActivity.from_createpost = true;
    }


    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The bitmap is inserted into the shared image store under the title "IMG_" plus the
        // current date string, and the string returned by insertImage is parsed as the URI. Each
        // crop, camera result or video cover therefore leaves a copy in the gallery.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }

    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        // The toast uses a custom layout, spans the full width at the top and lasts for the long
        // duration. Its OK text cancels it early.
        View toast_layout = inflater.inflate(R.layout.tost, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView txt = toast_layout.findViewById(R.id.txt);
        TextView txt_ok = toast_layout.findViewById(R.id.txt_ok);
        txt.setText(msg);
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toast_layout);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }

    public void setupAnimation() {
        // The zone animation starts first, and the listener is attached afterwards. When the
        // animation ends, the progress bar is hidden and the screen closes, so zone-completing
        // posts close here instead of on a timer.
        lottie_animation.setAnimation(R.raw.enter_the_zone);
        lottie_animation.playAnimation();
        lottie_animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("Animation:", "start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("Animation:", "end");
                try {
                    progress_bar.setVisibility(View.GONE);
                    finish();
                } catch (Exception ex) {
                    ex.toString();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e("Animation:", "cancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e("Animation:", "repeat");
            }
        });
    }

    public static Bitmap getScreenShot(ImageView view) {
        Bitmap bitmap = null;
        try {
            // The drawing cache is enabled only long enough to copy it into a new bitmap. When no
            // cache is available, the NullPointerException is caught and null is returned.
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }catch(NullPointerException e){
        }
        return bitmap;
    }

    public Bitmap createVideoThumbNail(String path) {
        // A micro-sized thumbnail is built for the file at path. ThumbnailUtils returns null when
        // it cannot decode the file.
        return ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /**
     * This overload always reads the image DATA column, whatever the media type. It has no try
     * block, so an exception from the query or the cursor reaches the caller.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String result;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    private class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Every character of the inserted range is checked. A single surrogate or other-symbol
            // character rejects the whole insertion; for example, pasting "ok" followed by an
            // emoji inserts nothing. Returning null keeps the input unchanged.
            for (int index = start; index < end; index++) {

                int type = Character.getType(source.charAt(index));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }

            return null;
        }
    }
}
