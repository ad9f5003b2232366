/*
 * Runs the sign-up form: a six-character code is checked with the server, a valid code fills in
 * the country and marks the form as verified, and only then can the user register. The shared
 * countryID field ties these steps together. The code watcher clears it, the lookup callback sets
 * it, and the submit handler refuses to go on while it is empty. On submit, the fields are checked
 * in a fixed order, and register() posts them. A successful reply stores the user's session in
 * shared preferences and replaces the whole task with HomePage.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApi;
import com.elrevio.exploration.util.WebApiCompleteListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {
    /**
     * Activity reference that the anonymous listeners use as their Context for dialogs, alerts,
     * preferences and web requests.
     */
    Activity thisActivity = this;
    /**
     * Empty means no verified code. Only a successful code lookup sets it, and the code watcher
     * clears it whenever the code is not exactly six characters long.
     */
    String countryID = "";
    EditText name, dob, mobile, password, rpassword;
    ImageView verified,passwordshow;
    EditText schoolName, fatherName, motherName, fatherOccuption, motherOccuption, motherdesg, fatherdesg, code, country;
    Button singup;
    /**
     * True while both password fields show plain text. The passwordshow icon flips it on each tap.
     */
    Boolean passwordVal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute("Screen~Name", "SignUp Screen"));
        name = findViewById(R.id.name);
        dob = findViewById(R.id.dob);
        country = findViewById(R.id.country);
        schoolName = findViewById(R.id.schoolName);
        fatherName = findViewById(R.id.fatherName);
        motherName = findViewById(R.id.motherName);
        fatherOccuption = findViewById(R.id.fatherOccuption);
        motherOccuption = findViewById(R.id.motherOccuption);
        motherdesg = findViewById(R.id.motherdesg);
        fatherdesg = findViewById(R.id.fatherdesg);
        code = findViewById(R.id.code);
        mobile = findViewById(R.id.mobile);
        password = findViewById(R.id.password);
        rpassword = findViewById(R.id.rpassword);
        passwordshow=findViewById(R.id.passwordshow);
        verified = findViewById(R.id.verified);
        // The tick stays hidden until a code lookup succeeds.
        verified.setVisibility(View.GONE);
        singup = findViewById(R.id.singup);

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date, not on any date already in the field.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(thisActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1. Picking 5 March 2010
                                // arrives as year 2010, monthOfYear 2 and dayOfMonth 5, and is
                                // written year first, then month 3, then day 5, joined with
                                // dashes.
                                dob.setText(year + "-" + Constants.getDD((monthOfYear + 1)) + "-" + Constants.getDD(dayOfMonth));

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup fires only at exactly six characters. Typing a seventh, or deleting
                // back to five, takes the else branch, which drops the verified state. The
                // lookup's failure path clears the code text, so it also passes through this else
                // branch.
                if (code.length() == 6) {
                    setCodeVerified();
                } else {
                    verified.setVisibility(View.GONE);
                    countryID = "";
                    // Overwrites the country field so that a country from an earlier lookup no
                    // longer shows once the code changes.
                    country.setText("                                                                                                                                                                                                                                                                                                                                  ");
                }
            }
        });
        singup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code verification is checked before every other field, so the user fixes the
                // code first.
                if (countryID.isEmpty()) {
                    code.setError("Enter valid Code and Verified Contry");
                    code.requestFocus();
                } else {
                    // Only the first failing field gets an error and focus on each tap. The checks
                    // run in the order of the chain below.
                    if (name.getText().toString().isEmpty()) {
                        name.setError("Name can't be blank OR invlid!");
                        name.requestFocus();
                    } else if (dob.getText().toString().isEmpty()) {
                        dob.setError("Date of Birth can't be blank OR invlid!");
                        dob.requestFocus();
                    } else if (schoolName.getText().toString().isEmpty()) {
                        schoolName.setError("School Name can't be blank OR invlid!");
                        schoolName.requestFocus();
                    } else if (code.getText().toString().isEmpty()) {
                        code.setError("Code can't be blank OR invlid!");
                        code.requestFocus();
                    } else if (mobile.getText().toString().length() < 10) {
                        mobile.setError("Mobile can't be blank OR invlid!");
                        mobile.requestFocus();
                    } else if (password.getText().toString().length() < 5) {
                        password.setError("Password can't be blank or minimum 5 character!");
                        password.requestFocus();
                    } else if (rpassword.getText().toString().length() < 5) {
                        rpassword.setError("Password can't be blank or minimum 5 character!");
                        rpassword.requestFocus();
                    } else if (!password.getText().toString().equals(rpassword.getText().toString())) {
                        password.setError("");
                        rpassword.setError("");
                        rpassword.requestFocus();
                        Utils.alertError(thisActivity, "Password & Repeat Password are not equls", false);
                    } else {
                        // Reached only when the code is verified and every check above has passed.
                        register();
                    }
                }
            }
        });

        passwordshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps between masked and plain text on both password fields together,
                // so they always match.
                if(passwordVal){
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    rpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVal = false;
                }else{
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    rpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVal = true;
                }
            }
        });
    }


    public void setdata() {
        name.setText("Developer Android");
        dob.setText("20-08-2018");
        mobile.setText("5550001234");
        password.setText("12345");
        rpassword.setText("12345");
    }

    /**
     * Sends a getConbyCode request with the typed code in req_data. The reply is handled in the
     * listener below.
     */
    private void setCodeVerified() {
        JSONObject request = new JSONObject();
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("code", code.getText().toString());

            request.put("req_type", "getConbyCode");
            request.put("req_data", requestData);

        } catch (JSONException e) {
            // If the request body cannot be built, nothing is sent and the form stays unverified.
            e.printStackTrace();
            return;
        }
        WebApiCompleteListener listener = new WebApiCompleteListener() {
            @Override
            public void onTaskComplete(JSONObject response) {
                try {
                    // On a true status, the reply's data name is shown as the country, and its id
                    // becomes countryID, which unlocks sign-up.
                    if (response.getBoolean("status")) {
                        JSONObject data = response.getJSONObject("data");
                        country.setText(data.getString("name"));
                        verified.setVisibility(View.VISIBLE);
                        countryID = data.getString("id");
                    } else {
                        // Clearing the code fires the text watcher, which also resets countryID
                        // and hides the tick. The server's message is then shown.
                        code.setText("");
                        country.setText("");
                        Utils.alertError(thisActivity, response.getString("message"), false);
                    }
                } catch (JSONException e) {
                    // A reply that is missing the expected keys is only printed, and the form
                    // state is left as it was.
                    e.printStackTrace();
                }
            }
        };
        // Building the WebApi object is what sends the request. The listener gets the parsed JSON
        // reply.
        new WebApi(listener, thisActivity, request, true, false);
    }

    /**
     * Closes this screen, which returns to whatever activity started it.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Posts a register request holding every form field, the verified country id and a device
     * description. It is called only from the submit handler after validation.
     */
    public void register() {
        JSONObject request = new JSONObject();
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("name", name.getText().toString());
            requestData.put("dob", dob.getText().toString());
            requestData.put("school_name", schoolName.getText().toString());
            requestData.put("f_name", fatherName.getText().toString());
            requestData.put("m_name", motherName.getText().toString());
            requestData.put("f_occuption", fatherOccuption.getText().toString());
            requestData.put("m_occuption", motherOccuption.getText().toString());
            requestData.put("f_degn", fatherdesg.getText().toString());
            requestData.put("m_degn", motherdesg.getText().toString());

            requestData.put("password", password.getText().toString());
            requestData.put("mobile", mobile.getText().toString());
            requestData.put("code", code.getText().toString());
            // Sends the id returned by the code lookup, not the country name shown on screen.
            requestData.put("country", countryID);
            // Brand, device name and SDK level joined by spaces, for example "BRAND DEVICE 28".
            requestData.put("device", (Build.BRAND + " " + Build.DEVICE + " " + Build.VERSION.SDK_INT));

            request.put("req_type", "register");
            request.put("req_data", requestData);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        WebApiCompleteListener listener = new WebApiCompleteListener() {
            @Override
            public void onTaskComplete(JSONObject response) {
                try {
                    if (response.getBoolean("status")) {
                        JSONObject data = response.getJSONObject("data");
                        // Stores the returned user id, mobile, name, country and session id for
                        // later screens.
                        SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.userid, data.getString("userid"));
                        SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.mobile, data.getString("mobile"));
                        SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.name, data.getString("name"));
                        SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.country, data.getString("country"));
                        SharedpreferenceUtility.getInstance(thisActivity).putString(Constants.sessionid, data.getString("sessionid"));
                        // With this flag set, Splash sends later launches straight to HomePage.
                        SharedpreferenceUtility.getInstance(thisActivity).putBoolean(Constants.loginVal, true);

                        Intent intent = new Intent(thisActivity, HomePage.class);
                        // These flags clear the existing task, so Back from HomePage cannot return
                        // to the sign-up or earlier screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a false status, the server's message is shown and the user stays on
                        // the filled-in form.
                        Utils.alertError(thisActivity, response.getString("message"), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        new WebApi(listener, thisActivity, request, true, false);
    }


}
