/*
 * Shows homework entries as item_zuoye rows with a subject badge and content. An empty list is
 * shown as one placeholder row rather than none. getCount, getItem, getItemId and getView all test
 * for the empty list, so the placeholder's position 0 never indexes the list.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.ZuoyeInfo;

import java.util.List;

public class ZuoyeAdapter extends BaseAdapter
{
	private List<ZuoyeInfo> zuoyeList;
	private LayoutInflater inflater;

	public ZuoyeAdapter(List<ZuoyeInfo> zuoyeList, Context context)
	{
		this.zuoyeList = zuoyeList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// Example: size 0 gives 1 row (the placeholder), size 3 gives 3.
		return zuoyeList.size()==0? 1 : zuoyeList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// The placeholder row has a null item and id 0.
		return zuoyeList.size()==0 ? null : zuoyeList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return zuoyeList.size()==0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zuoye, null);
			viewHolder.tv_kemu = (TextView) convertView.findViewById(R.id.tv_kemu);
			viewHolder.tv_neirong = (TextView)convertView.findViewById(R.id.tv_zuoyeneirong);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Placeholder: neutral badge, blank subject text and the fixed no-homework message.
		if (zuoyeList.size() == 0) {
			viewHolder.tv_kemu.setBackgroundResource(R.drawable.textview_other);
			viewHolder.tv_kemu.setText("  ");
			viewHolder.tv_neirong.setText("暂时没作业");
		} else {
			final ZuoyeInfo info = zuoyeList.get(position);
			String kemu = info.getcSubjectDesc();
			String content = info.getContent();
			viewHolder.tv_kemu.setText(kemu);
			viewHolder.tv_neirong.setText(content);
			// The badge is chosen by exact match on three subject strings, with textview_other for
			// anything else. Each branch sets a background because a recycled view keeps its last
			// one.
			if (kemu.equals("语文")) {
				viewHolder.tv_kemu.setBackgroundResource(R.drawable.textview_yuwen);
			} else if (kemu.equals("数学")) {
				viewHolder.tv_kemu.setBackgroundResource(R.drawable.textview_shuxue);
			} else if (kemu.equals("英语")) {
				viewHolder.tv_kemu.setBackgroundResource(R.drawable.textview_yingyu);
			} else {
				viewHolder.tv_kemu.setBackgroundResource(R.drawable.textview_other);
			}
		}
		return convertView;
	}
	private class ViewHolder
	{
		TextView tv_kemu,tv_neirong;
	}

}
