package com.dorteren.lorvivia.model;

/**
 * The answer of action=login: the new session, and the newest client the server offers.
 */
public class JSLoginResult extends JSRigisterResult {
	private int Session;
	private int ClientVer;
	/** never null: the splash screen decodes it */
	private String ClientUrl = "";
	/** 1: the update must be taken */
	private int ForceUpdate;
	/** Base64 of the UTF-8 text that tells what is new */
	private String UpdateContent;

	public int getSession() {
		return Session;
	}

	public int getClientVer() {
		return ClientVer;
	}

	public String getClientUrl() {
		return ClientUrl;
	}

	public int getForceUpdate() {
		return ForceUpdate;
	}

	public String getUpdateContent() {
		return UpdateContent;
	}
}
