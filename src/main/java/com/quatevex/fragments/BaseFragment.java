package com.quatevex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quatevex.R;
import com.quatevex.activities.MainActivity;
import com.quatevex.utils.ApplicationUtils;
import com.quatevex.utils.FileUtils;
import com.quatevex.utils.FragmentUtils;
import com.quatevex.utils.ImagePickerUtils;
import com.quatevex.utils.ValidationsUtils;

import java.util.List;

/**
 * BaseFragment Extends the functionality of {@link Fragment} class with
 * shared helpers for fragment navigation, validation, dialogs and toasts,
 * and empty default click and item listeners.
 * <p/>
 * initUI() - Used to initialize UI of class. onCreateView() - This method
 * calls initUI() to build the fragment's View.
 */
public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set only by subclasses, normally in initUI. findViewById and showToastThere dereference it,
     * so they throw NullPointerException until it is assigned.
     */
    protected View mView;

    /**
     * This object is used to perform validations like null/empty, email,
     * phone number and URL checks
     */
    protected ValidationsUtils mValidationsUtils;

    protected ApplicationUtils mApplicationUtils;

    /**
     * Stays null unless set elsewhere; the permission and result handlers below check for that.
     */
    private ImagePickerUtils mImagePickerUtils;

    protected FragmentUtils mFragmentUtils;

    protected FileUtils mFileUtils;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The host must be a MainActivity; any other host throws ClassCastException.
     */
    public void setBackButtonFunctionality(){
        ((MainActivity)getActivity()).onBackPressed();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The utilities are fetched before initUI runs, so subclasses can use them while building
        // their views. onActivityCreated fetches them again.
        mValidationsUtils = ValidationsUtils.getInstance();
        mApplicationUtils = ApplicationUtils.getInstance();
        mFragmentUtils = FragmentUtils.getInstance();
        mFileUtils = FileUtils.getInstance();
        return initUI(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        mValidationsUtils = ValidationsUtils.getInstance();
        mApplicationUtils = ApplicationUtils.getInstance();
        mFileUtils = FileUtils.getInstance();
        mFragmentUtils = FragmentUtils.getInstance();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * This Function is used to Setup/Initialize layout for class
     *
     * @param inflater
     * @param container
     * @return View
     */
    protected abstract View initUI(LayoutInflater inflater, ViewGroup container);

    /**
     * This Function is used to find the view with the given id in mView.
     * @param id   Resource Id of the view to find.
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(int id) {
        // The cast is unchecked: asking for the wrong view type throws ClassCastException where
        // the result is assigned, not here. Returns null when no view has that id.
        return (T) mView.findViewById(id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Starts the given activity, passing the bundle as extras.
     * @param oBundelTable Bundle to be transferred, may be null.
     * @param oClass  The activity to start.
     */
    protected final void startActivity(Bundle oBundelTable, Class<?> oClass) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task.
        // Activities above it are finished, and it gets the intent in onNewIntent instead of being
        // recreated. A null bundle adds no extras.
        final Intent intent = new Intent(getActivity(), oClass).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (oBundelTable != null)
            intent.putExtras(oBundelTable);
        startActivity(intent);
    }

    /**
     * Starts the given activity for a result.
     * @param oClass the activity to start.
     * @param requestCode the request code for the result.
     */
    protected final void startActivityForResult(Class<?> oClass, int requestCode) {
        // Uses the same flags as startActivity above, so an existing instance in the task is
        // reused.
        Intent intent = new Intent(getActivity(), oClass).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The fragment manager called to replace fragment.
     * @param frameId    The frame to be replaced
     * @param fragment   Object of the fragment to be replace.
     * @param tagName    Tag to be attached to the fragment
     * @param isJump    In case if fragment needs to jump.
     */
    protected final void replaceFragment(final int frameId,
                                         final Fragment fragment, final String tagName, boolean isJump) {
        // The null checks in these helpers let them run before onCreateView has assigned
        // mFragmentUtils and mApplicationUtils.
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        if (mApplicationUtils == null)
            mApplicationUtils = ApplicationUtils.getInstance();
        // The keyboard is hidden only while attached to an activity; the replace itself runs even
        // with a null activity.
        if (getActivity()!=null)
            mApplicationUtils.showHideKeyboard(getActivity(),false);
        mFragmentUtils.replaceFragment(getActivity(), frameId, fragment,
                tagName, isJump);
    }

    /**
     * The fragment manager called to add fragment.
     * @param frameId    The frame to be replaced
     * @param fragment   Object of the fragment to be replace.
     * @param tagName    Tag to be attached to the fragment
     * @param isJump    In case if fragment needs to jump.
     */
    protected final void addFragment(final int frameId, final Fragment fragment,
                                     final String tagName, boolean isJump) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        mFragmentUtils.addFragment(getActivity(), frameId, fragment, tagName,
                isJump);
    }

    /**
     * The pop fragment is called for the given id.
     * @param frameId   The id of the fragment.
     */
    protected final void popFragment(int frameId) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        mFragmentUtils.popFragment(getActivity(), frameId);
    }

    /**
     * The pop fragment is called for the given tag.
     * @param tagName   The tag of the fragment.
     */
    protected final void popFragment(String tagName) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        mFragmentUtils.popFragment(getActivity(), tagName);
    }

    /**
     * Clear backstack.
     */
    protected final void clearBackStack() {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        mFragmentUtils.clearBackStack(getActivity());
    }

    /**
     * Clear all stack.
     */
    protected final void clearAllStack() {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        mFragmentUtils.clearAllStack(getActivity());
    }

    /**
     * Clear all stack immediate.
     */
    protected final void clearAllStackImmediate() {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        mFragmentUtils.clearAllStackImmediate(getActivity());
    }

    /**
     * Get Top Fragment from Fragment Stack.
     *
     * @return the top Fragment.
     */
    protected final Fragment getTopFragmentStack() {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        return mFragmentUtils.getTopFragmentStack(getActivity());
    }


    /**
     * This Function is used to get array list of fragments stack .
     * @return list of stack entries.
     */
    protected final List<String> getStackList() {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        return mFragmentUtils.getStackList(getActivity());
    }

    /**
     * Get Fragment from Fragment Manager using ID.
     *
     * @param fragmentId Id of Fragment.
     * @return Fragment.
     */
    protected Fragment getFragment(final int fragmentId) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        return mFragmentUtils.getFragment(getActivity(), fragmentId);
    }

    /**
     * Get Fragment from Fragment Manager using tagName.
     * The tag name of the fragment.
     *
     * @param tagName Tag Name of Fragment.
     * @return Fragment .
     */
    protected Fragment getFragment(final String tagName) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        return mFragmentUtils.getFragment(getActivity(), tagName);
    }

    /**
     * To find a fragment with a given ID.
     * The id of the fragment.
     *
     * @param fragmentId Fragment id.
     * @return Fragment.
     */
    protected final Fragment findFragmentById(int fragmentId) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        return mFragmentUtils.findFragmentById(getActivity(), fragmentId);
    }

    /**
     * To find a fragment with a given Tag Name.
     *
     * @param tagName Fragment Tag Name.
     * @return Fragment.
     */
    protected final Fragment findFragmentByTag(String tagName) {
        if (mFragmentUtils == null)
            mFragmentUtils = FragmentUtils.getInstance();
        return mFragmentUtils.findFragmentByTag(getActivity(), tagName);
    }

    public ImagePickerUtils getmImagePickerUtilInstance() {
        return mImagePickerUtils;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 123 is forwarded to the image picker, and only when one exists.
        if (requestCode == 123 && mImagePickerUtils != null) {
            mImagePickerUtils.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 go to the image picker; all other codes stop after super.
        if ((requestCode == 0 || requestCode == 1) && mImagePickerUtils != null){
            mImagePickerUtils.onActivityResult(requestCode, resultCode,
                    data);
        }
    }





    /**
     * Creates a progress dialog (not shown).
     * @param message The object of dialog message to be shown
     * @param title    Message title to be shown.
     * @param icon     The message icon.
     * @return the progress dialog, or null if there is no activity.
     */
    protected final ProgressDialog showProgressDialog(String message,
                                                      String title, int icon) {
        // Returns null when detached or on BadTokenException. The dialog is not shown here, so
        // callers must null-check it and call show() themselves.
        if (getActivity() == null) {
            return null;
        }
        final ProgressDialog progressDialog;
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setTitle(title);
            progressDialog.setIcon(icon);
            progressDialog.setCanceledOnTouchOutside(false);

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            return null;
        }
        return progressDialog;
    }



    /**
     * The method return the boolean value whether the device is online.
     * @param context The application context.
     * @return bool value.
     */
    protected final boolean isOnline(final Context context) {
        // A detached fragment always counts as offline, whatever context is passed.
        if (getActivity() == null) {
            return false;
        }
        return mValidationsUtils.isOnline(context);
    }

    /**
     * Checks for string equality.
     * @param value1 The first value .
     * @param value2   The second value .
     * @return true, if successful and false otherwise.
     */
    protected final boolean areStringsEqual(String value1, String value2) {
        // Null-safe: two nulls are equal, and one null against a string is not.
        return TextUtils.equals(value1, value2);
    }

    /**
     * Checks if is null or empty.
     * @param string to checked
     * @return true, if is null or empty  or false otherwise.
     */
    protected final boolean isNullorEmpty(String string) {
        return mValidationsUtils.isEmptyOrNull(string);
    }

    /**
     * Checks if is valid email.
     * @param string2validate to checked
     * @return true, if is valid email  or false otherwise.
     */
    protected final boolean isValidEmail(String string2validate) {
        return mValidationsUtils.isEmail(string2validate);
    }


    /**
     * Checks if is google docs supported.
     * @param string2validate to checked
     * @return true, if is google docs supported  or false otherwise.
     */
    protected final boolean isGoogleDocsSupported(String string2validate) {
        return mValidationsUtils.isGoogleDocsSupported(string2validate);
    }

    /**
     * Checks if is valid mobile.
     * @param string2validate to checked
     * @return true, if is valid mobile  or false otherwise.
     */
    protected final boolean isValidMobile(String string2validate) {
        return mValidationsUtils.isValidPhoneNumber(string2validate);
    }

    /**
     * Checks if is valid url.
     * @param string2validate to checked
     * @return true, if is valid url  or false otherwise.
     */
    protected final boolean isValidUrl(String string2validate) {
        return mValidationsUtils.isURL(string2validate);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    protected final String concat(CharSequence... values) {
        // Spans are dropped by toString. concat("a", "b") gives "ab", and no arguments give "".
        return TextUtils.concat(values).toString();
    }

    protected final String getVersionName(Context context) {
        final String version;
        // A version name of 2.1 gives "Version 2.1"; a detached fragment gets "".
        if (getActivity() != null)
            version = "Version " + mApplicationUtils.getVersionName(context);
        else
            version = "";
        return version;
    }

    /**
     * Looks up child fragments only, so the map must be nested in this fragment's layout; returns
     * null otherwise.
     */
    public Fragment getMapFragment(int mapid){
        Fragment frag=null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            frag = getChildFragmentManager().findFragmentById(mapid);
        }else {
            frag= getChildFragmentManager().findFragmentById(mapid);
        }

        return frag;
    }

    /**
     * Needs an attached activity and an assigned mView. The toast shows at the top for LENGTH_LONG
     * unless the OK text is tapped, which cancels it early.
     */
    public void showToastThere(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.tost,(ViewGroup)
                findViewById(R.id.toast_layout_root));

        TextView text = (TextView) toastLayout.findViewById(R.id.txt);
        TextView txt_ok = (TextView) toastLayout.findViewById(R.id.txt_ok);
        text.setText(msg);

        final Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toast.cancel();
            }
        });
    }

    /**
     * Passes the fragment's current activity, which is null when detached.
     */
    public void showhidekeyboard(boolean show) {
        mApplicationUtils.showHideKeyboard(getActivity(),show);
    }






}
