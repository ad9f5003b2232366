// Stand-in for the Volley fork the app was built with: a request whose body and reply are JSON objects.
package com.android.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {

    private final JSONObject body;

    public JsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    protected byte[] getBody() {
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected JSONObject parse(NetworkResponse response) throws ParseError {
        try {
            // This stub always decodes the reply as UTF-8, whereas Volley first uses the charset
            // named in the reply's Content-Type header.
            return new JSONObject(new String(response.data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ParseError(e);
        }
    }
}
