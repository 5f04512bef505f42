/*
 * Holds one record: its id, the org and class ids with their names, a title, and a creation date
 * kept as text.
 */
package com.dorteren.lorvivia.model;

public class PushInfo {

    /**
     * The int ids start at 0 until set, so a 0 here may mean the value was never filled.
     */
    private int iID;
    private int iOrgID;
    private String cOrgName;
    private int iClassID;
    private String cClassName;
    private String cTitle;

    public int getiID() {
        return iID;
    }

    public void setiID(int iID) {
        this.iID = iID;
    }

    public int getiOrgID() {
        return iOrgID;
    }

    public void setiOrgID(int iOrgID) {
        this.iOrgID = iOrgID;
    }

    public String getcOrgName() {
        return cOrgName;
    }

    public void setcOrgName(String cOrgName) {
        this.cOrgName = cOrgName;
    }

    public int getiClassID() {
        return iClassID;
    }

    public void setiClassID(int iClassID) {
        this.iClassID = iClassID;
    }

    public String getcClassName() {
        return cClassName;
    }

    public void setcClassName(String cClassName) {
        this.cClassName = cClassName;
    }

    public String getcTitle() {
        return cTitle;
    }

    public void setcTitle(String cTitle) {
        this.cTitle = cTitle;
    }

    public String getdCreationDt() {
        return dCreationDt;
    }

    public void setdCreationDt(String dCreationDt) {
        this.dCreationDt = dCreationDt;
    }

    /**
     * Kept as a String, so nothing parses or checks the date format. It is declared last, which
     * Java allows.
     */
    private String dCreationDt;
}
