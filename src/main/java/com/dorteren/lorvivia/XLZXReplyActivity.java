package com.dorteren.lorvivia;

import android.os.Bundle;
import android.view.View;

import com.dorteren.lorvivia.common.MyBase2Activity;

/**
 * The reply screen: the base activity's frame with its title over an empty body.
 */
public class XLZXReplyActivity extends MyBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
		setthetittle("心理咨询回复");
		
	}
	
}
