/*
 * Base activity that places each subclass layout inside a shared frame with a back button and a
 * title view. Subclasses call setContentView as usual, then may set the title with setthetittle.
 */
package com.dorteren.lorvivia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

//里面布局为一个关闭按钮和标题
public class MyBase2Activity extends Activity {
	@Override
	public void setContentView(int layoutResID) {
		View view = View.inflate(this, layoutResID, null);
		// The frame has to be set first, or findViewById cannot find the layout container, the
		// back button, or the title view.
		super.setContentView(R.layout.activity_mybase2);
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.layout);
		linearLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void setthetittle(String title) {
		((TextView) findViewById(R.id.tittle)).setText(title);
	}

}
