// Stand-in for the Volley fork the app was built with: no connection could be made (refused or unknown host).
package com.android.volley.error;

public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
