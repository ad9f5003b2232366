// Stand-in for the Volley fork the app was built with: the factory of request queues.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /**
     * Ignores the context; Volley keeps a disk cache there.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
