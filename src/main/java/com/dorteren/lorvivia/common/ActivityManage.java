/*
 * Keeps the Context passed in at construction for use by its navigation methods.
 */
package com.dorteren.lorvivia.common;

import android.content.Context;

public class ActivityManage {
	
	@SuppressWarnings("unused")
	private Context mContext;
	
	public ActivityManage(Context context) {
		mContext = context;
	}
	
	public void ToInfoActivity() {
		
	}
	
}
