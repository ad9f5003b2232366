/*
 * Submits one request per instance, or stores it on the device when offline. sendRequest always
 * builds the full envelope first. With no connection, it writes the envelope and requestType to
 * SQLite, starts the home screen on a cleared task and finishes the calling activity, without
 * calling the listener. Online, it shows a loading dialog, posts through WebApi's shared queue,
 * and routes the reply through setResponse the same way WebApi does: update and working flags
 * first, then valid, then the listener. Failures hide the dialog and go to Utils.responseError
 * with a message chosen by error type.
 */
package com.elrevio.exploration.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.request.JsonObjectRequest;
import com.elrevio.exploration.R;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.model.DBModel;

import org.json.JSONObject;

public class WebApiOffLineMode {

    /**
     * Typed as Activity because offline handling finishes it and the dialogs use it without a
     * cast.
     */
    private Activity context;
    private WebApiCompleteListener webApiCompleteListener;
    /**
     * Created only on the online path, before the request is queued, so both callbacks can hide
     * it.
     */
    private Loading loading;

    /**
     * Sends or stores from inside the constructor; requestType is used only for the stored row,
     * while the req_type that is sent comes from request.
     */
    public WebApiOffLineMode(WebApiCompleteListener webApiCompleteListener, Activity context, String requestType, JSONObject request) {
        this.context = context;
        this.webApiCompleteListener = webApiCompleteListener;
        sendRequest(requestType, request);
    }

    private void sendRequest(String requestType, JSONObject request) {
        // Built before the connectivity check, so the stored row holds the same envelope that
        // would have been posted, userid and device fields included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", SharedpreferenceUtility.getInstance(context).getString(Constants.userid));
            jsonObject.put("os", "Android");

            jsonObject.put("DEVICE", android.os.Build.BRAND + " " + android.os.Build.DEVICE + " " + android.os.Build.VERSION.SDK_INT);
            jsonObject.put("VERSION_CODE", 20);
            jsonObject.put("VERSION_NAME", "1.2.7");

            // A missing req_type or req_data is only logged; the envelope is then sent or stored
            // without the keys from that point on.
            jsonObject.put("req_type", request.getString("req_type"));
            jsonObject.put("req_data", request.getJSONObject("req_data"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!InternetError.checkConnection(context)) {
            // No connection: store the request locally and go back to the home screen
            SQLiteHelper sqliteHelper = new SQLiteHelper(context);
            DBModel model = new DBModel();
            model.setRequestType(requestType);
            // The whole envelope is saved as JSON text, not just the caller's request.
            model.setRequestData(jsonObject.toString());
            sqliteHelper.insertData(model);
            Intent intent = new Intent(context, HomePage.class);
            // CLEAR_TASK together with NEW_TASK drops every activity in the task, so HomePage
            // becomes the only screen and back does not return to the submitting one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            context.finish();
            Toast.makeText(context, "Your answers have been successfully submitted and stored locally in the device.", Toast.LENGTH_LONG).show();
            // Returning here skips the network request entirely, so the listener is never called
            // for this instance.
            return;
        } else {
            loading = new Loading(context);
            loading.showdialog_();
        }

        Log.d("TAG_req", jsonObject.toString());

        // Callbacks run on the main thread after the constructor has returned; setResponse runs
        // before the loading dialog is hidden.
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Constants.Base_Url, jsonObject, response -> {
            Log.d("TAG_res", response.toString());
            setResponse(response);
            loading.hidedialog_();
        }, error -> {
            loading.hidedialog_();
            String err = "Unkwon Error!";
            Integer statusCode = 0;
            final NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                // Stays 0 when the error carries no response body.
                statusCode = response.statusCode;
            }
            // The first matching type wins; any other error keeps the default text.
            if (error instanceof ServerError)
                err = "The server could not be found. Please try again after some time!!";
            else if (error instanceof AuthFailureError)
                err = "Cannot connect to Internet...Please check your connection!";
            else if (error instanceof ParseError)
                err = "Parsing error! Please try again after some time!!";
            else if (error instanceof NoConnectionError)
                err = "Cannot connect to Internet...Please check your connection!";
            else if (error instanceof TimeoutError)
                err = "Connection TimeOut! Please check your internet connection.";
            Utils.responseError(context, statusCode, err, false);
        });
        RequestQueue requestQueue = WebApi.getRequestQueue(context);
        // One attempt with a 20 s timeout, since retries is 0.
        jor.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        requestQueue.add(jor);
    }

    /**
     * Same routing as WebApi.setResponse: flags are read only when both update and working exist,
     * update beats working, and both false shows nothing. Otherwise valid goes to loginProblem and
     * the rest to the listener. Any exception is logged and the listener gets no further call.
     */
    private void setResponse(JSONObject response) {
        try {

            if (response.has("update") && response.has("working")) {
                if (response.getBoolean("update")) {
                    updateApp(response.getString("message"));
                } else if (response.getBoolean("working")) {
                    workingApp(response.getString("message"));
                }
            } else if (response.has("valid"))
                Utils.loginProblem(context, response.getString("message"));
            else
                webApiCompleteListener.onTaskComplete(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking dialog whose button finishes this activity and then ends the whole process with
     * System.exit(0).
     */
    private void workingApp(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);


        dialog.setContentView(R.layout.alerterror);
        dialog.setCancelable(false);
        LinearLayout l1 = (LinearLayout) dialog.findViewById(R.id.alerterror);
        ViewGroup.LayoutParams params = l1.getLayoutParams();
        // 90% of screen width in integer math, e.g. 720 px gives 720 - 72 = 648 px.
        params.width = displayMetrics.widthPixels - (displayMetrics.widthPixels * 10 / 100);
        l1.setLayoutParams(params);


        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        TextView close = (TextView) dialog.findViewById(R.id.ok);
        msg.setText(message);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.finish();
                System.exit(0);
            }
        });
        dialog.show();

    }

    /**
     * Its button opens the store page but leaves the dialog up, since the dialog is neither
     * dismissed there nor cancelable.
     */
    private void updateApp(String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);


        dialog.setContentView(R.layout.update_app);
        dialog.setCancelable(false);
        LinearLayout l1 = (LinearLayout) dialog.findViewById(R.id.alerterror);
        ViewGroup.LayoutParams params = l1.getLayoutParams();
        params.width = displayMetrics.widthPixels - (displayMetrics.widthPixels * 10 / 100);
        l1.setLayoutParams(params);


        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        Button close = (Button) dialog.findViewById(R.id.ok);
        msg.setText(message);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = context.getPackageName();
                try {
                    // Falls back to the https page when no app handles market: URIs.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
        dialog.show();

    }

    /**
     * Widens bytes one by one without a charset; negative bytes sign-extend, e.g. -1 becomes
     * 0xFFFF.
     */
    public String getStringFromByteArray(byte[] input) {
        StringBuilder sb2 = new StringBuilder();
        for (byte ch : input) {
            sb2.append((char) ch);
        }
        return sb2.toString();
    }

}
