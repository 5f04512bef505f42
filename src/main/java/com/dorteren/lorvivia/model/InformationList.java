/*
 * Holds one information item: an int ID, title, abstract, source, creation date text, attachment
 * text, a collect count and a boolean collect flag, each behind a plain getter and setter.
 */
package com.dorteren.lorvivia.model;

public class InformationList {

	
	private int iID;
	private String cTitle;
	private String cAbstract;
	private String cSource;
	private String dCreationDt;
	/**
	 * Attachment details are stored as one String, and the class does not interpret any structure
	 * inside it.
	 */
	private String cAttachmentInfo;
	/**
	 * The count and the flag are independent: setting bIsCollect does not change iCollectCount,
	 * and the reverse also holds.
	 */
	private int iCollectCount;
	private boolean bIsCollect;

	/**
	 * No field has an initial value, so the ID and count read 0, the flag reads false and the
	 * strings read null until they are set.
	 */
	public int getiID() {
		return iID;
	}
	public void setiID(int iID) {
		this.iID = iID;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}
	public String getcAbstract() {
		return cAbstract;
	}
	public void setcAbstract(String cAbstract) {
		this.cAbstract = cAbstract;
	}
	public String getcSource() {
		return cSource;
	}
	public void setcSource(String cSource) {
		this.cSource = cSource;
	}
	public String getdCreationDt() {
		return dCreationDt;
	}
	public void setdCreationDt(String dCreationDt) {
		this.dCreationDt = dCreationDt;
	}
	public String getcAttachmentInfo() {
		return cAttachmentInfo;
	}
	public void setcAttachmentInfo(String cAttachmentInfo) {
		this.cAttachmentInfo = cAttachmentInfo;
	}
	public int getiCollectCount() {
		return iCollectCount;
	}
	public void setiCollectCount(int iCollectCount) {
		this.iCollectCount = iCollectCount;
	}
	public boolean isbIsCollect() {
		return bIsCollect;
	}
	public void setbIsCollect(boolean bIsCollect) {
		this.bIsCollect = bIsCollect;
	}
	
}
