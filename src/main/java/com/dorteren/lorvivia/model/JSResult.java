package com.dorteren.lorvivia.model;

/**
 * A status answer, read as Result (0 is success) and Msg.
 */
public class JSResult extends JSRigisterResult {
	public int getResult() {
		return getDcCode();
	}

	public String getMsg() {
		return getDcMessage();
	}
}
