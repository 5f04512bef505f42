/*
 * Wraps a total, a DcCode, a DcMessage and a list of QunliaoMemberInfo rows, using the same layout
 * as the other list wrappers.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSInformationResult_qunliao {

	/**
	 * total is stored as given and is not computed from the list, so it can differ from the number
	 * of rows.
	 */
	private int total;
	private int DcCode;
	private String DcMessage;

	private List<QunliaoMemberInfo> rows;

	public List<QunliaoMemberInfo> getInformationList() {
		return rows;
	}

	public void setInformationList(List<QunliaoMemberInfo> informationList) {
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
