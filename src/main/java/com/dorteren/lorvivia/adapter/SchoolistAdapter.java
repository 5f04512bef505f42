/*
 * Reuses SugschoolAdapter's data handling and replaces only the row view. Each row inflates
 * item_schoollist once, is recycled after that, and gets the school's cName on every bind.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.SchoolAreaInfo;

import java.util.List;

/**
 * The schools of an area, one 59 dp row each (item_schoollist), as AreaAdapter sizes them.
 */
public class SchoolistAdapter extends SugschoolAdapter {
	private Context context;

	public SchoolistAdapter(List<SchoolAreaInfo> datalist, Context context) {
		super(datalist, context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row takes its layout params
			// from the list and is not added twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_schoollist, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_schoolname)).setText(getItem(position).getcName());
		return convertView;
	}
}
