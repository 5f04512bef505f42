/*
 * Describes one menu entry: its code string and two flags for visibility and availability.
 */
package com.dorteren.lorvivia.model;

public class MenuList {
	
	private String cCode;//菜单代码 "cCode":"food"
	/**
	 * This is a boxed Boolean, so it is null when unset. Unboxing that null into a boolean throws
	 * NullPointerException.
	 */
	private Boolean bIsVisible;//是否可见 1
	private Boolean bIsAvailable;//是否可用1
	public String getcCode() {
		return cCode;
	}
	public void setcCode(String cCode) {
		this.cCode = cCode;
	}
	public Boolean getbIsVisible() {
		return bIsVisible;
	}
	public void setbIsVisible(Boolean bIsVisible) {
		this.bIsVisible = bIsVisible;
	}
	public Boolean getbIsAvailable() {
		return bIsAvailable;
	}
	public void setbIsAvailable(Boolean bIsAvailable) {
		this.bIsAvailable = bIsAvailable;
	}
	

}
