/*
 * Carries only a status code and a message. A new instance holds code 0 and a null message.
 */
package com.dorteren.lorvivia.model;

public class JSRigisterResult{
	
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
