package com.dorteren.lorvivia.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down list of the items under a view; a tap on an item goes to the given listener, and a
 * touch outside closes it.
 */
public class SpinerPopWindow<T> extends PopupWindow {

	public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener listener) {
		super(context);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list));
		listView.setOnItemClickListener(listener);
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
