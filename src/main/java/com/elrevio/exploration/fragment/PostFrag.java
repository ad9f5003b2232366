/*
 * Shows the post-program career sheet, with one form row per entry of the "post" array in the
 * "data" argument plus a free-text field. If the local table holds a saved sheet for the user's
 * country whose prepost is "2", its text and rows are shown instead. setViews fills arrayList with
 * ExModel objects that keep each row's input views, and savePrePostProgram later reads those
 * views, validates them and sends one JSON request through WebApiOffLineMode. On a true status the
 * app returns to HomePage as a fresh task.
 */
package com.elrevio.exploration.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrevio.exploration.R;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.model.DBModel;
import com.elrevio.exploration.model.ExModel;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;
import com.elrevio.exploration.util.Utils;
import com.elrevio.exploration.util.WebApiOffLineMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFrag extends Fragment {


    LinearLayout addView;
    ArrayList<DBModel> arrLocal;
    SQLiteHelper sqLiteHelper;
    Typeface typefaceBold, typefaceNormal;
    Button submit, cancel;
    EditText edit1;


    /**
     * One entry per form row, in the order the rows were added to addView; savePrePostProgram
     * validates and sends them in that same order.
     */
    private ArrayList<ExModel> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_frag, container, false);


        addView = view.findViewById(R.id.addView);
        sqLiteHelper = new SQLiteHelper(getActivity());


        edit1 = view.findViewById(R.id.edit1);
        submit = view.findViewById(R.id.submit);
        cancel = view.findViewById(R.id.cancel);

        // The free-text field is checked before any career row, so if it is blank the save stops
        // before row validation starts.
        submit.setOnClickListener(view1 -> {
            if (edit1.getText().toString().isEmpty()) {
                edit1.setError("Can't be blank!");
                edit1.requestFocus();
            } else {
                savePrePostProgram();
            }
        });
        // Cancel closes the host activity without saving.
        cancel.setOnClickListener(view12 -> getActivity().finish());

        setViews();

        return view;
    }

    void setViews() {
        try {
            String country = SharedpreferenceUtility.getInstance(getActivity()).getString(Constants.country);
            JSONObject responce = new JSONObject(getArguments().getString("data"));
            JSONArray array = responce.getJSONArray("post");

            // The server text goes in first, so a matching saved sheet further down can overwrite
            // it.
            edit1.setText(responce.getString("postInput"));

            // A sheet saved offline for this country replaces the server data
            String dbRequestType = "saveCareerExplorationSheet" + country;
            // The first stored post sheet for this country is used.
            arrLocal = sqLiteHelper.getAllRow();
            if (arrLocal.size() > 0) {
                for (int i = 0; i < arrLocal.size(); i++) {
                    DBModel dbModel = arrLocal.get(i);
                    // Pre and post sheets share this request type; only the prepost value tells
                    // them apart.
                    if (dbModel.getRequestType().equals(dbRequestType)) {
                        String req_data = dbModel.getRequestData();
                        JSONObject modelJsonObject = new JSONObject(req_data).getJSONObject("req_data");


                        // getString turns numbers into text, so a prepost stored as the number 2,
                        // as savePrePostProgram writes it, still equals "2".
                        if (modelJsonObject.getString("prepost").equals("2")) {
                            edit1.setText(modelJsonObject.getString("text1"));
                            // The saved rows take the place of the server rows, so the forms below
                            // show the stored values.
                            array = modelJsonObject.getJSONArray("data");
                            break;
                        }
                    }
                }
            }


            // Builds one form per element. If an element lacks any key read below, the lookup
            // throws, the catch ends the loop, and rows already added stay on screen.
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.getJSONObject(i);
                View child = getLayoutInflater().inflate(R.layout.careerexplo_listform, null);

                TextInputLayout textInputLayout = child.findViewById(R.id.textInputLayout);

                TextInputEditText careerName = child.findViewById(R.id.careerName);
                TextInputEditText skill1 = child.findViewById(R.id.skill1);
                TextInputEditText skill2 = child.findViewById(R.id.skill2);
                TextInputEditText skill3 = child.findViewById(R.id.skill3);
                TextInputEditText reason1 = child.findViewById(R.id.reason1);
                TextInputEditText reason2 = child.findViewById(R.id.reason2);
                TextInputEditText reason3 = child.findViewById(R.id.reason3);


                // Numbering starts at 1, e.g. index 0 gets the hint "Career 1".
                textInputLayout.setHint("Career " + (i + 1));

                careerName.setText(temp.getString("careerName"));
                skill1.setText(temp.getString("skill1"));
                skill2.setText(temp.getString("skill2"));
                skill3.setText(temp.getString("skill3"));
                reason1.setText(temp.getString("reason1"));
                reason2.setText(temp.getString("reason2"));
                reason3.setText(temp.getString("reason3"));


                // The model keeps the input views, not their text, so savePrePostProgram reads
                // whatever the user has typed by then; the id is carried through unchanged.
                ExModel model = new ExModel();
                model.setId(temp.getString("id"));
                model.setCareerName(careerName);
                model.setSkill1(skill1);
                model.setSkill2(skill2);
                model.setSkill3(skill3);
                model.setReason1(reason1);
                model.setReason2(reason2);
                model.setReason3(reason3);

                arrayList.add(model);
                addView.addView(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePrePostProgram() {
        String dbRequestType = "";
        String country = SharedpreferenceUtility.getInstance(getActivity()).getString(Constants.country);
        JSONObject mainJsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < arrayList.size(); i++) {
                ExModel model = arrayList.get(i);
                // Rows are checked in order and the first failure returns at once. For example, if
                // row 2 lacks a name, nothing is built or sent and focus moves to that field.
                if (model.getCareerName().getText().toString().isEmpty()) {
                    model.getCareerName().setError("Can't be blank!");
                    model.getCareerName().requestFocus();
                    return;
                } else {
                    // A row passes when at least one of its three skills is filled; the reasons
                    // are optional.
                    if (model.getSkill1().getText().toString().isEmpty() && model.getSkill2().getText().toString().isEmpty() && model.getSkill3().getText().toString().isEmpty()) {
                        Utils.alertError(getActivity(), "Atleat 1 '" + model.getCareerName().getText() + "' Filled from Skill1, Skill2, Skill3", false);
                        return;
                    } else {

                        JSONObject temp = new JSONObject();
                        temp.put("id", model.getId());
                        temp.put("careerName", model.getCareerName().getText().toString());
                        temp.put("skill1", model.getSkill1().getText().toString());
                        temp.put("skill2", model.getSkill2().getText().toString());
                        temp.put("skill3", model.getSkill3().getText().toString());
                        temp.put("reason1", model.getReason1().getText().toString());
                        temp.put("reason2", model.getReason2().getText().toString());
                        temp.put("reason3", model.getReason3().getText().toString());
                        array.put(temp);
                    }

                }
            }

            JSONObject childJsonObject = new JSONObject();

            childJsonObject.put("userid", SharedpreferenceUtility.getInstance(getActivity()).getString(Constants.userid));
            childJsonObject.put("country", country);
            childJsonObject.put("text1", edit1.getText().toString());
            // Sent as the number 2 to mark the post sheet; PreFrag sends 1 under the same request
            // type.
            childJsonObject.put("prepost", 2);
            childJsonObject.put("data", array);


            mainJsonObject.put("req_type", "savePrePostProgram");
            mainJsonObject.put("req_data", childJsonObject);

            // The same string setViews compares against the request types of stored rows.
            dbRequestType = "saveCareerExplorationSheet" + country;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback gets the JSON response. Its message is toasted in every case, and a false
        // status also shows it in an error dialog.
        new WebApiOffLineMode(response -> {
            try {
                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                if (response.getBoolean("status")) {
                    Intent i = new Intent(getActivity(), HomePage.class);
                    // These flags make HomePage the only activity left in a new task, so Back
                    // cannot return to this sheet.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Utils.alertError(getActivity(), response.getString("message"), false);
                }
            } catch (Exception e) {
            }
        }, getActivity(), dbRequestType, mainJsonObject);
    }

}
