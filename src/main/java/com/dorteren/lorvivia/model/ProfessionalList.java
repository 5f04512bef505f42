/*
 * Describes one entry using strings only: duty time and flag, user id, name, sex, title, skill,
 * remark, and file path and name. Its toString gives just the name.
 */
package com.dorteren.lorvivia.model;

public class ProfessionalList {
    private String cDutyTime;
    /**
     * A String, not a boolean, so callers compare its text rather than test it as a flag.
     */
    private String bIsDuty;
	public String getcDutyTime() {
		return cDutyTime;
	}

	public void setcDutyTime(String cDutyTime) {
		this.cDutyTime = cDutyTime;
	}

	public String getbIsDuty() {
		return bIsDuty;
	}

	public void setbIsDuty(String bIsDuty) {
		this.bIsDuty = bIsDuty;
	}

	public String getiUserID() {
		return iUserID;
	}

	public void setiUserID(String iUserID) {
		this.iUserID = iUserID;
	}

	public String getcUserChiName() {
		return cUserChiName;
	}

	public void setcUserChiName(String cUserChiName) {
		this.cUserChiName = cUserChiName;
	}

	public String getcSexDesc() {
		return cSexDesc;
	}

	public void setcSexDesc(String cSexDesc) {
		this.cSexDesc = cSexDesc;
	}

	public String getcTitle() {
		return cTitle;
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	public String getcSkill() {
		return cSkill;
	}

	public void setcSkill(String cSkill) {
		this.cSkill = cSkill;
	}

	public String getcRemark() {
		return cRemark;
	}

	public void setcRemark(String cRemark) {
		this.cRemark = cRemark;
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

	/**
	 * Declared after the accessors, which Java allows, so the order has no effect. The id is a
	 * String here, unlike the int iUserID in QunliaoMemberInfo.
	 */
	private String iUserID;
    private String cUserChiName;
    private String cSexDesc;
    private String cTitle;
    private String cSkill;
    private String cRemark;
    private String cFilePath;
    private String cFileName;
    
    /**
     * Returns the name alone, so text built from this object shows only cUserChiName. It returns
     * null when no name was set.
     */
    @Override
    public String toString() {
        return cUserChiName;
    }
}
