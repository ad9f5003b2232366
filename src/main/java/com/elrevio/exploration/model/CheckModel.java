/*
 * Pairs a Boolean validity result with a JSONArray; the constructor sets both, and the setters
 * replace either reference without copying.
 */
package com.elrevio.exploration.model;

import org.json.JSONArray;

public class CheckModel {
    /**
     * Boxed, so it can be null, and unboxing a null value in a condition throws.
     */
    private Boolean valid;
    private JSONArray jsonArray;

    public CheckModel(Boolean valid, JSONArray jsonArray) {
        this.valid = valid;
        this.jsonArray = jsonArray;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
