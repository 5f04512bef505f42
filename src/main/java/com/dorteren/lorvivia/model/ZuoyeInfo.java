/*
 * Holds one homework record, as its field comments describe: its ID, date, subject, content,
 * creating teacher, creation time and class. It has only getters and setters, and none of them
 * checks or converts a value, so dates and times stay whatever strings the caller set.
 */
package com.dorteren.lorvivia.model;

public class ZuoyeInfo {
	/**
	 * The record ID is a long, while the subject, creator and class IDs are ints.
	 */
	public long getiID() {
		return iID;
	}
	public void setiID(long iID) {
		this.iID = iID;
	}
	public String getdDate() {
		return dDate;
	}
	public void setdDate(String dDate) {
		this.dDate = dDate;
	}
	public int getiSubjectID() {
		return iSubjectID;
	}
	public void setiSubjectID(int iSubjectID) {
		this.iSubjectID = iSubjectID;
	}
	public String getcSubjectDesc() {
		return cSubjectDesc;
	}
	public void setcSubjectDesc(String cSubjectDesc) {
		this.cSubjectDesc = cSubjectDesc;
	}
	public String getContent() {
		return Content;
	}
	/**
	 * The field is spelled Content with a capital C, so the lowercase parameter does not hide it
	 * and no this is needed.
	 */
	public void setContent(String content) {
		Content = content;
	}
	public int getiCreatedBy() {
		return iCreatedBy;
	}
	public void setiCreatedBy(int iCreatedBy) {
		this.iCreatedBy = iCreatedBy;
	}
	public String getdCreationDt() {
		return dCreationDt;
	}
	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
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
	/**
     * 作业ID
     */
    private long iID;
	/**
     * 作业日期
     */
    private String dDate;
	/**
     * 作业科目ID
     */
    private int iSubjectID;
    /**
     * 作业科目描述
     */
    private String cSubjectDesc;
    /**
     * 作业内容
     */
    private String Content;
    /**
     * 老师ID
     */
    private int iCreatedBy;
    /**
     * 作业创建时间
     */
    private String dCreationDt;
    /**
     * 班级ID
     */
    private int iClassID;
    /**
     * 班级描述
     */
    private String cClassName;
}
