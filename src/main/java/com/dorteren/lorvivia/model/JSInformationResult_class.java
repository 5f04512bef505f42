/*
 * Wraps a total, a DcCode, a DcMessage and a list of ClassInfo rows, using the same layout as the
 * other list wrappers.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSInformationResult_class {

	private int total;
	private int DcCode;
	private String DcMessage;

	/**
	 * The accessors expose this field as informationList rather than rows. It starts null, and
	 * total is kept apart from the list's size.
	 */
	private List<ClassInfo> rows;

	public List<ClassInfo> getInformationList() {
		return rows;
	}

	public void setInformationList(List<ClassInfo> informationList) {
		this.rows = informationList;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getDcCode() {
		return DcCode;
	}

	public void setDcCode(int dcCode) {
		DcCode = dcCode;
	}

	public String getDcMessage() {
		return DcMessage;
	}

	public void setDcMessage(String dcMessage) {
		DcMessage = dcMessage;
	}

}
