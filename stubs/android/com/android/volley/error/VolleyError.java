// Stand-in for the Volley fork the app was built with: a failed request; the reply is set when there was one.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse networkResponse, Throwable cause) {
        super(cause);
        this.networkResponse = networkResponse;
    }
}
