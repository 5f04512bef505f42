/*
 * Wraps a status code, a message and a list of StudentClass rows through getRows and setRows, with
 * no total count.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSStudentClasslist {
	private int DcCode;
	private String DcMessage;
	private List<StudentClass> rows;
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
	public List<StudentClass> getRows() {
		return rows;
	}
	/**
	 * Keeps the caller's list object rather than copying it.
	 */
	public void setRows(List<StudentClass> rows) {
		this.rows = rows;
	}	
	
}
