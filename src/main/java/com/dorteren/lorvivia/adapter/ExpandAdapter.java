/*
 * Feeds an AnimatedExpandableListView with areas as groups and each area's stored school list as
 * their children. Group rows use the item_diqu layout and bind only the area name. Child rows use
 * item_schoollist and show the school name. Holders cache the looked-up views on each row's tag.
 * Every area that is shown must already have its school list set, because child counts and child
 * views read getSchoolist directly.
 */
package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.model.AreaInfo;
import com.dorteren.lorvivia.model.SchoolAreaInfo;
import com.dorteren.lorvivia.util.AnimatedExpandableListView;

import java.util.List;

public class ExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private LayoutInflater inflater;
	private List<AreaInfo> mdata;
	private Context context;

	public ExpandAdapter(List<AreaInfo> data, Context context) {
		this.mdata = data;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return mdata.size() - 1;
	}

	@Override
	public AreaInfo getGroup(int groupPosition) {
		return mdata.get(groupPosition);
	}

	@Override
	public SchoolAreaInfo getChild(int groupPosition, int childPosition) {
		// Indexes the area's stored list directly, so childPosition must be below
		// getRealChildrenCount for that group.
		return mdata.get(groupPosition).getSchoolist()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so a child id is unique only together with its
		// group id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.item_diqu, null);
			viewHolder.area = convertView.findViewById(R.id.area_item);
			viewHolder.tv_areaname = (TextView) convertView
					.findViewById(R.id.tv_areaname);
			viewHolder.iv_rightiron = (ImageView) convertView
					.findViewById(R.id.iv_rightiron);
			viewHolder.leftiron = convertView.findViewById(R.id.leftiron);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupHolder) convertView.getTag();
		}
		AreaInfo areaInfo = mdata.get(groupPosition);
		// Only the name is bound here; the background colours and icons stay as inflated, with no
		// chosen state.
		viewHolder.tv_areaname.setText(areaInfo.getcDesc());
		
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reuses the holder from the row's tag when a convertView is given, and inflates a new row
		// otherwise.
		ChildHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_schoollist, null);
			viewHolder.school_item = convertView.findViewById(R.id.school_item);
			viewHolder.tv_shcoolname = (TextView) convertView
					.findViewById(R.id.tv_schoolname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildHolder) convertView.getTag();
		}
		// Reads the name straight from the area's stored school list, in the same order that
		// getChild uses.
		String schoolname = mdata.get(groupPosition).getSchoolist()
				.get(childPosition).getcName();
		viewHolder.tv_shcoolname.setText(schoolname);

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Throws NullPointerException if the school list for this area was never set.
		return mdata.get(groupPosition).getSchoolist().size();
	}

	public class GroupHolder {
		public View area;
		public ImageView iv_rightiron;
		public TextView tv_areaname;
		public View leftiron;
	}

	public class ChildHolder {
		private View school_item;
		private TextView tv_shcoolname;
	}

}
