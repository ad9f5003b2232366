package com.elrevio.exploration.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.activity.SignIn;
import com.elrevio.exploration.database.SQLiteHelper;

public class Utils {

    /**
     * The alerterror dialog with its message set, 90% of the screen wide; the caller sets the ok
     * button's action and shows it.
     */
    static Dialog messageDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView; the window refuses feature requests once content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alerterror);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        dialog.setCancelable(cancelable);
        // Found only after setContentView; before it this lookup returns null.
        ViewGroup layout = dialog.findViewById(R.id.alerterror);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Integer math, multiplied before dividing: a 1080 px screen gives 1080 - 108 = 972 px.
        params.width = width - (width * 10 / 100);
        layout.setLayoutParams(params);
        ((TextView) dialog.findViewById(R.id.msg)).setText(message);
        return dialog;
    }

    /**
     * Shows the message; with finish true, OK also ends the activity.
     */
    public static void alertError(final Context context, String message, final boolean finish) {
        final Dialog dialog = messageDialog(context, message, true);
        dialog.findViewById(R.id.ok).setOnClickListener(v -> {
            dialog.dismiss();
            // With finish true the context must be an Activity, or the cast throws.
            if (finish)
                ((Activity) context).finish();
        });
        dialog.show();
    }

    /**
     * The session is no longer valid: tells why, clears the login and the offline store, and
     * opens SignIn as the only screen.
     */
    public static void loginProblem(Context context, String message) {
        // The context must be an Activity, since it is cast and finished at the end.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        new SQLiteHelper(context).deleteTableData();
        SharedpreferenceUtility preferences = SharedpreferenceUtility.getInstance(context);
        preferences.putBoolean(Constants.loginVal, false);
        for (String key : new String[]{Constants.email, Constants.image, Constants.mobile, Constants.userid,
                Constants.name, Constants.password, Constants.getHomeBulk, Constants.country})
            preferences.putString(key, "");
        Intent intent = new Intent(context, SignIn.class);
        // CLEAR_TASK needs NEW_TASK and drops every screen of the ended session, so Back cannot
        // return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * statusCode 0 means no reply from the server; otherwise the code is added to the message.
     */
    public static void responseError(Context context, Integer statusCode, String message, boolean finish) {
        // A null statusCode throws on unboxing. 500 gives "message (Error 500)".
        alertError(context, statusCode == 0 ? message : message + " (Error " + statusCode + ")", finish);
    }

    /**
     * The question label; a mandatory one gets a red " *", except a heading (type 6).
     */
    public static CharSequence getTextView(String name, int mandatory, int type) {
        // Only the value 1 counts as mandatory; any other value is optional.
        if (mandatory != 1 || type == 6)
            return name;
        SpannableString label = new SpannableString(name + " *");
        // Only " *" is red: for "Age" the span runs from 3 to 5.
        label.setSpan(new ForegroundColorSpan(Color.RED), name.length(), label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return label;
    }

    /**
     * Type 0 is never a heading, so mandatory 1 always gets the star.
     */
    public static CharSequence getTextView(String name, int mandatory) {
        return getTextView(name, mandatory, 0);
    }
}
