/*
 * Shows a progress dialog with the given message that a tap outside cannot close, though Back
 * still cancels it. The caller keeps the returned dialog in order to dismiss it.
 */
package com.drarotia.patrol.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    public static ProgressDialog showProgress(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
