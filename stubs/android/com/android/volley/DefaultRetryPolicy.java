// Stand-in for the Volley fork the app was built with: timeout and retries of a request.
package com.android.volley;

public class DefaultRetryPolicy {

    final int timeoutMs;
    final int retries;
    final float backoff;

    /** Each retry waits timeoutMs grown by backoff times the previous timeout. */
    public DefaultRetryPolicy(int timeoutMs, int retries, float backoff) {
        this.timeoutMs = timeoutMs;
        this.retries = retries;
        this.backoff = backoff;
    }
}
