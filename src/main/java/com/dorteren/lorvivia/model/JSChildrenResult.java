/*
 * Wraps a DcCode, a DcMessage and a list of Childrenlist rows behind plain getters and setters.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSChildrenResult {

	private int DcCode;
	private String DcMessage;
	/**
	 * rows starts null and stays null until setRows is called, so callers check it before
	 * iterating.
	 */
	private List<Childrenlist> rows;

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
	public List<Childrenlist> getRows() {
		return rows;
	}
	public void setRows(List<Childrenlist> rows) {
		this.rows = rows;
	}

}
