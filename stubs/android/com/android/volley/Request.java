// Stand-in for the Volley fork the app was built with: a request that RequestQueue sends.
package com.android.volley;

import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;

public abstract class Request<T> {

    public interface Method {
        /**
         * Volley defines more; other codes go out as GET.
         */
        int POST = 1;
    }

    final int method;
    final String url;
    final Response.Listener<T> listener;
    final Response.ErrorListener errorListener;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** The JSON body to send, or null for none. */
    protected abstract byte[] getBody();

    protected abstract T parse(NetworkResponse response) throws ParseError;
}
