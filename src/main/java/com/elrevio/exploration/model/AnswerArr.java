/*
 * Carries the views of one question as a bean. The setters are independent, so any of the answer
 * field, rating bar, checkboxes or radio group may be set while unset ones keep their defaults.
 * subAnswer_ holds further AnswerArr objects, so questions can form a tree.
 */
package com.elrevio.exploration.model;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import java.util.ArrayList;

/**
 * One form question with the view that holds its answer; id, name, mandatory, ansid and the
 * answer's EditText come from AnsModel.
 */
public class AnswerArr extends AnsModel {
    int rid, type;
    RatingBar ratingBar;
    ArrayList<CheckBox> checkBoxA_;
    RadioGroup radioGroup;
    ArrayList<AnswerArr> subAnswer_;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads and writes the inherited ansid field under a camel-case name.
     */
    public String getAnsId() {
        return ansid;
    }

    public void setAnsId(String ansId) {
        ansid = ansId;
    }

    public EditText getAnswer() {
        return ans;
    }

    public void setAnswer(EditText answer) {
        ans = answer;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public void setRatingBar(RatingBar ratingBar) {
        this.ratingBar = ratingBar;
    }

    public ArrayList<CheckBox> getCheckBoxA_() {
        return checkBoxA_;
    }

    public void setCheckBoxA_(ArrayList<CheckBox> checkBoxA_) {
        this.checkBoxA_ = checkBoxA_;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public void setRadioGroup(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    /**
     * Returns the list itself, so callers that add to it change this question's children.
     */
    public ArrayList<AnswerArr> getSubAnswer_() {
        return subAnswer_;
    }

    public void setSubAnswer_(ArrayList<AnswerArr> subAnswer_) {
        this.subAnswer_ = subAnswer_;
    }
}
