/*
 * Lets a signed-in user edit their profile. onCreate binds the form views and listeners, then
 * setdata fills the fields and the country spinner from the cached JSON stored in shared
 * preferences under Constants.getHomeBulk. Countries are kept in cArr in the same order as the
 * spinner's names, so a spinner position indexes straight into cArr. The submit button runs checks
 * that stop at the first failing field, and only when all pass does updateProfile post an
 * updateProfile request through WebApi. A successful reply restarts HomePage in a fresh task,
 * while a failure shows the server's message.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elrevio.exploration.R;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApi;
import com.elrevio.exploration.util.WebApiCompleteListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProFileUpdate extends AppCompatActivity {

    /**
     * Closes the screen, and anything typed is discarded because nothing is sent until
     * updateProfile runs.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Lets anonymous listeners and the WebApi callback pass the activity as a Context, where a
     * bare this would mean the listener.
     */
    Activity thisActivity = this;
    EditText
            name,
            dob,
            schoolName,
            fatherName,
            motherName,
            fatherOccuption,
            motherOccuption,
            motherdesg,
            fatherdesg,
            mobile,
            password,
            rpassword;
    ImageView passwordshow;
    Button singup;
    Spinner conSpin;

    /**
     * True while both password fields show plain text; the eye icon flips it together with the
     * masking.
     */
    Boolean passwordVal = false;

    /**
     * Country entries in spinner order. setdata rebuilds it and updateProfile reads it by spinner
     * position, so it must stay aligned with the adapter built from getList.
     */
    ArrayList<ModelCountry> cArr = new ArrayList<ModelCountry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileupdate);
        // Reports a screen view to Answers each time onCreate runs, including recreation after a
        // configuration change.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute("Screen~Name", "Profile Details Screen"));
        name = (EditText) findViewById(R.id.name);
        dob = (EditText) findViewById(R.id.dob);
        schoolName = (EditText) findViewById(R.id.schoolName);
        fatherName = (EditText) findViewById(R.id.fatherName);
        motherName = (EditText) findViewById(R.id.motherName);
        fatherOccuption = (EditText) findViewById(R.id.fatherOccuption);
        motherOccuption = (EditText) findViewById(R.id.motherOccuption);
        motherdesg = (EditText) findViewById(R.id.motherdesg);
        fatherdesg = (EditText) findViewById(R.id.fatherdesg);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        rpassword = (EditText) findViewById(R.id.rpassword);
        passwordshow = (ImageView) findViewById(R.id.passwordshow);
        singup = (Button) findViewById(R.id.singup);
        conSpin = (Spinner) findViewById(R.id.conSpin);


        // Opens a date picker preset to today, and the chosen date overwrites the field.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                DatePickerDialog datePickerDialog = new DatePickerDialog(thisActivity, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so March arrives as 2 and is passed to
                        // Constants.getDD as 3; year, month and day are joined with hyphens.
                        dob.setText(year + "-" + Constants.getDD(monthOfYear + 1) + "-" + Constants.getDD(dayOfMonth));
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // Checks run in order and stop at the first failure, which gets an inline error and focus;
        // occupation and designation fields are not checked. For example, a 9-digit mobile is
        // rejected even when every later field is valid.
        singup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (name.getText().toString().isEmpty()) {
                    name.setError("Name can't be blank OR invlid!");
                    name.requestFocus();
                } else if (dob.getText().toString().isEmpty()) {
                    dob.setError("DOB can't be blank OR invlid!");
                    dob.requestFocus();
                } else if (schoolName.getText().toString().isEmpty()) {
                    schoolName.setError("School Name can't be blank OR invlid!");
                    schoolName.requestFocus();
                } else if (fatherName.getText().toString().isEmpty()) {
                    fatherName.setError("Father Name can't be blank OR invlid!");
                    fatherName.requestFocus();
                } else if (motherName.getText().toString().isEmpty()) {
                    motherName.setError("Mother Name can't be blank OR invlid!");
                    motherName.requestFocus();
                } else if (mobile.getText().toString().length() < 10) {
                    mobile.setError("Mobile can't be blank OR invlid!");
                    mobile.requestFocus();
                } else if (password.getText().toString().length() < 5) {
                    password.setError("Password can't be blank or minimum 5 character!");
                    password.requestFocus();
                } else if (rpassword.getText().toString().length() < 5) {
                    rpassword.setError("Password can't be blank or minimum 5 character!");
                    rpassword.requestFocus();
                } else if (!(password.getText().toString().equals(rpassword.getText().toString()))) {
                    password.setError("");
                    rpassword.setError("");
                    rpassword.requestFocus();
                    Utils.alertError(thisActivity, "Password & Repeat Password are not equls", false);
                } else if (conSpin.getSelectedItemPosition() < 0) {
                    Utils.alertError(thisActivity, "Please select your country!", false);
                } else {
                    updateProfile();
                }
            }
        });
        passwordshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVal) {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    rpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVal = false;
                } else {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    rpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVal = true;
                }
            }
        });
        // Runs after the listeners are attached, so the form still responds even if the cached
        // data fails to parse.
        setdata();
    }


    private void setdata() {
        JSONObject res = null;
        try {
            // Takes the userdata object from the cached reply. A missing key below throws
            // JSONException, which stops filling at that field and leaves later fields and the
            // spinner unset.
            res = new JSONObject(SharedpreferenceUtility.getInstance(thisActivity).
                    getString(Constants.getHomeBulk)).getJSONObject("userdata");
            name.setText(res.getString("name"));
            dob.setText(res.getString("dob"));
            schoolName.setText(res.getString("school_name"));
            fatherName.setText(res.getString("f_name"));
            motherName.setText(res.getString("m_name"));
            fatherOccuption.setText(res.getString("f_occuption"));
            motherOccuption.setText(res.getString("m_occuption"));
            motherdesg.setText(res.getString("m_degn"));
            fatherdesg.setText(res.getString("f_degn"));
            mobile.setText(res.getString("mobile"));
            // the cached reply holds no password (HomePage drops it), so both fields start empty
            password.setText(res.optString("password"));
            rpassword.setText(res.optString("password"));
            cArr = new ArrayList<ModelCountry>();
            JSONArray cdArr = res.getJSONArray("countries");
            // Index to preselect. It stays 0, the first country, when no entry's id equals the
            // user's country, and if several match the last one wins.
            int cSin = 0;
            for (int i = 0; i < cdArr.length(); i++) {
                ModelCountry mc = new ModelCountry();
                // user_country_id goes into id and the entry's id goes into country; updateProfile
                // sends the latter.
                mc.setId(cdArr.getJSONObject(i).getInt("user_country_id"));
                mc.setDisabled(cdArr.getJSONObject(i).getInt("disabled"));
                mc.setName(cdArr.getJSONObject(i).getString("name"));
                mc.setCountry(cdArr.getJSONObject(i).getInt("id"));
                cArr.add(mc);
                if (res.getInt("country") == cdArr.getJSONObject(i).getInt("id")) {
                    cSin = i;
                }
            }
            // Names come from getList in cArr order, which keeps spinner position i pointing at
            // cArr.get(i).
            ArrayAdapter<String> dataAdapter2 =
                    new ArrayAdapter<String>(thisActivity, R.layout.spinlay2, getList());
            dataAdapter2.setDropDownViewResource(R.layout.spinlay);
            conSpin.setAdapter(dataAdapter2);
            conSpin.setSelection(cSin);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps cArr to its names in the same order; an empty cArr gives an empty list.
     */
    private ArrayList<String> getList() {
        ArrayList<String> cArr1 = new ArrayList<>();
        for (int i = 0; i < cArr.size(); i++) {
            cArr1.add(cArr.get(i).getName());
        }
        return cArr1;
    }

    private void setcolor(int color) {
        name.setTextColor(getResources().getColor(color));
        dob.setTextColor(getResources().getColor(color));
        schoolName.setTextColor(getResources().getColor(color));
        fatherName.setTextColor(getResources().getColor(color));
        motherName.setTextColor(getResources().getColor(color));
        fatherOccuption.setTextColor(getResources().getColor(color));

        password.setTextColor(getResources().getColor(color));
        rpassword.setTextColor(getResources().getColor(color));
    }

    /**
     * Builds a {req_type, req_data} envelope from the form fields, the stored userid and a device
     * string, then sends it through WebApi. A JSONException while building returns before any
     * request is made.
     */
    public void updateProfile() {
        JSONObject resObj = new JSONObject(), postObj = new JSONObject();
        try {
            postObj.put("name", name.getText().toString());
            postObj.put("dob", dob.getText().toString());
            postObj.put("school_name", schoolName.getText().toString());
            postObj.put("f_name", fatherName.getText().toString());
            postObj.put("m_name", motherName.getText().toString());
            postObj.put("f_occuption", fatherOccuption.getText().toString());
            postObj.put("m_occuption", motherOccuption.getText().toString());
            postObj.put("f_degn", fatherdesg.getText().toString());
            postObj.put("m_degn", motherdesg.getText().toString());
            postObj.put("password", password.getText().toString());
            postObj.put("mobile", mobile.getText().toString());
            // Sends the selected entry's id value rather than its user_country_id. The position is
            // valid here because the submit handler rejects -1.
            postObj.put("country", cArr.get(conSpin.getSelectedItemPosition()).getCountry());
            postObj.put("userid", SharedpreferenceUtility.getInstance(thisActivity).
                    getString(Constants.userid));
            // Brand, device name and numeric SDK level, separated by single spaces.
            postObj.put("device", Build.BRAND + " " + Build.DEVICE + " " + android.os.Build.VERSION.SDK_INT);
            resObj.put("req_type", "updateProfile");
            resObj.put("req_data", postObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        new WebApi(new WebApiCompleteListener() {
            @Override
            public void onTaskComplete(JSONObject obj) {
                try {
                    // The task-clearing flags empty the back stack, so HomePage starts fresh and
                    // back won't return here. A reply without status or message is only logged.
                    if (obj.getBoolean("status")) {
                        Intent intent = new Intent(thisActivity, HomePage.class);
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

    /**
     * One country entry parsed in setdata; disabled is stored but not read on this screen.
     */
    private class ModelCountry {
        Integer country;
        Integer id, disabled;
        String name;

        public Integer getCountry() {
            return country;
        }

        public void setCountry(Integer country) {
            this.country = country;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getDisabled() {
            return disabled;
        }

        public void setDisabled(Integer disabled) {
            this.disabled = disabled;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
