/*
 * Holds one list reply of InformationList_yqw rows with a status code, a message and a total, each
 * reached through plain accessors.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSInformationResult_yqw {
	// "rows":[],"total":0,"DcCode":0,"DcMessage":"OK"
	private  int DcCode;
	private  String DcMessage;
    private int total;
   
    private List<InformationList_yqw> rows;

    /**
     * Returns rows under the name informationList, as the stored list itself. It is null until
     * setInformationList is called.
     */
    public List<InformationList_yqw> getInformationList() {
        return rows;
    }

    public void setInformationList(List<InformationList_yqw> informationList) {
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
