/*
 * Holds one result entry with its own status code and message, a file path and an attachment id.
 */
package com.dorteren.lorvivia.model;

public class Regist_picture {
	private int DcCode;
	private String DcMessage;
	private String cFilePath;
	/**
	 * A long, so ids beyond the int limit of 2,147,483,647 still fit.
	 */
	private long iAttachmentID;
	public long getiAttachmentID() {
		return iAttachmentID;
	}

	public void setiAttachmentID(long iAttachmentID) {
		this.iAttachmentID = iAttachmentID;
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

	public String getcFilePath() {
		return cFilePath;
	}

	public void setcFilePath(String cFilePath) {
		this.cFilePath = cFilePath;
	}

}
