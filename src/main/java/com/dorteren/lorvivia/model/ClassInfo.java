/*
 * Pairs a class ID with a name, both stored as Strings.
 */
package com.dorteren.lorvivia.model;

public class ClassInfo {
	
	/**
	 * The ID is a String here, while JSAuthResult keeps its iClassID as an int.
	 */
	private String iClassID;
	private String cName;
	public String getiClassID() {
		return iClassID;
	}
	public void setiClassID(String iClassID) {
		this.iClassID = iClassID;
	}
	public String getcName() {
		return cName;
	}
	public void setcName(String cName) {
		this.cName = cName;
	}

	

}
