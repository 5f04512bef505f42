/*
 * Describes one row with a user id, name, sex, remark, file path and file name, all as strings
 * behind plain accessors.
 */
package com.dorteren.lorvivia.model;

public class TeacherFCInfo {
	
/*"iUserID":"7",
 * "cSexDesc":"女","cRemark":"师德优秀教师",
 * "cFilePath":"EDUCATION/研发中心/知名校园信息/头像/头像.png",
 * "cFileName":"头像.png"*/

	private String iUserID;
	/**
	 * This field is not in the sample above, so it stays null when a reply leaves it out.
	 */
	private String cUserChiName;
	private String cSexDesc;
	private String cRemark;
	private String cFilePath;
	private String cFileName;

	/**
	 * Returns the id as text. The sample sends it quoted as "7", which matches this String field.
	 */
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

}
