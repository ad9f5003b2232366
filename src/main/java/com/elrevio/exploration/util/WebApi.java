/*
 * Sends one JSON POST per instance, from inside the constructor, and routes the reply. Each
 * constructor first checks connectivity; if that fails, an internet-error dialog is shown and
 * nothing is sent, so the listener is never called. sendRequest wraps the caller's req_type and
 * req_data in an envelope with user, device and version fields, then queues it on the shared
 * queue. setResponse then either opens one of two blocking dialogs, reports a login problem, or
 * passes the JSON to the listener. Failures are mapped to a message and passed to
 * Utils.responseError.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elrevio.exploration.R;

import org.json.JSONObject;

public class WebApi {

    private Context context;
    private WebApiCompleteListener webApiCompleteListener;
    private InternetError internetError;
    /**
     * Created only by the five-argument constructor; stays null when the three-argument one is
     * used.
     */
    private Loading loading;
    /**
     * Set true only by the three-argument constructor, which never creates loading; both callbacks
     * check it so they skip hiding a dialog that does not exist.
     */
    private Boolean smallLoading = false;
    /**
     * The app's one request queue: each queue runs its own dispatcher threads until it is stopped,
     * so every request goes through this one instead of a new queue.
     */
    private static RequestQueue requestQueue;

    /**
     * Builds the shared queue lazily on first use from the application context, so the queue does
     * not hold on to whichever activity asked first; synchronized so two first callers can't each
     * build one.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Sends with no progress dialog; request must hold req_type and req_data, the way sendRequest
     * reads them.
     */
    public WebApi(WebApiCompleteListener webApiCompleteListener, Context context, JSONObject request) {
        smallLoading = true;
        this.context = context;
        this.webApiCompleteListener = webApiCompleteListener;
        if (!InternetError.checkConnection(context)) {
            internetError = new InternetError(context, false);
            internetError.showInternetErrorDialog();
        } else {
            sendRequest(request);
        }
    }

    /**
     * Shows the loading dialog only when loading_dialog is true, but smallLoading stays false
     * here, so both callbacks call hidedialog_ either way; recursion is handed to InternetError
     * unchanged.
     */
    public WebApi(WebApiCompleteListener webApiCompleteListener, Context context, final JSONObject request, Boolean loading_dialog, Boolean recursion) {
        this.context = context;
        this.webApiCompleteListener = webApiCompleteListener;
        // Built before the connectivity check, so loading exists even when nothing is sent.
        loading = new Loading(this.context);
        if (!InternetError.checkConnection(context)) {
            internetError = new InternetError(context, recursion);
            internetError.showInternetErrorDialog();
        } else {
            if (loading_dialog)
                loading.showdialog_();
            sendRequest(request);
        }
    }

    /**
     * Returns as soon as the request is queued; the callbacks below run later, on the main thread,
     * after the constructor has returned.
     */
    private void sendRequest(JSONObject request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", SharedpreferenceUtility.getInstance(context).getString(Constants.userid));
            jsonObject.put("os", "Android");

            jsonObject.put("DEVICE", android.os.Build.BRAND + " " + android.os.Build.DEVICE + " " + android.os.Build.VERSION.SDK_INT);
            jsonObject.put("VERSION_CODE", 20);
            jsonObject.put("VERSION_NAME", "1.2.7");

            // A missing req_type or req_data makes the getter throw, the catch only logs it, and
            // the request is still sent with the keys put before the failure; e.g. with req_type
            // present but no req_data, the envelope carries req_type only.
            jsonObject.put("req_type", request.getString("req_type"));
            jsonObject.put("req_data", request.getJSONObject("req_data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("TAG_req", jsonObject.toString());

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.POST, Constants.Base_Url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG_res", response.toString());
                        setResponse(response);
                        // Skipped after the three-argument constructor, where loading is null.
                        if (!smallLoading)
                            loading.hidedialog_();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!smallLoading)
                    loading.hidedialog_();
                String err = "Unkwon Error!";
                // Stays 0 when the error carries no response body.
                Integer statusCode = 0;
                final NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    statusCode = response.statusCode;
                }

                // Only the first matching type sets the message; any other error keeps the default
                // text.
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
            }
        });
        RequestQueue requestQueue = getRequestQueue(context);
        // A 20000 ms timeout with 0 retries means each request is tried once and fails after 20 s
        // with no answer; the 1.0 multiplier only matters when retrying.
        jor.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        requestQueue.add(jor);
    }

    /**
     * The flags are read only when both update and working are present: update true wins over
     * working, and if both are false nothing is shown and the listener is not called. A reply with
     * valid (and not both flags) goes to Utils.loginProblem instead. Any exception, such as a
     * missing message, a non-boolean flag, or one thrown by the listener itself, is logged, and
     * the listener gets no further call.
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
     * Non-cancelable dialog whose button finishes the activity and ends the process with
     * System.exit(0); context must be an Activity or the cast in the click handler throws
     * ClassCastException.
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
        // Content width is 90% of the screen in integer math: for 1080 px, 1080 - 10800/100 = 972
        // px; for 1085 px, 10850/100 truncates to 108, giving 977.
        params.width = displayMetrics.widthPixels - (displayMetrics.widthPixels * 10 / 100);
        l1.setLayoutParams(params);


        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        TextView close = (TextView) dialog.findViewById(R.id.ok);
        msg.setText(message);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((Activity) context).finish();
                System.exit(0);
            }
        });
        dialog.show();

    }

    /**
     * Same 90%-wide non-cancelable dialog, but its button only opens the app's store page and
     * never dismisses the dialog, so it is still showing on return.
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
                // Tries the market: URI first; if no installed app handles it, startActivity
                // throws ActivityNotFoundException and the https store page opens instead.
                String appPackageName = context.getPackageName();
                try {
                    ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
        dialog.show();

    }

    /**
     * Widens each byte to a char on its own, with sign extension and no charset, so only 0 to 127
     * keep their value; byte -1 becomes char 0xFFFF, and multi-byte text comes out as separate
     * chars.
     */
    public String getStringFromByteArray(byte[] input) {
        StringBuilder sb2 = new StringBuilder();
        for (byte ch : input) {
            sb2.append((char) ch);
        }
        return sb2.toString();
    }

}
