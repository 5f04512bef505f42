/*
 * Wraps a DcCode, a DcMessage and a list of Consultlist rows behind plain getters and setters.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSConsult {

	private int DcCode;
	private String DcMessage;
	/**
	 * Each Consultlist row is Parcelable, but this wrapper does not implement Parcelable, so it
	 * cannot be written into a Parcel itself.
	 */
	private List<Consultlist> rows;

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
	public List<Consultlist> getRows() {
		return rows;
	}
	public void setRows(List<Consultlist> rows) {
		this.rows = rows;
	}

}
