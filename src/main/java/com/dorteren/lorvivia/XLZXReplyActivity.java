package com.dorteren.lorvivia;

import android.os.Bundle;

import com.dorteren.lorvivia.common.MyBase2Activity;

/**
 * Sets the reply screen title and adds nothing else to the base activity.
 */
public class XLZXReplyActivity extends MyBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setthetittle("心理咨询回复");
		
	}
	
}
