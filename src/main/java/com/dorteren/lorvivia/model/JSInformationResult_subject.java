/*
 * Holds one list reply of SubjectInfo rows with a status code, a message and a total, exposed
 * through plain accessors.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSInformationResult_subject {
	// "rows":[],"total":0,"DcCode":0,"DcMessage":"OK"
	private  int DcCode;
	private  String DcMessage;
    /**
     * Stored apart from rows and never computed from its size, so a total of 40 with 10 rows keeps
     * both values as given.
     */
    private int total;
   
    private List<SubjectInfo> rows;

    public List<SubjectInfo> getInformationList() {
        return rows;
    }

    public void setInformationList(List<SubjectInfo> informationList) {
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
