// Stand-in for the Volley fork the app was built with: the server did not answer in time.
package com.android.volley.error;

public class TimeoutError extends VolleyError {

    public TimeoutError() {
        super(null, null);
    }
}
