/*
 * Shows a feedback form and submits it, following the same load, prefill and submit path as the
 * exit-slip screen. The "typeVal" argument chooses which array in the "data" JSON becomes the
 * form, and "type" alone forms the local storage key. On a true response status it shows a dialog
 * that cannot be cancelled and asks the user to rate their experience. Both dialog buttons open
 * HomePage on a cleared task and close this activity. "Click Here" also opens a review page
 * through an ACTION_VIEW intent.
 */
package com.elrevio.exploration.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.model.AnswerArr;
import com.elrevio.exploration.model.CheckModel;
import com.elrevio.exploration.model.DBModel;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApiOffLineMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFrag extends Fragment {
    Typeface typefaceNormal, typefaceBold;
    LinearLayout addview;
    Button submit, cancel;
    Activity thisActivity;
    private ArrayList<AnswerArr> ansList = new ArrayList<>();
    /**
     * type is both the key suffix and a payload field; requestType is derived from it in
     * setResponse.
     */
    String requestType = "", type = "";
    SQLiteHelper sqLiteHelper;
    ArrayList<DBModel> arrLocal;

    public FeedbackFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedback_frag, container, false);
        thisActivity = getActivity();
        sqLiteHelper = new SQLiteHelper(thisActivity);
        typefaceBold = ResourcesCompat.getFont(thisActivity, R.font.bold);
        typefaceNormal = ResourcesCompat.getFont(thisActivity, R.font.normal);
        submit = (Button) v.findViewById(R.id.submit);
        cancel = (Button) v.findViewById(R.id.cancel);
        addview = (LinearLayout) v.findViewById(R.id.addview);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUpdateCareer();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Must be read before setResponse, which builds requestType from it.
        type = getArguments().getString("type");
        setResponse(getArguments().getString("data"));
        return v;
    }

    private void setResponse(String msg) {
        try {
            ansList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(msg);
            // typeVal is the key of the array to render, e.g. "q1" reads the array stored under
            // "q1"; a missing key throws and leaves the form empty.
            JSONArray jsonArray = jsonObject.getJSONArray(getArguments().getString("typeVal"));
            // Key for the local store and the offline request, e.g. type "1" gives
            // "saveUpdateFeedback1"; typeVal is not part of it, so two forms with the same type
            // share one stored answer.
            requestType = "saveUpdateFeedback" + type;
            String existingData = null;
            arrLocal = sqLiteHelper.getAllRow();
            boolean isExist = false;
            // Uses the first stored row whose request type matches; with no match, existingData
            // stays null and the form starts blank.
            if (arrLocal.size() > 0) {
                for (int i = 0; i < arrLocal.size(); i++) {
                    DBModel obj = arrLocal.get(i);
                    if (obj.getRequestType().equals(requestType)) {
                        existingData = obj.getRequestData();
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                ansList.addAll(WonderSheetFrag.genrateForm(thisActivity, jsonArray, addview, null));
            } else {
                ansList.addAll(WonderSheetFrag.genrateForm(thisActivity, jsonArray, addview, existingData));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveUpdateCareer() {
        JSONObject finalObj = new JSONObject();
        CheckModel checkModel = WonderSheetFrag.checkForm(getActivity(), ansList);
        // A null check result stops the submit with no message here; an invalid one shows a
        // generic alert.
        if (checkModel == null) {
            return;
        }
        if (!checkModel.getValid()) {
            Utils.alertError(thisActivity, "Something went wrong?", false);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.userid));
            // Country is read from preferences at submit time rather than kept from setResponse.
            jsonObject.put("country", SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.country));
            jsonObject.put("type", type);
            // typeVal is sent in the payload even though requestType leaves it out.
            jsonObject.put("typeVal", getArguments().getString("typeVal"));
            jsonObject.put("data", checkModel.getJsonArray());
            finalObj.put("req_type", "saveUpdateFeedback");
            finalObj.put("req_data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response's message is toasted first; a true status leads to the rating dialog, and
        // false shows the message as an alert. Exceptions inside the callback are ignored.
        new WebApiOffLineMode(response -> {
            try {
                Toast.makeText(thisActivity, response.getString("message"), Toast.LENGTH_LONG).show();
                if (response.getBoolean("status")) {
                    // The HomePage intent is only built here and is started later from a dialog
                    // button, so navigation waits for the user's choice.
                    Intent i = new Intent(thisActivity, HomePage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Dialog dialog = new Dialog(thisActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    thisActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    dialog.setContentView(R.layout.yes_no_dialog);
                    // With cancelling turned off, back presses and outside touches cannot close
                    // the dialog, so one of the two buttons must be used.
                    dialog.setCancelable(false);
                    LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout);
                    ViewGroup.LayoutParams paramsw = layout.getLayoutParams();
                    int width = displaymetrics.widthPixels;
                    // Sets the width to 90% of the screen using integer math, e.g. 1080 px gives
                    // 1080 - 108 = 972 px.
                    width = width - (width * 10) / 100;
                    paramsw.width = width;
                    layout.setLayoutParams(paramsw);
                    TextView txt = (TextView) dialog.findViewById(R.id.msg);
                    Button ok = (Button) dialog.findViewById(R.id.yes);
                    ok.setText("Click Here");
                    Button cancel = (Button) dialog.findViewById(R.id.no);
                    cancel.setText("Cancel");
                    String name = SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.name);
                    // The name comes from preferences and is inserted as it is.
                    txt.setText("Hi " + name + ", thank you for your feedback!\n" +
                            " We would highly appreciate if you could rate your experience with us on Google!");
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order: close the dialog, start HomePage, finish this activity, then
                            // launch the review page with ACTION_VIEW.
                            dialog.dismiss();
                            startActivity(i);
                            getActivity().finish();
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://reviews.example/write-review")));
                        }
                    });
                    // Same as the other button but without the review page.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            startActivity(i);
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                } else {
                    // A false status shows the server message as an alert and keeps the form open
                    // for another try.
                    Utils.alertError(thisActivity, response.getString("message"), false);
                }
            } catch (Exception e) {
            }
        }, thisActivity, requestType, finalObj);
    }
}
