package com.elrevio.exploration.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrevio.exploration.R;

/**
 * The "no internet" notice. With recursion, OK closes it only once the connection is back.
 */
public class InternetError {

    private Context context;
    /**
     * Unboxed when OK is tapped, so it must not be null.
     */
    private Boolean recursion;
    private Dialog dialog;

    public InternetError(Context context, Boolean recursion) {
        this.context = context;
        this.recursion = recursion;
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The dialog is built on first show, so the constructor is safe before the window exists.
     */
    public void showInternetErrorDialog() {
        // The dialog is built once and then reused, so the OK listener is set only once.
        if (dialog == null) {
            dialog = Utils.messageDialog(context, "No internet connection! Please check your connection.", false);
            dialog.findViewById(R.id.ok).setOnClickListener(v -> {
                // Without recursion OK always closes the dialog; with it, the dialog stays open
                // while there is still no connection.
                if (!recursion || checkConnection(context))
                    dialog.dismiss();
            });
        }
        dialog.show();
    }

    public void hideInternetErrorDialog() {
        // Does nothing if the dialog was never shown or is already closed.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
