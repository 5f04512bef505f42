/*
 * Wraps a status code, a message and a list of SexInfromation rows through getRows and setRows,
 * with no total count.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSSexInformation {
	private int DcCode;
	private String DcMessage;
	private List<SexInfromation> rows;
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
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<SexInfromation> getRows() {
		return rows;
	}
	public void setRows(List<SexInfromation> rows) {
		this.rows = rows;
	}
	
}
