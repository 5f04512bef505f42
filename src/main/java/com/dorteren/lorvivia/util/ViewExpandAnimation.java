package com.dorteren.lorvivia.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Opens or closes a view in a LinearLayout by moving its bottom margin: from -height to 0 it
 * opens, from 0 to -height it closes and is then gone.
 */
public class ViewExpandAnimation extends Animation {
	private View view;
	private LinearLayout.LayoutParams params;
	private int start;
	private int end;

	public ViewExpandAnimation(View view) {
		setDuration(300);
		this.view = view;
		params = (LinearLayout.LayoutParams) view.getLayoutParams();
		start = params.bottomMargin;
		end = start == 0 ? -params.height : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		params.bottomMargin = start + (int) ((end - start) * interpolatedTime);
		view.requestLayout();
		if (interpolatedTime == 1 && end != 0) {
			view.setVisibility(View.GONE);
		}
	}
}
