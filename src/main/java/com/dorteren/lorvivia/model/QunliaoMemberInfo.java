/*
 * Describes one member: user id, name, a master flag, mobile number, description, file path and
 * name, and a type number, each behind a getter and a setter.
 */
package com.dorteren.lorvivia.model;

public class QunliaoMemberInfo {
    /**
     * An int, unlike the String iUserID in ProfessionalList and TeacherFCInfo.
     */
    private int iUserID;
    private String cUserChiName;
    /**
     * A primitive boolean, so it reads false when unset and can never be null. Its getter is
     * isbIsMaster, not getbIsMaster.
     */
    private boolean bIsMaster;
    private String cMobileNO;
    private String cDescription;
    private String cFilePath;
    private String cFileName;
    /**
     * An int with no range checks. When unset it reads 0.
     */
    private int iType;

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }


    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public String getcUserChiName() {
        return cUserChiName;
    }

    public void setcUserChiName(String cUserChiName) {
        this.cUserChiName = cUserChiName;
    }

    public boolean isbIsMaster() {
        return bIsMaster;
    }

    public void setbIsMaster(boolean bIsMaster) {
        this.bIsMaster = bIsMaster;
    }

    public String getcMobileNO() {
        return cMobileNO;
    }

    public void setcMobileNO(String cMobileNO) {
        this.cMobileNO = cMobileNO;
    }

    public String getcDescription() {
        return cDescription;
    }

    public void setcDescription(String cDescription) {
        this.cDescription = cDescription;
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
