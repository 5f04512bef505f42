/*
 * Menu screen with two image buttons that open XLZXActivity and GXDRActivity through one shared
 * click handler. Its title bar has a back icon that starts MainActivity and a function icon that
 * starts LoginInformationActivity.
 */
package com.dorteren.lorvivia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorteren.lorvivia.common.MyBase2Activity;

/**
 * 侨都少年-德阳光
 * 
 */
public class DYGActivity extends MyBase2Activity implements View.OnClickListener {
	private ImageView button1;
	private ImageButton button2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyg);
		button1 = (ImageView) findViewById(R.id.button1);
		button2= (ImageButton) findViewById(R.id.button2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		setthetittle("侨都少年-德阳光");
		// Starts MainActivity instead of calling finish, leaving this activity running.
		setbackbutton(R.drawable.qx59, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DYGActivity.this,MainActivity.class);		
				startActivity(intent);
			}
		});
		setfunctionimage(R.drawable.qx14, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(DYGActivity.this,
							LoginInformationActivity.class);		
				startActivity(intent);				
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Any id other than button1 goes to GXDRActivity; only button1 and button2 are registered
		// with this handler, so in practice that case is button2.
		if(v.getId() == R.id.button1){
			intent.setClass(DYGActivity.this, XLZXActivity.class);
		}else{
			intent.setClass(DYGActivity.this, GXDRActivity.class);
		}
		startActivity(intent);
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

}
