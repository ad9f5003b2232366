/*
 * Builds a two-part questionnaire from a JSON string passed in the fragment arguments, prefills
 * each question from a locally stored request or from the answers inside that JSON, and submits
 * the answers. onCreateView wires the views and calls setResponse, which looks up a stored copy by
 * request key and hands each part to genrateForm. genrateForm inflates the rows and returns
 * AnswerArr entries that hold the input widgets. On submit, saveUpdateCareer runs checkForm over
 * those entries to validate and serialize them, then passes the request and the same key to
 * WebApiOffLineMode. The fields ansList, requestType, country and career are set in setResponse
 * and read on submit, so setResponse must run first.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the form; its fields carry state from building the form in setResponse to the submit
 * handler.
 */
public class WonderSheetFrag extends Fragment {

    Typeface typefaceNormal, typefaceBold;
    Activity thisActivity;
    ImageView image1, image2;
    LinearLayout addviewM1, addviewM2;
    Button submit, cancel;
    /**
     * Answer entries for both parts in on-screen order, first part then second; replaced in
     * setResponse and read by checkForm on submit. Headings have no entry here.
     */
    private ArrayList<AnswerArr> ansList = new ArrayList<>();
    /**
     * Every row read from the local database in setResponse, searched for a stored request whose
     * type equals requestType.
     */
    ArrayList<DBModel> arrLocal;
    /**
     * Set in setResponse: country comes from shared preferences and career from the form JSON.
     * Both are sent again in the submit request and form part of the lookup key.
     */
    String requestType = "", country = "", career = "";
    SQLiteHelper sqLiteHelper;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.wonder_sheet_form, container, false);
        // The host activity is kept in a field so that later callbacks, such as the submit
        // response handler, can use it.
        thisActivity = getActivity();
        sqLiteHelper = new SQLiteHelper(thisActivity);
        image1 = (ImageView) view.findViewById(R.id.image1);
        image2 = (ImageView) view.findViewById(R.id.image2);
        typefaceBold = ResourcesCompat.getFont(thisActivity, R.font.bold);
        typefaceNormal = ResourcesCompat.getFont(thisActivity, R.font.normal);
        submit = (Button) view.findViewById(R.id.submit);
        addviewM1 = (LinearLayout) view.findViewById(R.id.addview1);
        addviewM2 = (LinearLayout) view.findViewById(R.id.addview2);
        cancel = (Button) view.findViewById(R.id.cancel);
        // Cancel finishes the host activity without validating or saving anything.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUpdateCareer();

            }
        });

        // The arguments must hold a "data" string. setResponse parses it and fills addviewM1 and
        // addviewM2 before the view is returned.
        setResponse(getArguments().getString("data"));

        return view;
    }

    /**
     * Parses the form JSON, which needs career, wns_img1, wns_img2 and formdata with
     * wonderSheet_part1 and wonderSheet_part2. Any parse or lookup failure is caught and printed,
     * so the form may be left partly or wholly empty and ansList may be short.
     */
    private void setResponse(String str) {
        try {
            ansList = new ArrayList<>();
            JSONObject obj = new JSONObject(str);
            career = obj.getString("career");
            country = SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.country);
            ImageLoading.setImageview(getActivity(), obj.getString("wns_img1"), image1);
            ImageLoading.setImageview(getActivity(), obj.getString("wns_img2"), image2);
            JSONArray jsonArray1 = obj.getJSONObject("formdata").getJSONArray("wonderSheet_part1");
            JSONArray jsonArray2 = obj.getJSONObject("formdata").getJSONArray("wonderSheet_part2");

            // The key is built from the country, the career and the career type 1 (the same type
            // saveUpdateCareer sends). It is used both to find a saved local copy of this form and
            // as the request type for WebApiOffLineMode, so both uses must build it the same way.
            // Example: country "IN" and career "7" give "saveUpdateCareerIN71".
            requestType = "saveUpdateCareer" + country + career + "1";

            // The first stored row whose request type equals the key wins, and its request data is
            // used to prefill both parts.
            arrLocal = sqLiteHelper.getAllRow();
            boolean isOffline = false;
            String reqData = "";
            if (arrLocal.size() > 0) {
                for (int i = 0; i < arrLocal.size(); i++) {
                    DBModel dbModel = arrLocal.get(i);
                    if (dbModel.getRequestType().equals(requestType)) {
                        reqData = dbModel.getRequestData();
                        isOffline = true;
                        break;
                    }
                }
            }
            // isOffline chooses the prefill source. With a stored copy, both parts read their
            // answers from it. Otherwise null makes genrateForm use the answers embedded in the
            // form JSON.
            if (isOffline) {
                // Both parts receive the whole stored request. genrateForm looks answers up by
                // qid, so each part picks out only its own questions.
                ansList.addAll(genrateForm(thisActivity, jsonArray1, addviewM1, reqData));
                ansList.addAll(genrateForm(thisActivity, jsonArray2, addviewM2, reqData));
            } else {
                ansList.addAll(genrateForm(thisActivity, jsonArray1, addviewM1, null));
                ansList.addAll(genrateForm(thisActivity, jsonArray2, addviewM2, null));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates one row per question into addview, prefills it, and returns an AnswerArr per
     * non-heading question, holding the widget checkForm later reads. Type 1 is a text field, 6 a
     * heading, 5 a five-star rating, 2 check boxes, 3 a radio group and 4 a group of text
     * sub-questions. The stored data is parsed before the try, so a malformed stored request
     * throws JSONException to the caller. An error inside the loop is caught instead, ending the
     * loop and returning the entries completed so far.
     */
    public static ArrayList<AnswerArr> genrateForm(Activity activity,
                                                   JSONArray jsonArray,
                                                   LinearLayout addview,
                                                   String offLineData)
            throws JSONException {

        // This maps each qid to the answer object saved in a local request. The expected shape is
        // req_data.data[] with "qid", "answer" and, for type 4, "subAns", matching what
        // saveUpdateCareer builds through checkForm.
        HashMap<String, JSONObject> offlineDataList = new HashMap<>();
        if (offLineData != null) {
            JSONObject object = new JSONObject(offLineData);
            JSONArray offlineReqData = object.getJSONObject("req_data").getJSONArray("data");
            for (int i = 0; i < offlineReqData.length(); i++) {
                JSONObject offlineJsonObject = offlineReqData.getJSONObject(i);
                offlineDataList.put(offlineJsonObject.getString("qid"), offlineJsonObject);
            }

        }

        ArrayList<AnswerArr> ansList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every question starts from the same row layout; each type then shows the widget
                // it needs or adds its own option rows after it.
                View englishQueAns = activity.getLayoutInflater().inflate(R.layout.que_ans_list, null);
                TextView name = (TextView) englishQueAns.findViewById(R.id.name);
                EditText queAns = englishQueAns.findViewById(R.id.que_ans);
                RatingBar ratingBar = englishQueAns.findViewById(R.id.ratingBar);
                name.setText(Utils.getTextView(jsonObject.getString("name"), jsonObject.getInt("mandatory"), jsonObject.getInt("type")));
                JSONArray subQueAns = jsonObject.getJSONArray("subQueAns");
                AnswerArr answerArr = new AnswerArr();
                answerArr.setRid(jsonObject.getInt("r_id"));
                answerArr.setId(jsonObject.getString("qid"));
                answerArr.setType(jsonObject.getInt("type"));
                answerArr.setName(jsonObject.getString("name"));
                answerArr.setMandatory(jsonObject.getInt("mandatory"));
                // An ansid of "null" (JSONObject.getString turns a JSON null into that text) means
                // the server holds no answer, so the embedded answer is not copied into the
                // widget.
                String ansid = jsonObject.getString("ansid");
                answerArr.setAnsId(ansid);
                if (jsonObject.getInt("type") == 1) {
                    queAns.setVisibility(View.VISIBLE);
                    answerArr.setAnswer(queAns);
                    // In stored mode, an entry for this qid is looked up directly; if none exists,
                    // get returns null and the resulting exception ends the loop.
                    if (offLineData != null) {
                        queAns.setText(offlineDataList.get(jsonObject.getString("qid")).getString("answer"));
                    } else {
                        if (!ansid.equalsIgnoreCase("null")) {
                            String ansEnglish = jsonObject.getString("answer");
                            queAns.setText(ansEnglish);
                        }
                    }

                    addview.addView(englishQueAns);

                } else if (jsonObject.getInt("type") == 6) {
                    // A heading hides its text field and shows its label in bold; the entry built
                    // for it is dropped at the end of the loop.
                    queAns.setVisibility(View.GONE);
                    answerArr.setAnswer(queAns);
                    name.setTypeface(name.getTypeface(), Typeface.BOLD);
                    if (offLineData != null) {
                   // Type 6 headings are never sent (see the end of this loop), so saved data may
                   // have no entry for them. Hence the key check here.
                   if (offlineDataList.containsKey(jsonObject.getString("qid")))
                            queAns.setText(offlineDataList.get(jsonObject.getString("qid")).getString("answer"));
                    } else {
                        if (!ansid.equalsIgnoreCase("null")) {
                            String ansEnglish = jsonObject.getString("answer");
                            queAns.setText(ansEnglish);
                        }
                    }

                    addview.addView(englishQueAns);
                } else if (jsonObject.getInt("type") == 5) {
                    // Ratings use five stars, and the stored or embedded answer is parsed as a
                    // float, so "4.0" sets four stars.
                    ratingBar.setNumStars(5);
                    ratingBar.setVisibility(View.VISIBLE);

                    answerArr.setRatingBar(ratingBar);
                    if (offLineData != null) {
                        ratingBar.setRating(Float.valueOf(offlineDataList.get(jsonObject.getString("qid")).getString("answer")));
                    } else {
                        if (!ansid.equalsIgnoreCase("null")) {
                            String ansEnglish = jsonObject.getString("answer");
                            ratingBar.setRating(Float.valueOf(ansEnglish));
                        }
                    }
                    addview.addView(englishQueAns);
                } else if (jsonObject.getInt("type") == 2) {

                    // The label row is added before the option rows, so the options appear beneath
                    // their question.
                    addview.addView(englishQueAns);
                    ArrayList<CheckBox> checkBoxA_ = new ArrayList<>();
                    // The answer is a comma-separated list of option ids. Spaces are removed
                    // first, so "3, 7" gives "3" and "7", which matches the string checkForm
                    // builds from a list. In stored mode, the stored list replaces the embedded
                    // one.
                    String ans = jsonObject.getString("answer").replace(" ", "");
                    String[] splitAns = ans.split(",");
                    if (offLineData != null) {
                        String ansEnglish = offlineDataList.get(jsonObject.getString("qid")).getString("answer").replace(" ", "");
                        splitAns = ansEnglish.split(",");
                    }


                    for (int j = 0; j < subQueAns.length(); j++) {
                        JSONObject jsonObject1 = subQueAns.getJSONObject(j);
                        View lay = activity.getLayoutInflater().inflate(R.layout.checkboxlay, null);
                        CheckBox checkbox = lay.findViewById(R.id.checkBox);
                        checkbox.setText(jsonObject1.getString("name"));
                        // Each check box takes the option id as its view id, so checkForm can send
                        // getId() directly as the selected value.
                        checkbox.setId(jsonObject1.getInt("id"));
                        // An option is checked when any listed id equals it, ignoring case. An
                        // empty answer splits into one empty string, which matches no id, so
                        // nothing is checked.
                        for (int k = 0; k < splitAns.length; k++) {
                            if (splitAns[k].equalsIgnoreCase(jsonObject1.getString("id"))) {
                                checkbox.setChecked(true);
                            }
                        }
                        addview.addView(lay);
                        checkBoxA_.add(checkbox);
                    }
                    answerArr.setCheckBoxA_(checkBoxA_);

                } else if (jsonObject.getInt("type") == 3) {

                    addview.addView(englishQueAns);

                    // The radio group sits in its own inflated layout and is added after the label
                    // row; its entry keeps only the group.
                    View lay = activity.getLayoutInflater().inflate(R.layout.radiogrouplay, null);
                    RadioGroup radioGroup = lay.findViewById(R.id.radioGroup);
                    for (int j = 0; j < subQueAns.length(); j++) {
                        JSONObject jsonObject1 = subQueAns.getJSONObject(j);
                        View lay1 = activity.getLayoutInflater().inflate(R.layout.radiobuttonlay, null);
                        RadioButton radioButton = lay1.findViewById(R.id.radioButton);
                        radioButton.setText(jsonObject1.getString("name"));
                        // As with check boxes, the radio button id is the option id, so
                        // getCheckedRadioButtonId() returns it in checkForm.
                        radioButton.setId(jsonObject1.getInt("id"));
                        // Only the button whose id equals the answer is checked. For a type 3
                        // question, the stored answer is the checked id that checkForm wrote, or
                        // "" when none was chosen, which matches no option.
                        if (offLineData != null) {
                            if (offlineDataList.get(jsonObject.getString("qid")).getString("answer").equalsIgnoreCase(jsonObject1.getString("id"))) {
                                radioButton.setChecked(true);
                            }
                        } else {
                            if (jsonObject.getString("answer").equalsIgnoreCase(jsonObject1.getString("id"))) {
                                radioButton.setChecked(true);
                            }
                        }
                        radioGroup.addView(lay1);
                    }
                    answerArr.setRadioGroup(radioGroup);
                    addview.addView(lay);


                } else if (jsonObject.getInt("type") == 4) {
                    // Sub-questions get their own AnswerArr entries, held in the parent's
                    // sub-answer list rather than the returned list.
                    ArrayList<AnswerArr> arrayList = new ArrayList<>();
                    addview.addView(englishQueAns);
                    JSONArray jsonArray1 = new JSONArray();
                    HashMap<String, JSONObject> offlineSubAns = new HashMap<>();
                    // In stored mode, the question's stored object must carry a subAns array; its
                    // items are indexed by id so each sub-question below can find its text.
                    if (offLineData != null) {
                            // Saved sub-answers are keyed by sub-question id, matching the "id"
                            // that checkForm writes.
                            jsonArray1 = offlineDataList.get(jsonObject.getString("qid")).getJSONArray("subAns");
                        for (int k = 0; k < jsonArray1.length(); k++) {
                            offlineSubAns.put(jsonArray1.getJSONObject(k).getString("id"), jsonArray1.getJSONObject(k));
                        }
                    }

                    for (int j = 0; j < subQueAns.length(); j++) {

                        JSONObject jsonObject1 = subQueAns.getJSONObject(j);
                        View view = activity.getLayoutInflater().inflate(R.layout.sub_que_ans_list, null);
                        TextView name1 = (TextView) view.findViewById(R.id.name);
                        EditText queAns1 = view.findViewById(R.id.que_ans);
                        name1.setText(Utils.getTextView(jsonObject1.getString("name"), jsonObject1.getInt("mandatory")));
                        // Each sub-question row is added straight into the same container,
                        // directly after the parent label and earlier sub-rows.
                        addview.addView(view);
                        AnswerArr answerArr1 = new AnswerArr();
                        answerArr1.setId(jsonObject1.getString("id"));
                        answerArr1.setName(jsonObject1.getString("name"));
                        answerArr1.setMandatory(jsonObject1.getInt("mandatory"));
                        answerArr1.setAnswer(queAns1);
                        String ansid1 = jsonObject1.getString("ansid");
                        answerArr1.setAnsId(ansid1);
                        if (offLineData != null) {
                            if (offlineDataList != null) {
                                // Each sub-question is expected to have a stored sub-answer with
                                // its id; a missing one makes get return null, and the exception
                                // ends the loop.
                                queAns1.setText(offlineSubAns.get(jsonObject1.getString("id")).getString("answer"));
                            }
                        } else {
                            if (!ansid1.equalsIgnoreCase("null")) {
                                String ansEnglish = jsonObject1.getString("answer");
                                queAns1.setText(ansEnglish);
                            }
                        }
                        arrayList.add(answerArr1);
                    }
                    answerArr.setSubAnswer_(arrayList);

                }
                // The entry is added only after its views, so the returned order follows the
                // on-screen order, which checkForm keeps when it builds the array.
                if(jsonObject.getInt("type")!=6) {
                    ansList.add(answerArr);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ansList;
    }


    /**
     * Walks the entries in order, checks each against its mandatory flag and writes one JSON
     * object per entry with type, r_id, qid, name, answer and ansid, plus subAns for type 4. It
     * returns null at the first failed mandatory check, after marking the field or showing an
     * alert, and also on a JSONException. Because each completed pass puts exactly one object per
     * entry, the length comparison at the end holds whenever it is reached.
     */
    public static CheckModel checkForm(Activity act, ArrayList<AnswerArr> ansList) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < ansList.size(); i++) {

                JSONObject jsonObject = new JSONObject();
                AnswerArr answerArr = ansList.get(i);
                jsonObject.put("type", answerArr.getType());
                jsonObject.put("r_id", answerArr.getRid());
                jsonObject.put("qid", answerArr.getId());
                jsonObject.put("name", answerArr.getName());

                if (answerArr.getType() == 1) {
                    // An empty mandatory text field gets an inline error and focus, and checking
                    // stops there, so later fields are not checked.
                    if (answerArr.getMandatory() == 1 && answerArr.getAnswer().getText().toString().isEmpty()) {
                        answerArr.getAnswer().setError("Can't be blank!");
                        answerArr.getAnswer().requestFocus();
                        return null;
                    } else {
                        jsonObject.put("answer", answerArr.getAnswer().getText().toString());
                        jsonObject.put("ansid", answerArr.getAnsId());
                    }
                } else if (answerArr.getType() == 5) {
                    // A rating of 0 means no star was chosen. An unanswered optional rating is
                    // still sent, with answer 0.0.
                    if (answerArr.getMandatory() == 1 && answerArr.getRatingBar().getRating() == 0) {
                        Utils.alertError(act, answerArr.getName() + ", Can't be select Rating!", false);
                        return null;
                    } else if (!(answerArr.getRatingBar().getRating() == 0)) {
                        jsonObject.put("answer", answerArr.getRatingBar().getRating());
                        jsonObject.put("ansid", answerArr.getAnsId());
                    } else {
                        jsonObject.put("answer", answerArr.getRatingBar().getRating());
                        jsonObject.put("ansid", answerArr.getAnsId());
                    }
                } else if (answerArr.getType() == 2) {
                    ArrayList<CheckBox> arrayList = answerArr.getCheckBoxA_();
                    ArrayList<Integer> intArrayList = new ArrayList<Integer>();
                    for (int k = 0; k < arrayList.size(); k++) {
                        CheckBox checkBox = arrayList.get(k);
                        if (checkBox.isChecked()) {
                            intArrayList.add(checkBox.getId());
                        }
                    }
                    if (answerArr.getMandatory() == 1 && intArrayList.size() == 0) {
                        Utils.alertError(act, answerArr.getName() + ", Can't be Checked!", false);
                        return null;
                    } else {
                        // The checked ids become one string. For ids 3 and 7, toString gives "[3,
                        // 7]", and removing the brackets gives "3, 7". With none checked the
                        // result is "".
                        String Checked = intArrayList.toString().replace("[", "").replace("]", "").trim();
                        jsonObject.put("answer", Checked);
                        jsonObject.put("ansid", answerArr.getAnsId());
                    }

                } else if (answerArr.getType() == 3) {
                    RadioGroup radioGroup = answerArr.getRadioGroup();
                    // getCheckedRadioButtonId() returns -1 when nothing is checked. Otherwise it
                    // returns the option id set in genrateForm, which is sent as the answer. An
                    // unanswered optional group sends "".
                    if (answerArr.getMandatory() == 1 && radioGroup.getCheckedRadioButtonId() < 0) {
                        Utils.alertError(act, answerArr.getName() + ", Can't be Checked!", false);
                        return null;
                    } else if (radioGroup.getCheckedRadioButtonId() > 0) {
                        jsonObject.put("answer", radioGroup.getCheckedRadioButtonId());
                        jsonObject.put("ansid", answerArr.getAnsId());
                    } else {
                        jsonObject.put("answer", "");
                        jsonObject.put("ansid", answerArr.getAnsId());
                    }
                } else if (answerArr.getType() == 4) {
                    // Each sub-answer becomes an object with id, name, ansid and answer under
                    // subAns, the shape genrateForm reads back by id. The parent's own answer is
                    // left empty.
                    JSONArray jsonArray1 = new JSONArray();
                    for (int j = 0; j < answerArr.getSubAnswer_().size(); j++) {
                        AnswerArr answerArr1 = answerArr.getSubAnswer_().get(j);
                        JSONObject jsonObject1 = new JSONObject();

                        if (answerArr1.getMandatory() == 1 &&
                                answerArr1.getAnswer().getText().toString()
                                        .isEmpty()) {
                            answerArr1.getAnswer().setError("Can't be blank!");
                            answerArr1.getAnswer().requestFocus();
                            return null;
                        } else {
                            jsonObject1.put("id", answerArr1.getId());
                            jsonObject1.put("name", answerArr1.getName());
                            jsonObject1.put("ansid", answerArr1.getAnsId());
                            jsonObject1.put("answer", answerArr1.getAnswer().getText().toString());
                            jsonArray1.put(jsonObject1);
                        }

                    }
                    jsonObject.put("answer", "");
                    jsonObject.put("ansid", answerArr.getAnsId());
                    jsonObject.put("subAns", jsonArray1);
                }
                jsonArray.put(jsonObject);
            }

            // The CheckModel carries the validity flag and the answer array that saveUpdateCareer
            // puts under req_data.data.
            if (ansList.size() == jsonArray.length()) {
                return new CheckModel(true, jsonArray);
            } else {
                return new CheckModel(false, jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the request with req_type "saveUpdateCareer" and req_data holding user id, country,
     * career, career type 1 and the answer array. It passes the request to WebApiOffLineMode under
     * requestType, the same key setResponse searches the local store with. A null CheckModel means
     * checkForm has already shown what is missing, so it just returns.
     */
    private void saveUpdateCareer() {
        JSONObject jsonObject = new JSONObject();
        CheckModel checkModel = checkForm(getActivity(), ansList);
        if (checkModel == null) {
            return;
        } else if (!checkModel.getValid()) {
            Utils.alertError(thisActivity, "Something went wrong?", false);
            return;
        }
        // A JSONException here is only printed, and the request is still handed on with whatever
        // fields were set.
        try {
            JSONObject reqData = new JSONObject();
            reqData.put("userid", SharedpreferenceUtility.getInstance(thisActivity).getString(Constants.userid));
            reqData.put("country", country);
            reqData.put("career", career);
            reqData.put("careertype", 1);
            reqData.put("data", checkModel.getJsonArray());
            jsonObject.put("req_type", "saveUpdateCareer");
            jsonObject.put("req_data", reqData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback always shows the response message as a toast. On a true status it opens
        // HomePage and finishes this activity; otherwise it repeats the message in an alert.
        new WebApiOffLineMode(response -> {
            try {
                Toast.makeText(thisActivity, response.getString("message"), Toast.LENGTH_LONG).show();
                if (response.getBoolean("status")) {
                    Intent i = new Intent(thisActivity, HomePage.class);
                    // CLEAR_TOP removes any activities above an existing HomePage in the task, so
                    // the user returns to it instead of stacking a new copy on the form.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Utils.alertError(thisActivity, response.getString("message"), false);
                }
            } catch (Exception ex) {
            }
        }, thisActivity, requestType, jsonObject);
    }
}
