/*
 * Describes one student entry through plain getters and setters. It holds student, org and class
 * ids with their names, a group id string, a master id, and a file path and name.
 */
package com.dorteren.lorvivia.model;

/**
 * cStudentName and cOrgName are absent from the sample below, and such fields stay null when they
 * are not sent.
 */
public class StudentList {
	/*"iStudentID":1,
	"iOrgID":70,
	"iClassID":364,"cClassName":"一（1）班",
	"cEasymobGroupID":"994958707269454136",

	"iMasterID": 1,
	"cFilePath":"EDUCATION/1/家校管家/头像/头像.png",
	"cFileName":"头像.png"*/

    private int iStudentID;
    private String cStudentName;
    private int iOrgID;
    private String cOrgName;
    private int iClassID;
    private String cClassName;
    /**
     * Kept as a String. The sample's 18-digit value is far beyond the int range, and holding it as
     * text keeps every digit exact.
     */
    private String cEasymobGroupID;
    /**
     * An int that reads 0 when unset, as does every other int field in this class.
     */
    private int iMasterID;
	/**
	 * In the sample this is a relative path that ends in the same file name given in cFileName, so
	 * the two repeat that name.
	 */
	private String cFilePath;
	private String cFileName;

    public int getiStudentID() {
        return iStudentID;
    }

    public void setiStudentID(int iStudentID) {
        this.iStudentID = iStudentID;
    }

    public String getcStudentName() {
        return cStudentName;
    }

    public void setcStudentName(String cStudentName) {
        this.cStudentName = cStudentName;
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

    public String getcEasymobGroupID() {
        return cEasymobGroupID;
    }

    public void setcEasymobGroupID(String cEasymobGroupID) {
        this.cEasymobGroupID = cEasymobGroupID;
    }

    public int getiMasterID() {
        return iMasterID;
    }

    public void setiMasterID(int iMasterID) {
        this.iMasterID = iMasterID;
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
