/*
 * Plain holder for one row of SQLiteHelper's table; only getAllRow fills id, from the
 * autoincrement column, and insertData writes just the type and data.
 */
package com.elrevio.exploration.model;

/**
 * One stored offline request: its type and the full JSON envelope.
 */
public class DBModel {
    int id;
    String requestType, requestData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }
}
