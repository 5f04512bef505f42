/*
 * Shows each SchoolAreaInfo in the caller's list as an item_sugschool row with its name and area
 * description. The list is read directly on every call, so changes to it appear once the host
 * notifies the adapter.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.SchoolAreaInfo;

import java.util.List;

public class SugschoolAdapter extends BaseAdapter {
	private List<SchoolAreaInfo> datalist;
	private Context ctx;
	
	 public SugschoolAdapter(List<SchoolAreaInfo> datalist,Context ctx){
		 this.datalist=datalist;
		 this.ctx=ctx;
	 }
	 
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public SchoolAreaInfo getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh view is inflated once and its holder kept in the tag; recycled views only get
		// new text.
		if(convertView==null){
			convertView=LayoutInflater.from(ctx).inflate(R.layout.item_sugschool, null);
			viewHolder=new ViewHolder();
			viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_sugschoolname);
			viewHolder.tv_area=(TextView)convertView.findViewById(R.id.tv_sugarea);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		SchoolAreaInfo info=datalist.get(position);
		viewHolder.tv_name.setText(info.getcName());
		viewHolder.tv_area.setText(info.getcAreaDesc());
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_name,tv_area;
	}

}
