/*
 * Wraps one ProgressDialog per instance. Because the user cannot cancel it, every showdialog_
 * needs a matching hidedialog_, which does nothing when the dialog is already hidden.
 */
package com.elrevio.exploration.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A non-cancelable "Please wait..." dialog.
 */
public class Loading {

    private ProgressDialog progressDialog;

    public Loading(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    public void showdialog_() {
        progressDialog.show();
    }

    public void hidedialog_() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
