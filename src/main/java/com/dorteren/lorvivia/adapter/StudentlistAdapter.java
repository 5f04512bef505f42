package com.dorteren.lorvivia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorteren.lorvivia.model.StudentList;

import java.util.List;

/**
 * The rows of the class choice: type 2 (a parent) shows each child with the child's class, type 3
 * (a teacher) shows the class.
 */
public class StudentlistAdapter extends ArrayAdapter<StudentList> {
	private int type;

	public StudentlistAdapter(List<StudentList> list, Context context, int type) {
		super(context, android.R.layout.simple_list_item_1, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		StudentList student = getItem(position);
		view.setText(type == 2 ? student.getcStudentName() + "  " + student.getcClassName() : student.getcClassName());
		return view;
	}
}
