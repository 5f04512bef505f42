/*
 * Carries a status code, a message and one appid string, each set and read through plain
 * accessors. The three start as 0, null and null.
 */
package com.dorteren.lorvivia.model;

public class JSWeixinPayResult {
    private int DcCode;
    private String DcMessage;
    private String appid;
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
    public String getAppid() {
        return appid;
    }
    public void setAppid(String appid) {
        this.appid = appid;
    }

}
