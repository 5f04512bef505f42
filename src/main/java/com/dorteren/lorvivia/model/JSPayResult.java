/*
 * Carries a reply with a status code and a message plus six strings (Partner, Seller, two key
 * texts and two URLs). All of them are kept as given and exposed through plain getters and
 * setters.
 */
package com.dorteren.lorvivia.model;

public class JSPayResult
{
	private int DcCode;
	private String DcMessage;
	private String Partner;
	private String Seller;
	/**
	 * Held as plain text exactly as received. Nothing here parses or checks the key, so any format
	 * handling happens where the value is used.
	 */
	private String RsaPrivate;
	private String RsaPublic;
	private String NotifyUrl;
	private String ThirdReturnUrl;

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
	public String getPartner() {
		return Partner;
	}
	public void setPartner(String partner) {
		Partner = partner;
	}
	public String getSeller() {
		return Seller;
	}
	public void setSeller(String seller) {
		Seller = seller;
	}
	public String getRsaPrivate() {
		return RsaPrivate;
	}
	public void setRsaPrivate(String rsaPrivate) {
		RsaPrivate = rsaPrivate;
	}
	public String getRsaPublic() {
		return RsaPublic;
	}
	public void setRsaPublic(String rsaPublic) {
		RsaPublic = rsaPublic;
	}
	public String getNotifyUrl() {
		return NotifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		NotifyUrl = notifyUrl;
	}
	public String getThirdReturnUrl() {
		return ThirdReturnUrl;
	}
	public void setThirdReturnUrl(String thirdReturnUrl) {
		ThirdReturnUrl = thirdReturnUrl;
	}	
}
