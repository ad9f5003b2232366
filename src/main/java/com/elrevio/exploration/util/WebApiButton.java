/*
 * Sends one JSON POST per instance for a tapped view and keeps that view disabled until the server
 * answers. With no connection, an internet-error dialog is shown and the view is left as it was.
 * Besides the caller's req_type and req_data, the envelope carries only device and version fields.
 * Every successful reply goes straight to the listener, with no update, working or valid checks.
 * Requests use WebApi's shared queue with the same one-try, 20 s policy.
 */
package com.elrevio.exploration.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.elrevio.exploration.R;

import org.json.JSONObject;

public class WebApiButton {

    private Context context;
    private WebApiCompleteListener webApiCompleteListener;
    private InternetError internetError;
    /**
     * The view that started the request; disabled and restyled while the request is in flight.
     */
    private View buttonView;

    public WebApiButton(WebApiCompleteListener webApiCompleteListener, Context context, JSONObject request, View v) {
        this.context = context;
        buttonView = v;
        this.webApiCompleteListener = webApiCompleteListener;
        if (!InternetError.checkConnection(context)) {
            internetError = new InternetError(context, false);
            internetError.showInternetErrorDialog();
        } else {
            // Disabling before sending keeps repeat taps from queuing duplicate requests; both
            // callbacks re-enable the view and restore its normal background.
            buttonView.setEnabled(false);
            v.setBackgroundResource(R.drawable.buttonpressed);
            sendRequest(request);
        }
    }

    private void sendRequest(JSONObject request) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Unlike WebApi, the device string has no SDK level, and no userid or os keys are
            // sent.
            jsonObject.put("DEVICE", android.os.Build.BRAND + " " + android.os.Build.DEVICE);
            jsonObject.put("VERSION_CODE", 20);
            jsonObject.put("VERSION_NAME", "1.2.7");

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
                        // Restored before the listener runs, so a listener that starts another
                        // request on the same view finds it enabled and can disable it again.
                        buttonView.setEnabled(true);
                        buttonView.setBackgroundResource(R.drawable.custom_primary_button);
                        Log.d("TAG_res", response.toString());
                        webApiCompleteListener.onTaskComplete(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                buttonView.setEnabled(true);
                buttonView.setBackgroundResource(R.drawable.custom_primary_button);
                String err = "Unkwon Error!";
                Integer statusCode = 0;
                final NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // Stays 0 when the error carries no response body.
                    statusCode = response.statusCode;
                }
                // NetworkError is tested first; the first matching type sets the message and the
                // rest are skipped.
                if (error instanceof NetworkError)
                    err = "Cannot connect to Internet...Please check your connection!";
                else if (error instanceof ServerError)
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
        RequestQueue requestQueue = WebApi.getRequestQueue(context);
        jor.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        requestQueue.add(jor);
    }

    /**
     * Same byte-to-char widening as in WebApi: no charset, and negative bytes sign-extend, e.g. -1
     * becomes 0xFFFF.
     */
    public String getStringFromByteArray(byte[] input) {
        StringBuilder sb2 = new StringBuilder();
        for (byte ch : input) {
            sb2.append((char) ch);
        }
        return sb2.toString();
    }
}
