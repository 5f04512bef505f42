/*
 * Wraps a status code, a message and a list of ProfessionalList rows. Unlike the
 * JSInformationResult classes, it has no total and names its accessors getRows and setRows.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSProfessional {
	private int DcCode;
	private String DcMessage;
	private List<ProfessionalList> rows;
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
	public List<ProfessionalList> getRows() {
		return rows;
	}
	public void setRows(List<ProfessionalList> rows) {
		this.rows = rows;
	}
	
}
