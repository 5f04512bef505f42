/*
 * Holds an area's two string fields and the SchoolAreaInfo entries attached to it, each reached
 * through a plain getter and setter with no checks.
 */
package com.dorteren.lorvivia.model;

import java.util.ArrayList;
import java.util.List;

public class AreaInfo {
	
	private String cDesc;
	private String cCodeItem;
	/**
	 * Starts as an empty ArrayList, so getSchoolist returns null only after setSchoolist(null).
	 * The getter hands back the live list, so whatever a caller adds to it changes this object.
	 */
	private List<SchoolAreaInfo> schoolist=new ArrayList<SchoolAreaInfo>();
	public String getcDesc() {
		return cDesc;
	}
	public void setcDesc(String cDesc) {
		this.cDesc = cDesc;
	}
	public String getcCodeItem() {
		return cCodeItem;
	}
	public void setcCodeItem(String cCodeItem) {
		this.cCodeItem = cCodeItem;
	}
	public List<SchoolAreaInfo> getSchoolist() {
		return schoolist;
	}
	public void setSchoolist(List<SchoolAreaInfo> schoolist) {
		this.schoolist = schoolist;
	}
	

}
