/*
 * Runs a bottom bar of five tabs that swap fragments into one container and mark the chosen tab by
 * showing its golden icon while the other four show plain ones. initUI binds the views, keeps the
 * icons, the Zone layout and the activity itself in static fields, and then shows Home. The static
 * call_* methods use those fields to repaint the icons only, so they work only after initUI has
 * run. The Zone tab opens only when the preference "usr_isZoneEnabled" reads as true, and onResume
 * sets its clickability from the same value. Back presses pop the top fragment and set the icons
 * by its type. The exit dialog's OK closes the task.
 */
package com.quatevex.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quatevex.R;
import com.quatevex.fragments.GratVisionFragment;
import com.quatevex.fragments.HomeFragment;
import com.quatevex.fragments.InboxFragment;
import com.quatevex.fragments.MentorDetail;
import com.quatevex.fragments.MentorFragment;
import com.quatevex.fragments.PostDetail;
import com.quatevex.fragments.SearchingDetail_Screen;
import com.quatevex.fragments.SearchingFragment;
import com.quatevex.fragments.TheZoneFragment;
import com.quatevex.utils.AlertDialogUtils;
import com.quatevex.utils.ApplicationUtils;
import com.quatevex.utils.BaseActionBarActivity;

public class MainActivity extends BaseActionBarActivity implements AlertDialogUtils.OnDoubleOptionAlertClickListener {
  /**
   * Set in initUI, so it points at whichever instance ran initUI last.
   */
  public static MainActivity mainActivity;

  /**
   * Static so the static call_* methods can repaint them. Before initUI they are null, and those
   * methods would throw.
   */
  public static ImageView dash_img, wing_img, lightning_img, mentor_img, searching_img;
  LinearLayout dashboard_linear_layout,mentor_layout,search_layout,wing_layout;
 public static LinearLayout lightning_layout;
  SharedPreferences preferences;
  SharedPreferences.Editor editor;

 /**
  * One-shot flag. onResume resets it to false and shows Home when it finds it true.
  */
 public static boolean from_createpost=false;
  /**
   * Cached copy of the Zone preference, read again on each Zone click and in each onResume.
   */
  boolean b_isZoneEnabled=false;

  @Override
  protected void initUI() {
    // Must come before the findViewById calls below, which return null without an inflated layout.
    setContentView(R.layout.activity_main);
    mainActivity=this;

    dashboard_linear_layout=(LinearLayout)findViewById(R.id.dashboard_linear_layout);
    wing_layout=(LinearLayout)findViewById(R.id.wing_layout);
    lightning_layout=(LinearLayout)findViewById(R.id.lightning_layout);
    mentor_layout=(LinearLayout)findViewById(R.id.mentor_layout);
    search_layout=(LinearLayout)findViewById(R.id.search_layout);

      dash_img=(ImageView)findViewById(R.id.dash_img);
    wing_img=(ImageView)findViewById(R.id.wing_img);
    lightning_img=(ImageView)findViewById(R.id.lightning_img);
    mentor_img=(ImageView)findViewById(R.id.mentor_img);
    searching_img=(ImageView)findViewById(R.id.searching_img);


    // The same private file holds the "usr_isZoneEnabled" and "that_user_*" keys that this class
    // reads and writes.
    preferences=getSharedPreferences("SHAREDPREF", Context.MODE_PRIVATE);
    editor=preferences.edit();
    // String.valueOf(false) makes the key the literal text "false", so this stores true under the
    // key "false". commit writes to disk synchronously.
    editor.putBoolean(String.valueOf(false),true);
    editor.commit();

    // Needs the icon fields bound above, so it cannot move before them.
    Call_DashBoard();

    // Each tab listener follows the same pattern: its own icon goes golden, the other four go
    // plain, and a new fragment instance tagged with its simple class name replaces the container
    // content.
    dashboard_linear_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dash_img.setImageResource(R.drawable.golden_home_icon);
        wing_img.setImageResource(R.drawable.wing_icon);
        lightning_img.setImageResource(R.drawable.lightning_icon);
        mentor_img.setImageResource(R.drawable.mentor_icon);
        searching_img.setImageResource(R.drawable.search_icon);
        replaceFragment(R.id.container,new HomeFragment(),HomeFragment.class.getSimpleName(),true);
      }
    });


    wing_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dash_img.setImageResource(R.drawable.home_icon);
        wing_img.setImageResource(R.drawable.golden_wing_icon);
        lightning_img.setImageResource(R.drawable.lightning_icon);
        mentor_img.setImageResource(R.drawable.mentor_icon);
        searching_img.setImageResource(R.drawable.search_icon);
        replaceFragment(R.id.container,new GratVisionFragment(),GratVisionFragment.class.getSimpleName(),true);
      }
    });


    lightning_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          // A missing key gives "", and Boolean.parseBoolean is true only for "true" in any letter
          // case. For example, "TRUE" enables the tab, while "", "1" or "yes" leave it disabled.
          b_isZoneEnabled= Boolean.parseBoolean(preferences.getString("usr_isZoneEnabled",""));
        }catch (NullPointerException e)
        {

        }
        if (b_isZoneEnabled) {

          dash_img.setImageResource(R.drawable.home_icon);
          wing_img.setImageResource(R.drawable.wing_icon);
          lightning_img.setImageResource(R.drawable.golden_lightning_icon);
          mentor_img.setImageResource(R.drawable.mentor_icon);
          searching_img.setImageResource(R.drawable.search_icon);


          // These values are written before the fragment is created, and apply makes them visible
          // at once in memory while writing to disk in the background.
          editor.putString("that_user_img","");
          editor.putString("that_user_name","The Zone");
          editor.putString("that_user_id","");
          editor.putBoolean("from_inbox",false);
          editor.apply();

          replaceFragment(R.id.container, new TheZoneFragment(), TheZoneFragment.class.getSimpleName(), true);
        }
        else
        {
          // A disabled Zone click only logs, so the icons and the shown fragment stay unchanged.
          Log.e("lightning_layout","NOt clickable");
        }
      }
    });


    mentor_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dash_img.setImageResource(R.drawable.home_icon);
        wing_img.setImageResource(R.drawable.wing_icon);
        lightning_img.setImageResource(R.drawable.lightning_icon);
        mentor_img.setImageResource(R.drawable.golden_mentor_icon);
        searching_img.setImageResource(R.drawable.search_icon);
        replaceFragment(R.id.container,new MentorFragment(),MentorFragment.class.getSimpleName(),true);
      }
    });


    search_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dash_img.setImageResource(R.drawable.home_icon);
        wing_img.setImageResource(R.drawable.wing_icon);
        lightning_img.setImageResource(R.drawable.lightning_icon);
        mentor_img.setImageResource(R.drawable.mentor_icon);
        searching_img.setImageResource(R.drawable.golden_search_icon);
        replaceFragment(R.id.container,new SearchingFragment(),SearchingFragment.class.getSimpleName(),true);
      }
    });
  }

  /**
   * Instance version used at startup. Unlike the static call_dashboard, it also shows a new
   * HomeFragment.
   */
  private void Call_DashBoard() {
    dash_img.setImageResource(R.drawable.golden_home_icon);
    wing_img.setImageResource(R.drawable.wing_icon);
    lightning_img.setImageResource(R.drawable.lightning_icon);
    mentor_img.setImageResource(R.drawable.mentor_icon);
    searching_img.setImageResource(R.drawable.search_icon);
    replaceFragment(R.id.container,new HomeFragment(),HomeFragment.class.getSimpleName(),true);
  }


  /**
   * Repaints icons only, with Home marked. It adds no fragment.
   */
  public static void call_dashboard()
  {
    dash_img.setImageResource(R.drawable.golden_home_icon);
    wing_img.setImageResource(R.drawable.wing_icon);
    lightning_img.setImageResource(R.drawable.lightning_icon);
    mentor_img.setImageResource(R.drawable.mentor_icon);
    searching_img.setImageResource(R.drawable.search_icon);
  }

  /**
   * Icons only, with the wing tab marked.
   */
  public static void call_gratitude_vision()
  {
    dash_img.setImageResource(R.drawable.home_icon);
    wing_img.setImageResource(R.drawable.golden_wing_icon);
    lightning_img.setImageResource(R.drawable.lightning_icon);
    mentor_img.setImageResource(R.drawable.mentor_icon);
    searching_img.setImageResource(R.drawable.search_icon);
  }

  /**
   * Icons only, with the Zone tab marked. It does not check whether the Zone is enabled.
   */
  public static void call_zone()
  {
    dash_img.setImageResource(R.drawable.home_icon);
    wing_img.setImageResource(R.drawable.wing_icon);
    lightning_img.setImageResource(R.drawable.golden_lightning_icon);
    mentor_img.setImageResource(R.drawable.mentor_icon);
    searching_img.setImageResource(R.drawable.search_icon);
  }

  /**
   * Icons only, with the mentor tab marked.
   */
  public static void call_mentor()
  {
    dash_img.setImageResource(R.drawable.home_icon);
    wing_img.setImageResource(R.drawable.wing_icon);
    lightning_img.setImageResource(R.drawable.lightning_icon);
    mentor_img.setImageResource(R.drawable.golden_mentor_icon);
    searching_img.setImageResource(R.drawable.search_icon);
  }


  /**
   * Icons only, with the search tab marked.
   */
  public static void call_users()
  {
    dash_img.setImageResource(R.drawable.home_icon);
    wing_img.setImageResource(R.drawable.wing_icon);
    lightning_img.setImageResource(R.drawable.lightning_icon);
    mentor_img.setImageResource(R.drawable.mentor_icon);
    searching_img.setImageResource(R.drawable.golden_search_icon);
  }

  /**
   * Pops the top fragment and, for some types, sets the tab icons. Top fragments of any other
   * type make this method do nothing, because super.onBackPressed is never called.
   */
  @Override
  public void onBackPressed() {
    // Read before any pop, so the branch follows the screen that is being left.
    Fragment topFragment = getTopFragmentStack();
    mApplicationUtils = ApplicationUtils.getInstance();
    // Hides the soft keyboard before any navigation, so it does not stay open over the screen
    // beneath.
    mApplicationUtils.showHideKeyboard(getApplicationContext(), false);

    if (topFragment instanceof HomeFragment) {
      // Leaving Home closes the activity through finish after the pop.
      popFragment(R.id.container);
      dash_img.setImageResource(R.drawable.golden_home_icon);
      wing_img.setImageResource(R.drawable.wing_icon);
      lightning_img.setImageResource(R.drawable.lightning_icon);
      mentor_img.setImageResource(R.drawable.mentor_icon);
      searching_img.setImageResource(R.drawable.search_icon);

      finish();
    }
    else if (topFragment instanceof GratVisionFragment) {
      // Only Home adds this screen over itself; a tab below it sets its own icons when it resumes.
      popFragment(R.id.container);
      dash_img.setImageResource(R.drawable.golden_home_icon);
      wing_img.setImageResource(R.drawable.wing_icon);
      lightning_img.setImageResource(R.drawable.lightning_icon);
      mentor_img.setImageResource(R.drawable.mentor_icon);
      searching_img.setImageResource(R.drawable.search_icon);
      Log.e("GratVisionFragment","GratVisionFragment");
    }
    else if (topFragment instanceof TheZoneFragment) {
      // Popping The Zone leaves its icon golden.
      popFragment(R.id.container);
      dash_img.setImageResource(R.drawable.home_icon);
      wing_img.setImageResource(R.drawable.wing_icon);
      lightning_img.setImageResource(R.drawable.golden_lightning_icon);
      mentor_img.setImageResource(R.drawable.mentor_icon);
      searching_img.setImageResource(R.drawable.search_icon);
      Log.e("TheZoneFragment","TheZoneFragment");
    }
    else if (topFragment instanceof MentorFragment) {
      // Popping the mentor screen leaves the mentor icon golden.
      popFragment(R.id.container);
      dash_img.setImageResource(R.drawable.home_icon);
      wing_img.setImageResource(R.drawable.wing_icon);
      lightning_img.setImageResource(R.drawable.lightning_icon);
      mentor_img.setImageResource(R.drawable.golden_mentor_icon);
      searching_img.setImageResource(R.drawable.search_icon);
      Log.e("MentorFragment","MentorFragment");
    }
    else if (topFragment instanceof SearchingFragment) {
      // No icon change, so the search icon stays golden after the pop.
      popFragment(R.id.container);
    }
    else if (topFragment instanceof SearchingDetail_Screen) {
      // Added over the screen it was opened from, whose icons are still shown.
      popFragment(R.id.container);
      Log.e("SearchingDetail_Screen","SearchingDetail_Screen");
    }
    else if (topFragment instanceof MentorDetail) {
      // No icon change after popping the mentor detail.
      popFragment(R.id.container);
    }
    else if (topFragment instanceof PostDetail) {
      popFragment(R.id.container);
    }
    else if (topFragment instanceof InboxFragment) {
      popFragment(R.id.container);
    }

  }

  /**
   * Passes this activity as the listener, so OK and Cancel come back to the two callbacks below.
   */
  public void showDialog()
  {
    showDoubleOptionAlert(MainActivity.this,getResources().getString(R.string.constant_exit),getResources().getString(R.string.app_name),
        0, getResources().getString(R.string.ok), getResources().getString(R.string.cancel),0,
        true, MainActivity.this, true, false);
  }
  @Override
  protected void initVariable() {

  }

  @Override
  public void onResume() {

    // Runs before super.onResume. The icons and Home are set first.
    if (from_createpost)
    {
      from_createpost=false;

      dash_img.setImageResource(R.drawable.golden_home_icon);
      wing_img.setImageResource(R.drawable.wing_icon);
      lightning_img.setImageResource(R.drawable.lightning_icon);
      mentor_img.setImageResource(R.drawable.mentor_icon);
      searching_img.setImageResource(R.drawable.search_icon);
      // This forced clickable state is overridden just below by the preference check, unless that
      // check throws.
      lightning_layout.setEnabled(true);
      lightning_layout.setClickable(true);
      replaceFragment(R.id.container,new HomeFragment(),HomeFragment.class.getSimpleName(),true);

    }
    super.onResume();

    try {
      // Same parsing rule as the Zone click: only text equal to "true", ignoring case, enables the
      // tab.
      b_isZoneEnabled = Boolean.parseBoolean(preferences.getString("usr_isZoneEnabled", ""));
      if (b_isZoneEnabled)
      {
        lightning_layout.setClickable(true);
      }
      else
      {
        lightning_layout.setClickable(false);
      }
    }catch (NullPointerException e)
    {

    }

  }

  @Override
  public void onDoubleOptionAlertOkClick(int requestCode) {
    // Only request code 0 exits. finishAffinity closes this activity and the ones below it with
    // the same affinity in the task, and the fragment stack is then cleared.
    if (requestCode == 0) {
      finishAffinity();
      clearAllStackImmediate();
    }
  }

  /**
   * Cancel leaves the activity and its fragments as they are.
   */
  @Override
  public void onDoubleOptionAlertCancelClick(int requestCode) {

  }
}
