/*
 * Activity base that wraps every screen's layout in a shared frame with a title, a back button and
 * optional text or image action buttons. Both setContentView overloads end in the View one, which
 * loads the frame, appends the screen's view to its container and wires the back button. The
 * title, action-button and back-button setters look up views in that frame, so they must be called
 * after setContentView.
 */
package com.dorteren.lorvivia.common;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorteren.lorvivia.R;

/**
 * 定制的Actionbar视图
 * 
 */
public class MyBase2Activity extends Activity {

	private View.OnClickListener backlistener = null;
	private ImageView backbutton;
	private TextView textview;

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the frame container supplies the layout params added below.
		View view = View.inflate(this, layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.activity_mybase2);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		textview = (TextView) findViewById(R.id.functionbutton);
		backbutton = (ImageView) findViewById(R.id.back);
		// The stored back listener is read at click time, and the activity then finishes whether
		// or not a listener is set.
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backlistener != null) {
					backlistener.onClick(v);
				}
				finish();
			}
		});
	}

	public void setthetittle(String title) {
		TextView view = (TextView) findViewById(R.id.tittle);
		view.setText(title);
	}

	public void setfunctiontextbutton(String text, View.OnClickListener listener) {

		// textview is assigned in setContentView, so calling this earlier throws
		// NullPointerException.
		textview.setVisibility(View.VISIBLE);
		textview.setText(text);
		textview.setOnClickListener(listener);
	}

	public void setfunctionimage(String imagename, View.OnClickListener listener) {
		ImageView view = (ImageView) findViewById(R.id.functionimage);
		view.setVisibility(View.VISIBLE);
		// Looks up a drawable by name in the com.dorteren.lorvivia package; an unknown name gives id 0.
		int id = getResources().getIdentifier(imagename, "drawable",
				"com.dorteren.lorvivia");

		view.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
		Log.i("2222222", "2130837910    " + id);
		view.setOnClickListener(listener);
	}

	public void setfunctionimage(int imagename, View.OnClickListener listener) {
		ImageView view = (ImageView) findViewById(R.id.functionimage);
		view.setVisibility(View.VISIBLE);
		view.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				imagename));
		view.setOnClickListener(listener);
	}

	/**
	 * Only stores the listener, so it may be set before or after setContentView.
	 */
	public void setbackbutton(View.OnClickListener listener) {
		this.backlistener = listener;
	}

	public void setbackbutton(int imageid, View.OnClickListener listener) {
		setbackbutton(listener);
		backbutton.setImageResource(imageid);

	}

}
