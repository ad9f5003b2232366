// Stand-in for the Volley fork the app was built with: the listener types of a request.
package com.android.volley;

import com.android.volley.error.VolleyError;

public final class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
