/*
 * Matches InformationList field for field, except that the collect flag is an int rather than a
 * boolean. Every field has a plain getter and setter.
 */
package com.dorteren.lorvivia.model;

public class InformationList_yqw {

	
	private int iID;
	private String cTitle;
	private String cAbstract;
	private String cSource;
	private String dCreationDt;
	private String cAttachmentInfo;
	private int iCollectCount;
	/**
	 * Because the flag is an int, any value can be stored in it. Code that copies data between
	 * this class and InformationList has to turn the int into a boolean itself.
	 */
	private int bIsCollect;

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
	/**
	 * Returns the raw int. Under JavaBeans rules an is-prefixed getter only counts for a boolean
	 * property, so introspection finds no getter that pairs with setbIsCollect.
	 */
	public int isbIsCollect() {
		return bIsCollect;
	}
	public void setbIsCollect(int bIsCollect) {
		this.bIsCollect = bIsCollect;
	}
	
}
