/*
 * Holds an org id with a name and an area description.
 */
package com.dorteren.lorvivia.model;

public class SchoolAreaInfo {
	/**
	 * Starts at -1 rather than 0, so a new object shows -1 until setiOrgID is called.
	 */
	private int iOrgID = -1;
	private String cName;
	private String cAreaDesc;
	public int getiOrgID() {
		return iOrgID;
	}
	public void setiOrgID(int iOrgID) {
		this.iOrgID = iOrgID;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}
	public String getcAreaDesc() {
		return cAreaDesc;
	}
	public void setcAreaDesc(String cAreaDesc) {
		this.cAreaDesc = cAreaDesc;
	}
	
}
