/*
 * Signs a user in by mobile number and password. The login icon checks the two fields and, if they
 * pass, login posts a login request through WebApi. On success the reply's data is copied into
 * shared preferences, loginVal is set to true, and HomePage replaces the whole task; on failure
 * the server's message is shown. The signup row opens SignUp on top of this screen, and the eye
 * icon toggles password masking.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApi;
import com.elrevio.exploration.util.WebApiCompleteListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn extends AppCompatActivity {

    /**
     * Lets the anonymous listeners and the WebApi callback use the activity as a Context.
     */
    Activity thisActivity = this;
    EditText password, mobile;
    ImageView login, passwordshow;
    LinearLayout signup;

    /**
     * True while the password is shown in plain text.
     */
    Boolean passwordVal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute("Screen~Name", "LogIn Screen"));

        password = (EditText) findViewById(R.id.password);
        mobile = (EditText) findViewById(R.id.mobile);
        login = (ImageView) findViewById(R.id.login);
        signup = (LinearLayout) findViewById(R.id.signup);
        passwordshow = (ImageView) findViewById(R.id.passwordshow);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mobile needs at least 10 characters and password at least 5. Only the first
                // failing field gets the error and focus, so a 4-character password blocks login
                // even with a valid 10-digit mobile.
                if (mobile.getText().toString().length() < 10) {
                    mobile.setError("Mobile can't be blank OR invlid!");
                    mobile.requestFocus();
                } else if (password.getText().toString().length() < 5) {
                    password.setError("Password can't be blank or minimum 5 character!");
                    password.requestFocus();
                } else {
                    login();
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without flags, so going back from SignUp returns here.
                Intent intent = new Intent(thisActivity, SignUp.class);
                startActivity(intent);
            }
        });
        passwordshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVal) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVal = false;
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVal = true;
                }
            }
        });
    }

    /**
     * Wraps the credentials, a brand-and-device string without the SDK level, and the stored
     * userid in a {req_type, req_data} envelope. A JSONException while building returns before
     * sending.
     */
    public void login() {
        JSONObject resObj = new JSONObject(), postObj = new JSONObject();
        try {
            postObj.put("password", password.getText().toString());
            postObj.put("mobile", mobile.getText().toString());
            postObj.put("device", Build.BRAND + " " + Build.DEVICE);
            postObj.put("userid", SharedpreferenceUtility.getInstance(thisActivity)
                    .getString(Constants.userid));
            resObj.put("req_type", "login");
            resObj.put("req_data", postObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        new WebApi(new WebApiCompleteListener() {
            @Override
            public void onTaskComplete(JSONObject obj) {
                try {
                    if (obj.getBoolean("status")) {
                        JSONObject res = obj.getJSONObject("data");
                        // Each value is read and written separately in this order. If a key is
                        // missing from data, the throw comes after the earlier values are already
                        // saved, and the screen stays open.
                        SharedpreferenceUtility.getInstance(thisActivity)
                                .putString(Constants.userid, res.getString("userid"));
                        SharedpreferenceUtility.getInstance(thisActivity)
                                .putString(Constants.name, res.getString("name"));
                        SharedpreferenceUtility.getInstance(thisActivity)
                                .putString(Constants.country, res.getString("country"));
                        SharedpreferenceUtility.getInstance(thisActivity)
                                .putString(Constants.sessionid, res.getString("sessionid"));
                        SharedpreferenceUtility.getInstance(thisActivity)
                                .putString(Constants.mobile, res.getString("mobile"));
                        // Set only after every earlier value has been read and stored.
                        SharedpreferenceUtility.getInstance(thisActivity)
                                .putBoolean(Constants.loginVal, true);
                        Intent intent = new Intent(thisActivity, HomePage.class);
                        // Clearing the task removes this screen and any SignUp below HomePage, so
                        // back won't return to the login form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Utils.alertError(thisActivity,
                                obj.getString("message"), false);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, thisActivity, resObj, true, false);
    }
}
