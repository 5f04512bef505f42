/*
 * Carries only a DcCode and a DcMessage, with no total and no list of rows.
 */
package com.dorteren.lorvivia.model;

public class JSInformationResult_addinfo {

	/**
	 * Both fields start unset: the code reads 0 and the message reads null until a setter runs.
	 */
	private int DcCode;
	private String DcMessage;

	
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
