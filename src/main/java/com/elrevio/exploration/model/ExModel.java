/*
 * Groups a string id with seven TextInputEditText views: one career name, three skills and three
 * reasons. Each setter stores the view reference as given, and each getter returns it, so the
 * model holds the widgets themselves rather than their text. All fields start null until set.
 */
package com.elrevio.exploration.model;

import android.support.design.widget.TextInputEditText;

public class ExModel {
    private String id;
    /**
     * The numbered fields are separate views rather than a list, so adding a fourth skill or
     * reason means adding a new field and its accessor pair.
     */
    private TextInputEditText careerName, skill1, skill2, skill3, reason1, reason2, reason3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TextInputEditText getCareerName() {
        return careerName;
    }

    public void setCareerName(TextInputEditText careerName) {
        this.careerName = careerName;
    }

    public TextInputEditText getSkill1() {
        return skill1;
    }

    public void setSkill1(TextInputEditText skill1) {
        this.skill1 = skill1;
    }

    public TextInputEditText getSkill2() {
        return skill2;
    }

    public void setSkill2(TextInputEditText skill2) {
        this.skill2 = skill2;
    }

    public TextInputEditText getSkill3() {
        return skill3;
    }

    public void setSkill3(TextInputEditText skill3) {
        this.skill3 = skill3;
    }

    public TextInputEditText getReason1() {
        return reason1;
    }

    public void setReason1(TextInputEditText reason1) {
        this.reason1 = reason1;
    }

    public TextInputEditText getReason2() {
        return reason2;
    }

    public void setReason2(TextInputEditText reason2) {
        this.reason2 = reason2;
    }

    public TextInputEditText getReason3() {
        return reason3;
    }

    public void setReason3(TextInputEditText reason3) {
        this.reason3 = reason3;
    }
}
