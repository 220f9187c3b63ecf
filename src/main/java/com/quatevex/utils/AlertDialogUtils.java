package com.quatevex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

/**
 * This Class work for AlertDialog purpose.
 */
public class AlertDialogUtils {
    /**
     * Created at class load and never set to null in this class, so getInstance always returns
     * this same object.
     */
    private static AlertDialogUtils instance = new AlertDialogUtils();

    /**
     * Instantiates a new alert dialog utils.
     */
    private AlertDialogUtils() {
    }

    /**
     * Gets the single instance of AlertDialogUtils.
     *
     * @return single instance of AlertDialogUtils
     */
    public static synchronized AlertDialogUtils getInstance() {
        if (instance == null)
            instance = new AlertDialogUtils();
        return instance;
    }

    /**
     * Custom double option alert.
     *
     * @param context             the context
     * @param title               the title
     * @param msg                 the msg
     * @param positiveBtnText     the positive btn text
     * @param negativeBtnText     the negative btn text
     * @param filterFragment      the filter fragment
     * @param uniqueId            the uniqueId
     * @param show_negative       the show negative
     * @param show_positive       the show positive
     * @param onAlertDoubleOption the on alert double option
     */
    public void customDoubleOptionAlert(final Context context, String title, String msg, String
            positiveBtnText, String negativeBtnText, int filterFragment, int uniqueId, boolean show_negative,
                                        boolean show_positive, final OnDoubleOptionAlertClickListener onAlertDoubleOption) {
        // context must be a FragmentActivity. Any other Context fails this cast, and nothing here
        // catches the exception.
        DialogDoubleAlert theFragmentInstance = new DialogDoubleAlert(context, (FragmentActivity) context, show_negative
                , show_positive);
        theFragmentInstance.show(title, msg, positiveBtnText, negativeBtnText, filterFragment, uniqueId,
                onAlertDoubleOption);
    }

    /**
     * Default single option alert.
     *
     * @param context           the context
     * @param msg               the msg
     * @param title             the title
     * @param icon              the icon
     * @param onSingleAlert     the on single alert
     * @param posititiveBtnText the posititive btn text
     * @param uniqueId          the uniqueId
     * @param isCancel          the is cancel
     */
    public void defaultSingleOptionAlert(final Context context, String msg, String title, int icon, final
    OnSingleAlert onSingleAlert, String posititiveBtnText, final int uniqueId, boolean isCancel) {
        try {
            @SuppressWarnings("deprecation")
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setIcon(icon);
            builder.setCancelable(isCancel);
            // Uses the neutral button slot, not the positive one. uniqueId is handed back so one
            // listener can tell several dialogs apart.
            builder.setMessage(msg).setNeutralButton(posititiveBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no listener, the button just closes the dialog.
                    if (onSingleAlert != null && !onSingleAlert.equals(""))
                        onSingleAlert.onSingleOptionButtonClick(uniqueId);

                }
            }).show();

        } catch (Exception exception) {
            // Failures while building or showing are printed and swallowed, so the caller gets no
            // callback.
            exception.printStackTrace();
        }
    }

    /**
     * Default double option alert.
     *
     * @param context            the context
     * @param msg                the msg
     * @param positiveButtonText the positive button text
     * @param negativeButtonText the negative button text
     * @param title              the title
     * @param icon               the icon
     * @param uniqueId           the uniqueId
     * @param isCancel           the is cancel
     * @param doubleOption       the double option
     */
    public void defaultDoubleOptionAlert(final Context context, String msg, String positiveButtonText,
                                         String negativeButtonText, String title, int icon, final int
                                                 uniqueId, boolean isCancel, final
                                         OnDoubleOptionAlertClickListener doubleOption) {
        try {
            @SuppressWarnings("deprecation")
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setTitle(title);
            builder.setIcon(icon);
            // Both buttons report the same uniqueId. The method that gets called tells which
            // button was pressed.
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (doubleOption != null && !doubleOption.equals(""))
                        doubleOption.onDoubleOptionAlertOkClick(uniqueId);
                }
            });
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (doubleOption != null && !doubleOption.equals(""))
                        doubleOption.onDoubleOptionAlertCancelClick(uniqueId);

                }
            });
            // isCancel decides whether back and outside taps close the dialog without calling
            // either callback.
            builder.setCancelable(isCancel);
            builder.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Show dialog list.
     *
     * @param context            the context
     * @param items              the items
     * @param title              the title
     * @param icon               the icon
     * @param uniqueId           the uniqueId
     * @param onAlertItemClickLi the on alert item click li
     */
    public void showDialogList(final Context context, final String[] items, String
            title, int icon, final int uniqueId, final OnAlertItemClickListener onAlertItemClickLi) {
        // Unlike the other methods, nothing is caught here, so errors reach the caller. Tapping an
        // item closes the list.
        @SuppressWarnings("deprecation")
        AlertDialog.Builder dilaogList = new AlertDialog.Builder(context);
        dilaogList.setTitle(title).setIcon(icon);
        dilaogList.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selectedItem = items[which];
                // The item's text and its index are both passed back, along with uniqueId.
                onAlertItemClickLi.onAlertItemClick(selectedItem, uniqueId, which);
            }
        });
        AlertDialog dialog = dilaogList.create();
        dialog.show();
    }

    /**
     * Show dialog single choice list.
     *
     * @param context            the context
     * @param items              the items
     * @param uniqueId           the uniqueId
     * @param title              the title
     * @param icon               the icon
     * @param onAlertItemClickLi the on alert item click li
     * @param selectedIndex      the selected index
     */
    public void showDialogSingleChoiceList(final Context context, final String[] items, final int uniqueId,
                                           String title, int icon,
                                           final OnAlertItemClickListener onAlertItemClickLi, int selectedIndex) {
        try {
            @SuppressWarnings("deprecation")
            AlertDialog.Builder dilaogList = new AlertDialog.Builder(context);
            dilaogList.setTitle(title).setIcon(icon);
            // A single-choice list does not close on selection, hence the explicit dismiss. A
            // selectedIndex of -1 shows nothing checked.
            dilaogList.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String selectedItem = items[which];
                    onAlertItemClickLi.onAlertItemClick(selectedItem, uniqueId, which);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = dilaogList.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Log; does nothing.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public void log(String tag, String msg) {
    }

    /**
     * Implemented by callers of the double-option alerts. Each callback receives the uniqueId
     * given when the dialog was shown.
     */
    public interface OnDoubleOptionAlertClickListener {
        void onDoubleOptionAlertOkClick(int uniqueId);

        void onDoubleOptionAlertCancelClick(int uniqueId);
    }

    /**
     * Callbacks for fragment-based dialogs, including a failure to attach the listener and a back
     * press.
     */
    public interface OnDialogFragmentAlertClickListener {
        void onDialogFragmentAlertOkClick(int uniqueId);

        void onDialogFragmentAlertCancelClick(int uniqueId);

        void onDialogFragmentInterfaceAttachError(int uniqueId, String message);

        void onDialogFragmentBackPress(int uniqueId);
    }

    /**
     * Receives the chosen text, the caller's uniqueId and the item's position.
     */
    public interface OnAlertItemClickListener {
        void onAlertItemClick(String selectedItem, int uniqueId, int index);
    }

    public interface OnSingleAlert {
        void onSingleOptionButtonClick(int uniqueId);
    }


}
