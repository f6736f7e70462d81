/*
 * Builds and shows alert dialogs. showAlert has a single OK button. showConfirmDialog labels its
 * positive button with the retry string and its negative button with Cancel. It adapts each View
 * click listener by passing it the dialog button that was tapped.
 */
package com.mingle.twine.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mingle.ItalianCupid.R;

public class DialogUtils
{
    public static void showAlert(Activity activity, String message, DialogInterface.OnClickListener onOk)
    {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, onOk).show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
            View.OnClickListener onConfirm, View.OnClickListener onCancel)
    {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.tw_retry, (dialog, which) -> onConfirm.onClick(((AlertDialog) dialog).getButton(which)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.onClick(((AlertDialog) dialog).getButton(which)))
                .show();
    }
}
