package com.quatevex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

/**
 * Two-option alert on the given activity. Either button can be left out, and each button reports
 * the uniqueId it was shown with.
 */
public class DialogDoubleAlert {
    private final FragmentActivity activity;
    private final boolean showNegative;
    private final boolean showPositive;

    /**
     * Instantiates a new dialog double alert.
     *
     * @param context       the context
     * @param activity      the activity the dialog is shown on
     * @param show_negative true to show the negative button
     * @param show_positive true to show the positive button
     */
    public DialogDoubleAlert(Context context, FragmentActivity activity, boolean show_negative, boolean show_positive) {
        this.activity = activity;
        this.showNegative = show_negative;
        this.showPositive = show_positive;
    }

    /**
     * Shows the alert.
     *
     * @param title               the title
     * @param msg                 the msg
     * @param positiveBtnText     the positive btn text
     * @param negativeBtnText     the negative btn text
     * @param filterFragment      the icon resource, 0 for none
     * @param uniqueId            the uniqueId handed back by both buttons
     * @param onAlertDoubleOption the listener, may be null
     */
    public void show(String title, String msg, String positiveBtnText, String negativeBtnText, int filterFragment,
                     final int uniqueId, final AlertDialogUtils.OnDoubleOptionAlertClickListener onAlertDoubleOption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (filterFragment != 0) {
            builder.setIcon(filterFragment);
        }
        if (showPositive) {
            builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onAlertDoubleOption != null)
                        onAlertDoubleOption.onDoubleOptionAlertOkClick(uniqueId);
                }
            });
        }
        if (showNegative) {
            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onAlertDoubleOption != null)
                        onAlertDoubleOption.onDoubleOptionAlertCancelClick(uniqueId);
                }
            });
        }
        builder.show();
    }
}
