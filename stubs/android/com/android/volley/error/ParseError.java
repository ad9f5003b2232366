// Stand-in for the Volley fork the app was built with: the reply could not be parsed.
package com.android.volley.error;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(null, cause);
    }
}
