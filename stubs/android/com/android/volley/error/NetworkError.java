// Stand-in for the Volley fork the app was built with: the connection failed.
package com.android.volley.error;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(null, cause);
    }
}
