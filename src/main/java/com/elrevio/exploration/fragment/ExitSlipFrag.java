/*
 * Shows an exit-slip form built from the JSON passed in the "data" argument, and sends the answers
 * when the user submits. setResponse parses that JSON, loads the slip image and builds a request
 * key from country and career. It then looks that key up among the local SQLite rows, and
 * WonderSheetFrag.genrateForm adds the input views to addview, prefilled from any stored answer.
 * saveUpdateCareer validates the answers with checkForm, wraps them in a saveUpdateCareer request
 * and passes it to WebApiOffLineMode under the same key. A true status reopens HomePage on a
 * cleared task.
 */
package com.elrevio.exploration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.model.AnswerArr;
import com.elrevio.exploration.model.CheckModel;
import com.elrevio.exploration.model.DBModel;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.ImageLoading;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApiOffLineMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitSlipFrag extends Fragment {
    Typeface typefaceNormal, typefaceBold;
    LinearLayout addview;
    ImageView image;
    Button submit, cancel;
    Activity thisActivity;
    /**
     * Holds the answers returned by genrateForm and read by checkForm on submit, so it stays empty
     * until setResponse reaches the form-building step.
     */
    private ArrayList<AnswerArr> ansList = new ArrayList<>();
    /**
     * Key used both for the local row lookup and for the offline request; it is set in
     * setResponse.
     */
    String requestType = "";
    SQLiteHelper sqLiteHelper;
    ArrayList<DBModel> arrLocal;
    /**
     * Set in setResponse and sent again in the submit payload, so submit relies on a setResponse
     * that got past the career read.
     */
    String country = "", career = "";

    public ExitSlipFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exitslipfrag, container, false);
        thisActivity = getActivity();
        sqLiteHelper = new SQLiteHelper(thisActivity);
        image = (ImageView) v.findViewById(R.id.image);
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
        // Runs after addview and image are bound, since the form and picture are placed into them;
        // a missing "data" string makes the JSON parse fail inside setResponse's catch.
        setResponse(getArguments().getString("data"));
        return v;
    }

    private void setResponse(String msg) {
        try {
            // Starts from a fresh list on each call, so answers from an earlier call are not
            // carried over.
            ansList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(msg);
            career = jsonObject.getString("career");
            country = SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.country);
            ImageLoading.setImageview(getActivity(), jsonObject.getString("estslp_img"), image);
            jsonObject = jsonObject.getJSONObject("formdata");
            JSONArray jsonArray = jsonObject.getJSONArray("exitSlip");
            // For example, country "IN" and career "Nurse" give "saveUpdateCareerINNurse2"; the
            // trailing 2 matches the careertype sent on submit.
            requestType = "saveUpdateCareer" + country + career + "2";
            String existingData = null;
            arrLocal = sqLiteHelper.getAllRow();
            boolean isExist = false;
            // Takes the first row whose request type equals the key; with no match, existingData
            // stays null.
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
            // A null existing value builds an empty form, while a stored request string prefills
            // it.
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
        // A null result ends the submit with no message from this method; an invalid result shows
        // a generic alert instead.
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
            jsonObject.put("country", country);
            jsonObject.put("career", career);
            jsonObject.put("careertype", 2);
            jsonObject.put("data", checkModel.getJsonArray());
            // req_type names the server action without the country/career suffix; the suffixed key
            // goes to WebApiOffLineMode separately.
            finalObj.put("req_type", "saveUpdateCareer");
            finalObj.put("req_data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response's message is toasted first; status true opens HomePage and closes this
        // activity, false repeats the message as an alert. Exceptions inside the callback are
        // ignored.
        new WebApiOffLineMode(response -> {
            try {
                Toast.makeText(thisActivity, response.getString("message"), Toast.LENGTH_LONG).show();
                if (response.getBoolean("status")) {
                    Intent i = new Intent(thisActivity, HomePage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Utils.alertError(thisActivity, response.getString("message"), false);
                }
            } catch (Exception e) {
            }
        }, thisActivity, requestType, finalObj);
    }
}
