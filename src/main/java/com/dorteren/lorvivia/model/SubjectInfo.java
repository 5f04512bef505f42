/*
 * Pairs a subject code string with its description. The sample's code "0" with description "-" is
 * also a row of this type.
 */
package com.dorteren.lorvivia.model;

public class SubjectInfo {
	
	/*"cCodeItem":"S01","cDesc":"语文/语言文学/文学"
	 * "cCodeItem":"0","cDesc":"-"*/

	private String cCodeItem;
	private String cDesc;
	public String getcCodeItem() {
		return cCodeItem;
	}
	public void setcCodeItem(String cCodeItem) {
		this.cCodeItem = cCodeItem;
	}
	public String getcDesc() {
		return cDesc;
	}
	public void setcDesc(String cDesc) {
		this.cDesc = cDesc;
	}

}
