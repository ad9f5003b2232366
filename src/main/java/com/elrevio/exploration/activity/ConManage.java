/*
 * Lists the countries stored in the cached home data and lets the user join another one by typing
 * a 6-character code into a PinView. In onCreate, setdata parses the cached JSON once and inflates
 * one numbered row per country, marking disabled ones and the user's current one. Typing the sixth
 * character calls addContrybyCode, which posts the code and user id through WebApi. On a true
 * status it restarts HomePage on a cleared task; otherwise it clears the field and shows the
 * server message.
 */
package com.elrevio.exploration.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.pinview.PinView;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApi;
import com.elrevio.exploration.util.WebApiCompleteListener;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConManage extends AppCompatActivity {

    Activity thisActivity = this;
    PinView code;
    LinearLayout addview;

    public void back(View view) {
        finish();
    }

    public void profile(View view) {
        startActivity(new Intent(thisActivity, ProFileUpdate.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conmange);
        Answers.getInstance().logContentView(new ContentViewEvent().putCustomAttribute("Screen~Name", "Country Manage"));
        code = (PinView) findViewById(R.id.code);
        addview = (LinearLayout) findViewById(R.id.addview);
        // Only onTextChanged acts; the other two callbacks are empty.
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // submit as soon as the full 6-character code is entered
                if (code.getText().toString().length() == 6) {
                    // Clearing the field after a failure fires this callback again with length 0,
                    // so that does not resubmit.
                    addContrybyCode();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setdata();
    }

    private void setdata() {
        try {
            // Expects the cached string to hold a userdata object with a country id and a
            // countries array whose entries have name, code, disabled and id; a missing key or an
            // unparsable string throws JSONException.
            JSONObject homedata = new JSONObject(SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.getHomeBulk));
            homedata = homedata.getJSONObject("userdata");
            JSONArray countries = homedata.getJSONArray("countries");
            // Rows are added one at a time, so an exception part-way keeps the rows already added
            // and drops the rest.
            for (int i = 0; i < countries.length(); i++) {
                View row = thisActivity.getLayoutInflater().inflate(R.layout.countrylist, null);
                TextView no = (TextView) row.findViewById(R.id.no);
                TextView name = (TextView) row.findViewById(R.id.name);
                // Inside the loop, this local TextView shadows the PinView field of the same name.
                TextView code = (TextView) row.findViewById(R.id.code);
                // Rows are numbered from 1; for example, the third country shows "3".
                no.setText("" + (i + 1));
                name.setText(countries.getJSONObject(i).getString("name"));
                code.setText(countries.getJSONObject(i).getString("code"));
                // A disabled entry shows "Disabled" in red in place of its code.
                if (countries.getJSONObject(i).getInt("disabled") == 1) {
                    code.setText("Disabled");
                    code.setTextColor(getResources().getColor(R.color.red));
                }
                // highlight the user's current country
                if (homedata.getInt("country") == countries.getJSONObject(i).getInt("id")) {
                    name.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                addview.addView(row);
            }
        } catch (JSONException e) {
            // Parse errors are only printed, and the list then stays empty or partial.
            e.printStackTrace();
        }


    }

    public void addContrybyCode() {
        JSONObject request = new JSONObject();
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("code", code.getText().toString());
            // The user id is read from shared preferences when the request is built.
            requestData.put("userid", SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.userid));
            request.put("req_type", "addContrybyCode");
            request.put("req_data", requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            // Nothing is sent if the request cannot be built.
            return;
        }
        new WebApi(new WebApiCompleteListener() {
            @Override
            public void onTaskComplete(JSONObject response) {
                try {

                    // The server message is shown as a toast in both outcomes; a missing "message"
                    // or "status" key throws, and the exception is only printed.
                    Toast.makeText(thisActivity, response.getString("message"), Toast.LENGTH_LONG).show();
                    if (response.getBoolean("status")) {
                        Intent intent = new Intent(thisActivity, HomePage.class);
                        // These flags clear the existing task so HomePage starts fresh with no
                        // screens behind it, and finish then closes this screen as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Emptying the PinView lets the user type a new code, and the error dialog
                        // repeats the server message.
                        code.setText("");
                        Utils.alertError(thisActivity, response.getString("message"), false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, thisActivity, request, true, false);
    }

}
