/*
 * Holds a user ID, an organisation ID, a type, a message text and a list of PushInfo rows. It has
 * no DcCode, DcMessage or total fields.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSInformationResult_push {


	private int iUserID; 
	private int iOrgID; 
	/**
	 * iType is a bare int, and no set of allowed values is defined or checked here, so it reads 0
	 * until set.
	 */
	private int iType; 
	private String cMsg; 
	
	/**
	 * The list is stored in rows but reached through getInformationList and setInformationList,
	 * and it starts null.
	 */
	private List<PushInfo> rows;

	public List<PushInfo> getInformationList() {
		return rows;
	}

	public void setInformationList(List<PushInfo> informationList) {
		this.rows = informationList;
	}

	public int getiUserID() {
		return iUserID;
	}

	public void setiUserID(int iUserID) {
		this.iUserID = iUserID;
	}

	public int getiOrgID() {
		return iOrgID;
	}

	public void setiOrgID(int iOrgID) {
		this.iOrgID = iOrgID;
	}

	public int getiType() {
		return iType;
	}

	public void setiType(int iType) {
		this.iType = iType;
	}

	public String getcMsg() {
		return cMsg;
	}

	public void setcMsg(String cMsg) {
		this.cMsg = cMsg;
	}


}
