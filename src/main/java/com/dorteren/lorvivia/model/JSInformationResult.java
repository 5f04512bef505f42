/*
 * Wraps a total, a DcCode, a DcMessage and a list of InformationList rows behind plain getters and
 * setters.
 */
package com.dorteren.lorvivia.model;

import java.util.List;

public class JSInformationResult {

	/**
	 * total is stored exactly as given and is not derived from the list size, so the two can
	 * differ.
	 */
	private int total;
	private int DcCode;
	private String DcMessage;

	/**
	 * The list lives in the field rows but is reached through getInformationList and
	 * setInformationList, so bean-based code sees a property named informationList, not rows.
	 */
	private List<InformationList> rows;

	public List<InformationList> getInformationList() {
		return rows;
	}

	public void setInformationList(List<InformationList> informationList) {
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
