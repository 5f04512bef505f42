/*
 * Describes one row: an id, a student name, phone text, creation date text, a file path and name,
 * and a type number, each behind plain accessors.
 */
package com.dorteren.lorvivia.model;

public class StudentShenpiInfo {
    private int iID;
    private String cStudentName;
    /**
     * Kept as a String, so leading zeros or symbols in the number stay as sent.
     */
    private String cTelNo;
    private String dCreationDt;
    private String cFilePath;
    private String cFileName;
    /**
     * An int with no checks on its range. When unset it reads 0, the same default as iID.
     */
    private int iType;

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public int getiID() {
        return iID;
    }

    public void setiID(int iID) {
        this.iID = iID;
    }

    public String getcStudentName() {
        return cStudentName;
    }

    public void setcStudentName(String cStudentName) {
        this.cStudentName = cStudentName;
    }

    public String getcTelNo() {
        return cTelNo;
    }

    public void setcTelNo(String cTelNo) {
        this.cTelNo = cTelNo;
    }

    public String getdCreationDt() {
        return dCreationDt;
    }

    public void setdCreationDt(String dCreationDt) {
        this.dCreationDt = dCreationDt;
    }

    public String getcFilePath() {
        return cFilePath;
    }

    public void setcFilePath(String cFilePath) {
        this.cFilePath = cFilePath;
    }

    public String getcFileName() {
        return cFileName;
    }

    public void setcFileName(String cFileName) {
        this.cFileName = cFileName;
    }
}
