/*
 * Holds one answer entry: two string ids, a name, a mandatory flag, the EditText that carries the
 * typed answer, and a list of nested AnsModel entries, so answers can form a tree. The accessors
 * only read or replace fields.
 */
package com.elrevio.exploration.model;

import android.widget.EditText;

import java.util.ArrayList;

public class AnsModel {
    String ansid, id, Name;
    Integer mandatory;
    EditText ans;
    /**
     * Holds the same list object passed to setSubAns, so later edits to that list show here; it
     * stays null until set.
     */
    ArrayList<AnsModel> subAns;

    public String getAnsid() {
        return ansid;
    }

    public void setAnsid(String ansid) {
        this.ansid = ansid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getMandatory() {
        return mandatory;
    }

    public void setMandatory(Integer mandatory) {
        this.mandatory = mandatory;
    }

    public EditText getAns() {
        return ans;
    }

    public void setAns(EditText ans) {
        this.ans = ans;
    }

    public ArrayList<AnsModel> getSubAns() {
        return subAns;
    }

    public void setSubAns(ArrayList<AnsModel> subAns) {
        this.subAns = subAns;
    }
}
