package com.quatevex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * <p>
 * <b>Base Activity class.</b>
 * <p>
 * Provides helpers for starting activities, fragment transactions,
 * dialogs and input validation. Subclasses implement UI and variable
 * initialisation.
 * </p>
 *
 */

public abstract class BaseActionBarActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImagePickerUtils.ImagePickerListener {

    /**
     * Object of {@link ApplicationUtils}.
     */
    protected ApplicationUtils mApplicationUtils;

    /**
     * Object of {@link ValidationsUtils}.
     */
    protected ValidationsUtils mValidationsUtils;

    /**
     * Object of {@link AlertDialogUtils}.
     */
    protected AlertDialogUtils mAlertDialogUtils;

    /**
     * Object of {@link FragmentUtils}.
     */
    protected FragmentUtils mFragmentUtils;

    /**
     * Object of {@link FileUtils}.
     */
    protected FileUtils mFileUtils;

    /**
     * A reference of the temporary View in the re-usable partial layout.
     */
    protected View mView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from the superclass onCreate is logged and rethrown, so no half-initialised
        // activity goes on to the helper setup, initUI and initVariable below.
        try {
            super.onCreate(savedInstanceState);
        }catch (Exception e){
            Log.i("TRIBE", "========1========" +e.getCause());
            Log.i("TRIBE", "=======2=========" +e.getMessage());
            e.printStackTrace();
            throw e;
        }

        // The orientation is locked to portrait before initUI runs, so subclass layouts only ever
        // have to handle portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mApplicationUtils = ApplicationUtils.getInstance();
        mValidationsUtils = ValidationsUtils.getInstance();
        mFragmentUtils = FragmentUtils.getInstance();
        mFileUtils = FileUtils.getInstance();
        mAlertDialogUtils = AlertDialogUtils.getInstance();
        // initUI runs before initVariable, so variable setup can rely on views already being
        // bound. Both run after the helper fields above are assigned, so subclasses may use those
        // helpers from either hook.
        initUI();
        initVariable();
    }

    protected abstract void initUI();

    protected abstract void initVariable();

    /**
     * Method to find the view by its identification tag.
     *
     * @param viewId int value
     * @param <T>    generic type for type casting
     * @return it returns a view saved in the activity with the specified value.
     */
    public final <T extends View> T findViewByid(int viewId) {
        // The return type is inferred at the call site, so no cast is written there. A mismatched
        // type fails with ClassCastException at the assignment.
        return super.findViewById(viewId);
    }


    /**
     * Method to start an activity.
     *
     * @param activity - activity to be started.
     */
    protected final void startActivity(Class<?> activity) {
        // Delegates with a null bundle, so the intent carries no extras.
        startActivity(null, activity);
    }

    /**
     * Method to start an activity with bundle.
     *
     * @param bundle - bundle which need to be attached.
     */
    protected final void startActivity(Bundle bundle, Class<?> activity) {
        // With CLEAR_TOP and SINGLE_TOP together, an instance of the target already in the task is
        // reused. The activities above it are finished and it receives onNewIntent instead of a
        // new instance being created.
        Intent intent = new Intent(this, activity).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Method to start an activity for getting the result.
     *
     * @param activity    - activity to be started.
     * @param requestCode - request code for starting the activity.
     */
    protected final void startActivityForResult(Class<?> activity, int requestCode, Bundle bundle) {
        // Same flags as startActivity, and the result comes back through onActivityResult with
        // this requestCode.
        Intent intent = new Intent(this, activity).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Method to bring up the alert with two options.
     *
     * @param context                  interface to global information about an application
     *                                 environment
     * @param title                    title to be shown in alert
     * @param msg                      msg to be shown in alert
     * @param icon                     icon to be shown in alert
     * @param positiveBtnText          text to positive button
     * @param negativeBtnText          text to negative options
     * @param selected                 default selected value
     * @param isCancelable             cancelable or not
     * @param listener                 the callback to be invoked when an alert option
     *                                 has been clicked
     * @param customAlert              custom alert or default alert
     * @param isCancelableTouchOutSide cancelable on touch outside or not (custom alert only)
     */
    protected final void showDoubleOptionAlert(Context context, String title,
                                               String msg, int icon, String positiveBtnText,
                                               String negativeBtnText, int selected, boolean isCancelable,
                                               AlertDialogUtils.OnDoubleOptionAlertClickListener listener, boolean customAlert, boolean isCancelableTouchOutSide) {
        // isCancelableTouchOutSide is only passed to the custom alert; the default alert ignores
        // it.
        if (customAlert) {
            mAlertDialogUtils.customDoubleOptionAlert(context, title,
                    positiveBtnText, negativeBtnText, msg, icon, selected,
                    isCancelable, isCancelableTouchOutSide, listener);
        } else {
            mAlertDialogUtils.defaultDoubleOptionAlert(context, title,
                    positiveBtnText, negativeBtnText, msg, icon, selected,
                    isCancelable, listener);
        }
    }

    /**
     * Method to replace the fragment on the screen.
     *
     * @param fragmentContainer - container on which fragment need to be added.
     * @param fragment          - fragment need to be attached.
     * @param tag               - tag name for the fragment transactions.
     * @param addToBack         - true to add to the back stack or false to not add.
     */
    protected final void replaceFragment(int fragmentContainer,
                                         Fragment fragment, String tag, boolean addToBack) {
        // The field can still be null if this is called before onCreate assigned it, so the
        // singleton is fetched again instead of failing. Every fragment helper below uses the same
        // guard.
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.replaceFragment(this, fragmentContainer, fragment, tag,
                addToBack);
    }

    /**
     * Method to add the fragment on the screen.
     *
     * @param fragmentContainer - container on which fragment need to be added.
     * @param fragment          - fragment need to be attached.
     * @param tag               - tag name for the fragment transactions.
     * @param addToBack         - true to add to the back stack or false to not add.
     */
    protected final void addFragment(int fragmentContainer, Fragment fragment,
                                     String tag, boolean addToBack) {

        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.addFragment(this, fragmentContainer, fragment, tag,
                addToBack);
    }

    /**
     * Method to remove fragments from the back stack.
     *
     * @param toRetain this specifies the number of fragments to retain.
     */
    protected final void popFragment(int toRetain) {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.popFragment(this, toRetain);
    }

    /**
     * Method to remove fragments from the back stack.
     *
     * @param tag sets the tag name for the transactions in the stack.
     */
    protected final void popFragment(String tag) {
        Log.i("EATHERE", "==========tag===============" + tag);

        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.popFragment(this, tag);
    }

    /**
     * Method to remove fragments from the back stack. It will clear all the
     * fragments from back stack.
     */
    protected final void clearBackStack() {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.clearBackStack(this);
    }

    /**
     * Method to remove fragments from the stack. It will clear all the
     * fragments from top level stack.
     */
    protected final void clearAllStack() {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.clearAllStack(this);
    }

    /**
     * Method to remove fragments from the stack immediately.
     */
    protected final void clearAllStackImmediate() {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        mFragmentUtils.clearAllStackImmediate(this);
    }

    /**
     * Method to get the reference of fragments from top of the stack.
     *
     * @return the fragment on top of the stack.
     */
    protected final Fragment getTopFragmentStack() {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        return mFragmentUtils.getTopFragmentStack(this);
    }

    /**
     * Method to get the list of all fragments in stack
     *
     * @return the list of fragments in the stack.
     */
    protected final List<String> getStackList() {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        return mFragmentUtils.getStackList(this);
    }

    /**
     * Method to get the fragment object from the container.
     *
     * @param fragmentContainer fragment to be returned.
     * @return the fragment found.
     */
    protected Fragment getFragment(int fragmentContainer) {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        return mFragmentUtils.getFragment(this, fragmentContainer);
    }

    /**
     * Method to get the fragment object from the container.
     *
     * @param tag tag of the fragment to be returned.
     * @return the fragment found.
     */
    protected Fragment getFragment(String tag) {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        return mFragmentUtils.getFragment(this, tag);
    }

    /**
     * Method to find the created fragment by it container view identifier.
     *
     * @param fragmentContainer fragment to be returned.
     * @return the fragment found.
     */
    protected final Fragment findFragmentById(int fragmentContainer) {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        return mFragmentUtils.findFragmentById(this, fragmentContainer);
    }

    /**
     * Method to find the created fragment by its tag name.
     *
     * @param tag tag of the fragment to be returned.
     * @return the fragment found.
     */
    protected final Fragment findFragmentByTag(String tag) {
        if (mFragmentUtils == null) {
            mFragmentUtils = FragmentUtils.getInstance();
        }
        return mFragmentUtils.findFragmentByTag(this, tag);
    }

    /**
     * Empty default so subclasses override only the callbacks they need.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Refer {@link ImagePickerUtils.ImagePickerListener}
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onImageSelected(Uri imageUri, int tokenForImagePickerUtils) {
    }

    /**
     * Refer {@link ImagePickerUtils.ImagePickerListener}
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onImageSelectionError(int erroCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the superclass so the framework can still dispatch the result to hosted
        // fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Method to be called once the operation is over.
     * <p/>
     * See {@link Activity#onActivityResult(int requestCode, int resultCode,
     * Intent data)}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the superclass so results requested by hosted fragments still reach them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Method to create a progress dialog without showing it.
     *
     * @param message to be displayed
     * @param title   to be displayed
     * @param icon    to be displayed
     * @return the dialog, or null if it could not be created
     */
    protected final ProgressDialog showProgressDialog(String message,
                                                      String title, int icon) {
        // The dialog is only built, not shown, and the caller must call show(). If construction
        // fails with BadTokenException this returns null, so callers must check for null.
        try {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setTitle(title);
            progressDialog.setIcon(icon);
            // Touches outside the dialog do not dismiss it, but the back key still cancels it
            // because dialogs are cancelable by default.
            progressDialog.setCanceledOnTouchOutside(false);
            return progressDialog;
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * mValidationsUtils is only assigned in onCreate, so these validation wrappers must not be
     * called before it.
     */
    protected final boolean isOnline(Context mContext) {
        return mValidationsUtils.isOnline(mContext);
    }

    protected final boolean areStringsEqual(String s1, String s2) {
        // TextUtils.equals treats two nulls as equal, and null against non-null as unequal, so no
        // null check is needed first.
        return TextUtils.equals(s1, s2);
    }

    protected final boolean isNullorEmpty(String input) {
        return mValidationsUtils.isEmptyOrNull(input);
    }

    protected final boolean isValidEmail(String input) {
        return mValidationsUtils.isEmail(input);
    }

    protected final boolean isGoogleDocsSupported(String url) {
        return mValidationsUtils.isGoogleDocsSupported(url);
    }

    protected final boolean isValidMobile(String number) {
        return mValidationsUtils.isValidPhoneNumber(number);
    }

    protected final boolean isValidUrl(String url) {
        return mValidationsUtils.isURL(url);
    }

    protected final String concat(CharSequence... seq) {
        // TextUtils.concat returns a CharSequence that may carry spans, and toString drops them.
        // With no arguments the result is an empty string.
        return TextUtils.concat(seq).toString();
    }


}
