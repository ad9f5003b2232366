// Stand-in for the Volley fork the app was built with: the status and body of a reply.
package com.android.volley;

/**
 * Volley's version also carries the reply headers.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
