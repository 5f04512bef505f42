package com.dorteren.lorvivia.chatuidemo.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorteren.lorvivia.Global;
import com.dorteren.lorvivia.R;
import com.dorteren.lorvivia.common.MyBase2Activity;
import com.dorteren.lorvivia.model.StudentList;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校区: the class groups of the logged-in user, one for each class of its rows. There is no chat
 * service here, so a group opens nothing.
 */
public class GroupsActivity extends MyBase2Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		setthetittle("家校区");
		List<String> groups = new ArrayList<String>();
		if (Global.userLoginInfo.getRows() != null) {
			for (StudentList row : Global.userLoginInfo.getRows()) {
				String group = row.getcOrgName() + row.getcClassName();
				// two children in one class share its group
				if (!groups.contains(group)) {
					groups.add(group);
				}
			}
		}
		ListView listView = (ListView) findViewById(R.id.lv_groups);
		listView.setEmptyView(findViewById(R.id.tv_groups_empty));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groups));
	}
}
