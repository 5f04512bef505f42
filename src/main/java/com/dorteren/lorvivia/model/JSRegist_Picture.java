/*
 * Wraps a status code and a message with a list of Regist_picture rows. Each of those rows also
 * carries its own code and message.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSRegist_Picture {
	private int DcCode;
	private String DcMessage;
	private List<Regist_picture> rows;
	public List<Regist_picture> getRows() {
		return rows;
	}
	public void setRows(List<Regist_picture> rows) {
		this.rows = rows;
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
