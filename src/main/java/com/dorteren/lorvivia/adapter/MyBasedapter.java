package com.dorteren.lorvivia.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list (not a copy), so that the caller can change the list
 * and call notifyDataSetChanged(). Subclasses make the rows.
 */
public abstract class MyBasedapter extends BaseAdapter {
	private List<?> list;

	public MyBasedapter(List<?> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
