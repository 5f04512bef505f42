package com.easemob.easeui.domain;

/**
 * Stand-in for the Easemob chat SDK's user, which cannot be had here: a user name.
 */
public class EaseUser {
	private String username;

	public EaseUser(String username) {
		this.username = username;
	}
}
